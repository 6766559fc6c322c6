package host;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the notification shade (part of the Android host): lists the notifications Android
 * holds and taps one. The console reaches it by full name, e.g. `host.Notifications.tap 100`.
 */
public class Notifications {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Prints each notification Android holds: id, title, text. */
    public static int show() {
        for (android.service.notification.StatusBarNotification posted : manager().getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("[android] notification " + posted.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return manager().getActiveNotifications().length;
    }

    /** Taps the notification with that id: sends its content intent, as the shade would. */
    public static void tap(int id) throws Exception {
        Notification n = shadowOf(manager()).getNotification(id);
        n.contentIntent.send();
        if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            manager().cancel(id);
        }
    }
}
