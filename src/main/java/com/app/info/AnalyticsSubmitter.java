/*
 * Sends all pending analytics events in one POST through the shared TaskDispatcher. The single
 * instance registers under "submit" when built, so submitIfNeeded always finds it, and the
 * dispatcher runs perform on its background thread only when isReady holds. perform drains
 * EventRecorder, packs the events with MessagePacker and posts them with HttpClient. On a non-200
 * answer or a throw, the events go back ahead of newer ones, and Holders.blocked keeps isReady
 * false until it is cleared.
 */
package com.app.info;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Packs the pending events with MessagePacker and posts them to the host's events path.
 */
final class AnalyticsSubmitter implements Task {
    private static final AnalyticsSubmitter instance = new AnalyticsSubmitter();

    private AnalyticsSubmitter() {
        TaskDispatcher.getInstance().register("submit", this);
    }

    static AnalyticsSubmitter getInstance() {
        return instance;
    }

    void submitIfNeeded() {
        TaskDispatcher.getInstance().dispatch("submit");
    }

    /** Ready once init has run, sending is on, and events wait that did not just fail. */
    @Override
    public boolean isReady() {
        return AnalyticsConfig.initialized && AnalyticsConfig.sendEnabled && StateFlags.isActive()
                && !Holders.blocked && EventRecorder.getInstance().hasPending();
    }

    @Override
    public void perform() {
        Context context = AnalyticsConfig.appContext;
        List<TrackEvent> events = EventRecorder.getInstance().takePending();
        AnalyticsConfig.isFlushing = true;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            MessagePacker packer = new MessagePacker(out);
            // The outer array length is the event count. Each event follows as a 7-element array
            // in a fixed order: category, name, label, timestamp, params, type, session; extra is
            // not sent.
            packer.writeArrayHeader(events.size());
            for (TrackEvent event : events) {
                packer.writeArrayHeader(7);
                packer.writeString(event.category).writeString(event.name).writeString(event.label)
                        .writeLong(event.timestamp).writeMap(event.params).writeLong(event.type)
                        .writeString(event.session);
            }
            String url = RequestBuilder.buildUrl(context, String.format("/api/events/%s/%s",
                    DeviceInfo.getAppKey(context), AnalyticsConfig.getAppId(context)));
            HttpClient.HttpResponse response = HttpClient.send(context, DeviceInfo.getHost(),
                    RequestConfig.endpoint, url, RequestBuilder.METHOD_POST, out.toByteArray());
            // HttpClient reports its own failures as status -1, so this branch also covers network
            // errors, and any other code, even another 2xx, counts as a failure.
            if (response.statusCode != 200) {
                LogUtil.error("TDLog", "submit failed " + response.statusCode + "   " + response.message);
                EventRecorder.getInstance().restore(events);
                Holders.blocked = true;
            }
        } catch (Throwable e) {
            LogUtil.errorWithThrowable("TDLog", "submit failed", e);
            EventRecorder.getInstance().restore(events);
            Holders.blocked = true;
        } finally {
            AnalyticsConfig.isFlushing = false;
        }
    }
}
