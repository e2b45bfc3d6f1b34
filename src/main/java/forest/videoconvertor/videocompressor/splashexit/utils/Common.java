package forest.videoconvertor.videocompressor.splashexit.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Common {
    /**
     * Set once the user has rated or closed the rate dialog in this process.
     */
    public static boolean isRate = false;

    public static boolean getPrefBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
