package com.app.info;

import android.content.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

final class RequestBuilder {
    static final String METHOD_POST = "POST";

    /** The path with the app's version as query. */
    static String buildUrl(Context context, String path) {
        return path + "?ver=" + PackageInfoHelper.getInstance().getVersionCode(context);
    }

    /** The pairs form-encoded as UTF-8. */
    static byte[] buildBody(List<NameValuePair> pairs) {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : pairs) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), StandardCharsets.UTF_8));
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
