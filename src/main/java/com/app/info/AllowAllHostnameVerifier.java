/*
 * Supplies a hostname verifier that passes each check to whatever default verifier
 * HttpsURLConnection holds at call time.
 */
package com.app.info;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
    // Delegates to the platform's default hostname check.
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
