/*
 * Static helpers that read and write single values in the app's private SharedPreferences file,
 * "learnapt_preference". When a key is absent, each read returns a fixed fallback: an empty
 * string, -99, 0 or false, or a caller-given default in one boolean overload. Each write opens an
 * editor, applies one change and calls commit, whose boolean result is ignored.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppStorageAgent extends Application {

    /**
     * Holds the preferences object last fetched by a setter; every write overwrites it and the
     * getters do not read it.
     */
    private static SharedPreferences sharedPreference;
    Context activityContext;

    /**
     * Only stores the context; the static helpers do not use it.
     */
    public AppStorageAgent(Context activityContext) {
        this.activityContext = activityContext;
    }

    public static String getSharedStoredString(String key, Context context) {
        // getString throws ClassCastException when the key holds a non-string value; this catch
        // turns that case into an empty string.
        try {
            String result = context.getSharedPreferences(
                    "learnapt_preference", Context.MODE_PRIVATE).getString(key, "");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getSharedStoredInt(String key, Context context) {
        // Returns -99 when the key is missing; there is no catch here, so a stored value of
        // another type throws.
        return context.getSharedPreferences(
                "learnapt_preference", Context.MODE_PRIVATE).getInt(key, -99);
    }

    public static int getSharedDownLoadCountStoredInt(String key, Context context) {
        // Reads the same file as getSharedStoredInt but falls back to 0, so a missing count reads
        // as 0.
        return context.getSharedPreferences(
                "learnapt_preference", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setSharedStoreString(String key, String value, Context context) {
        sharedPreference = context.getSharedPreferences(
                "learnapt_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putString(key, value);
        // commit writes to storage on the calling thread before returning.
        editor.commit();
    }

    public static void setSharedStoreInt(String key, int value, Context context) {
        sharedPreference = context.getSharedPreferences(
                "learnapt_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void removeEntry(String key, Context context) {
        sharedPreference = context.getSharedPreferences(
                "learnapt_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        try {
            editor.remove(key);
        } catch (Exception e) {
            //ignore
        }
        // Commit runs even if remove threw; in that case nothing is changed.
        editor.commit();
    }

    public static void setSharedStoreBoolean(Context context, String key, boolean setvalue) {
        sharedPreference = context.getSharedPreferences(
                "learnapt_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreference.edit();
        editor.putBoolean(key, setvalue);
        editor.commit();
    }

    public static boolean getSharedStoredBoolean(String key, Context context) {

        try {
            boolean result = context.getSharedPreferences(
                    "learnapt_preference", Context.MODE_PRIVATE).getBoolean(key, false);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getSharedStoredBoolean(Context context, String key, boolean defaultvalue) {

        try {
            boolean result = context.getSharedPreferences(
                    "learnapt_preference", Context.MODE_PRIVATE).getBoolean(key, defaultvalue);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
