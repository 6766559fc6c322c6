/*
 * Looper-bound handler that passes each TrackEvent message to the EventRecorder singleton.
 */
package com.app.info;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TaskHandler extends Handler {
	TaskHandler(Looper looper) {
    super(looper);}
  @Override
  public void handleMessage(Message msg) {
    try {
      // Messages whose obj is not a TrackEvent are ignored.
      if ((msg.obj != null) && ((msg.obj instanceof TrackEvent))) {
        // Published in a shared static before dispatch, so EventRecorder code can read the event
        // being handled.
        EventRecorder.currentEvent = ((TrackEvent)msg.obj);
        int type = EventRecorder.currentEvent.type;
        // An event without params triggers processing of pending data instead of recording.
        if (EventRecorder.currentEvent.params == null) {
          EventRecorder.getInstance().processPending();
        } else {
          // Cleared before recording each event with params.
          Holders.blocked = false;
          EventRecorder.getInstance().record(EventRecorder.currentEvent.category,
                                                            EventRecorder.currentEvent.name, EventRecorder.currentEvent.label,
                                                            EventRecorder.currentEvent.timestamp,
                                                            EventRecorder.currentEvent.params,
                                                            EventRecorder.currentEvent.extra, type,
                                                            EventRecorder.currentEvent.session);
        }
      }
    } catch (Throwable e) {} }}
