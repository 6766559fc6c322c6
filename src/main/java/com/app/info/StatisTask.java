/*
 * Runnable that sends app and device details to a statistics endpoint when it runs. It builds an
 * ordered list of name/value fields from AnalyticsConfig, SystemInfo and DeviceInfo, then posts it
 * with HttpClient to a path made from the app key and app id. A 200 status stores a flag in
 * PushConfig, and any other status is only logged.
 */
package com.app.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class StatisTask implements Runnable {

    final Context context;

    StatisTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        String appId = AnalyticsConfig.getAppId(context);

        List<NameValuePair> body = new ArrayList<>();
        body.add(new NameValuePair("app", appId));
        body.add(new NameValuePair("os", "android"));
        body.add(new NameValuePair("ver", SystemInfo.getOsVersion()));
        body.add(new NameValuePair("made", SystemInfo.getMade()));
        // Brand and model share one field, joined by an at sign, so brand A with model B is sent
        // as A@B.
        body.add(new NameValuePair("brand", SystemInfo.getBrand() + "@" + SystemInfo.getModel()));
        body.add(new NameValuePair("screen", SystemInfo.getScreen(context)));
        body.add(new NameValuePair("lang", SystemInfo.getLanguage()));
        body.add(new NameValuePair("country", DeviceInfo.getCountry(context)));
        body.add(new NameValuePair("zone", SystemInfo.getTimeZone()));
        body.add(new NameValuePair("fmt", "2"));
        String appKey = DeviceInfo.getAppKey(context);
        // The path is filled as /api/statis/ followed by the app key and then the app id, and
        // RequestBuilder turns it into the full URL.
        String url = RequestBuilder.buildUrl(context,
                String.format("/api/statis/%s/%s", appKey, appId));
        HttpClient.HttpResponse response = HttpClient.send(context,
                DeviceInfo.getHost(), RequestConfig.endpoint, url, RequestBuilder.METHOD_POST, RequestBuilder.buildBody(body));
        if (response.statusCode == 200) {
            PushConfig.putString("mpush_statis_only", "true");
        } else {
            LogUtil.error("PushLog", "setStatisOnly failed " + response.statusCode + "   " + response.message);
        }

    }
}
