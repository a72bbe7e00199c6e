/*
 * contains lets a caller tell an unset key from one stored with the default value, which
 * PrefUtils' getters cannot do.
 */
package unnamed;

import android.content.Context;

/**
 * The announcer's own keys, kept in PrefUtils' store.
 */
public class AnnouncerPrefs {

    public static final String firstTimeKey = "FIRST_TIME";
    public static final String whatsAppEnabledKey = "WHATSAPP_ENABLED";

    public static boolean contains(Context context, String key) {
        return PrefUtils.prefs(context).contains(key);
    }

    public static void putString(Context context, String key, String value) {
        PrefUtils.putString(key, value, context);
    }
}
