/*
 * Builds one shared Apache HTTP client for HTTP and HTTPS and fetches a URL's response body as
 * text. The constructor registers ports 80 and 443 with a thread-safe connection pool, adds
 * retries and system proxy routing, and falls back to a bare default client if any setup step
 * throws. getInstance lazily creates a single holder under a class lock, although the public
 * constructor still lets callers build separate ones. fetch runs a GET through that client and
 * turns every failure into an ApiException.
 */
package com.video.player.sdk.core.http;

import android.util.Log;

import com.video.player.sdk.core.model.ApiException;
import com.video.player.sdk.core.util.ResponseReader;

import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHolder {

    private HttpParams params;
    private HttpClient client;
    private static HttpClientHolder instance = null;
    private final int connectTimeout = 5000;
    private final int readTimeout = 15000;


    public HttpClientHolder(){
        try{
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params,"UTF-8");

            SchemeRegistry schemeRegistry = new SchemeRegistry();

            schemeRegistry.register(new Scheme("http",
                    PlainSocketFactory.getSocketFactory(),80));
            schemeRegistry.register(new Scheme("https",sf,443));

            ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params,schemeRegistry);
            // These calls overwrite the 10000 ms values in the same params object, so the client
            // is built with a 5000 ms connect timeout and a 15000 ms read timeout.
            HttpConnectionParams.setConnectionTimeout(params,connectTimeout);
            HttpConnectionParams.setSoTimeout(params,readTimeout);
            client = new DefaultHttpClient(connectionManager, params);

            ((AbstractHttpClient)client).setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3,true));
            // As Android's own client does, requests go through the system's proxy settings.
            ((AbstractHttpClient)client).setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));

        }catch(Exception e){
            // This fallback client has none of the timeouts, retry or proxy settings above.
            client = new DefaultHttpClient();
            Log.d("videoclient",e.toString());
        }
    }

    /**
     * Synchronized so that concurrent first calls still create only one holder.
     */
    public static synchronized HttpClientHolder getInstance(){
        if( instance == null){
            instance = new HttpClientHolder();
        }

        return instance;
    }

    public String fetch(String api) throws ApiException {

        try{
            HttpGet get = new HttpGet(api);
            HttpResponse response = client.execute(get);

            String result = "";
            // Both branches read the body, so a non-200 response returns its body just like a 200.
            if(response.getStatusLine().getStatusCode() == 200){
                result = ResponseReader.read(response.getEntity().getContent());
            }else{
                result = ResponseReader.read(response.getEntity().getContent());
            }

            return result;
        }catch(Exception e){
            throw new ApiException(e);
        }
    }



}
