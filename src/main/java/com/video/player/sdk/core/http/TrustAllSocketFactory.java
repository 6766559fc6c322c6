/*
 * Creates TLS sockets from a context whose trust managers come from the given key store. After the
 * handshake socket is created, the hostname is checked with the verifier inherited from the parent
 * factory.
 */
package com.video.player.sdk.core.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * This initializer runs after the super constructor; "TLS" support is why the constructor
     * declares NoSuchAlgorithmException.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException,
            KeyStoreException,
            NoSuchAlgorithmException,
            UnrecoverableKeyException{

        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);

        sslContext.init(null, tmf.getTrustManagers(),null);
    }

    @Override
    public Socket createSocket(Socket socket,String host,int port,boolean autoClose)throws IOException{
        // Layers TLS over an already connected socket, for example one opened through a proxy.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,port,autoClose);
        // Throws an IOException on a host mismatch, so a socket that fails this check is never
        // returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }


}
