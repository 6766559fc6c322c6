package host;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * Stand-in for the device's identity (not rebuilt), on top of Robolectric's settings: as a phone
 * has from its first start, the device has an Android ID (the app reads it at its own start, so it
 * is there before the host runs). stubs/host/data/wx/devices.json binds it. Named in robolectric.properties.
 */
@Implements(Settings.Secure.class)
public class HostDeviceId extends ShadowSettings.ShadowSecure {

    public static final String ANDROID_ID = "5f3c9a07d2e81b46";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        return Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : ShadowSettings.ShadowSecure.getString(resolver, name);
    }
}
