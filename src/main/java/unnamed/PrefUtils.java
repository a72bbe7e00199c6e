/*
 * Every getter and setter reopens the "VOICE_NOTIFICATION" file through prefs. Setters use apply,
 * so readers in this process see a new value at once while the disk write happens later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences store, so that a value written under a key is the
 * one that every reader of that key gets.
 */
public class PrefUtils {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("VOICE_NOTIFICATION", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, Context context) {
        // An unset boolean reads false; keys that should start on are read through
        // getBooleanDefaultTrue instead.
        return prefs(context).getBoolean(key, false);
    }

    public static boolean getBooleanDefaultTrue(String key, Context context) {
        return prefs(context).getBoolean(key, true);
    }

    public static String getString(String key, Context context) {
        // An unset string reads "", which the speech service's language lookup turns into index -1
        // and US English.
        return prefs(context).getString(key, "");
    }

    public static int getInt(String key, Context context) {
        // An unset int reads 0, so an unset speed or pitch becomes 0 / 10f = 0 in the speech
        // service.
        return prefs(context).getInt(key, 0);
    }

    public static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A select-all flag, such as INSTALLED_SELECTED, stored as the boolean that the readers take.
     */
    public static void putFlag(String key, boolean value, Context context) {
        putBoolean(key, value, context);
    }
}
