/*
 * Performs one blocking HTTP request with a raw byte body and folds every outcome into an
 * HttpResponse, so callers check the status instead of catching.
 */
package com.app.info;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request; a failure answers status -1 with the error as message.
 */
final class HttpClient {

    static final class HttpResponse {
        int statusCode;
        String message;
    }

    static HttpResponse send(Context context, String host, String endpoint, String url, String method, byte[] body) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            // The scheme is fixed to plain http and the parts are joined as given, so endpoint and
            // url must each begin with "/", e.g. "/info" followed by "/api/events/...?ver=3".
            conn = (HttpURLConnection) new URL("http://" + host + endpoint + url).openConnection();
            conn.setConnectTimeout(RequestConfig.timeout);
            conn.setReadTimeout(RequestConfig.timeout);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            response.statusCode = conn.getResponseCode();
            response.message = conn.getResponseMessage();
        } catch (Throwable e) {
            response.statusCode = -1;
            response.message = String.valueOf(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }
}
