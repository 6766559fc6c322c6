/*
 * Delivers objects posted under a tag to every stream subscribed to that tag, each subscriber
 * holding its own PublishSubject in a per-tag list. subscribe and unsubscribe change the shared
 * map under the instance lock. post copies the list under the lock and emits outside it, so a
 * subscriber may subscribe or unsubscribe from inside onNext. A post made before subscribe is
 * never seen.
 */
package com.jalnoren.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 基于RxJava的事件总线,按tag分发事件
 */
public class EventBus {

    /**
     * Maps each tag to its live subjects; a tag's entry is dropped once its last subject is
     * removed.
     */
    private final Map<Object, List<PublishSubject<Object>>> subjects = new HashMap<>();

    public static EventBus getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A stream of what is posted under tag from now on; cls only types it. Pass the same stream
     * to unsubscribe to stop it.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> Observable<T> subscribe(Object tag, Class<T> cls) {
        List<PublishSubject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            subjects.put(tag, list);
        }
        PublishSubject<Object> subject = PublishSubject.create();
        list.add(subject);
        // The double cast is needed because Observable<Object> cannot be cast to Observable<T>
        // directly; nothing checks that the posted content really is a T.
        return (Observable<T>) (Observable<?>) subject;
    }

    public synchronized void unsubscribe(Object tag, Observable<?> observable) {
        List<PublishSubject<Object>> list = subjects.get(tag);
        if (list != null) {
            // Only the object that subscribe returned is found here, and the stream is not
            // completed: it just stops receiving posts.
            list.remove(observable);
            if (list.isEmpty()) {
                subjects.remove(tag);
            }
        }
    }

    public void post(Object tag, Object content) {
        List<PublishSubject<Object>> list;
        synchronized (this) {
            list = subjects.containsKey(tag) ? new ArrayList<>(subjects.get(tag)) : new ArrayList<PublishSubject<Object>>();
        }
        for (PublishSubject<Object> subject : list) {
            subject.onNext(content);
        }
    }

    private static class Holder {
        private static final EventBus INSTANCE = new EventBus();
    }
}
