/*
 * Builds request parts: the URL path with the app's version code appended as the ver query, and a
 * form-encoded UTF-8 body from name/value pairs.
 */
package com.app.info;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

final class RequestBuilder {
    static final String METHOD_POST = "POST";

    /** The path with the app's version as query. */
    static String buildUrl(Context context, String path) {
        // The "?" is appended unconditionally, so path must not already hold a query;
        // "/api/events/k/a" with version code 12 gives "/api/events/k/a?ver=12".
        return path + "?ver=" + PackageInfoHelper.getInstance().getVersionCode(context);
    }

    /** The pairs form-encoded as UTF-8, which every Java has. */
    static byte[] buildBody(List<NameValuePair> pairs) {
        StringBuilder body = new StringBuilder();
        try {
            for (NameValuePair pair : pairs) {
                // The separator goes only between pairs: [a=1, b=null] gives "a=1&b=", and an
                // empty list gives zero bytes.
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
