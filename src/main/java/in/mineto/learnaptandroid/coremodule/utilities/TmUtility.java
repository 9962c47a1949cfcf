package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.BuildConfig;
import in.mineto.learnaptandroid.coremodule.R;

/**
 * App identity for the API headers and the settings screen: the app id (R.string.app_code) and the
 * installed package's version name and code.
 */
public class TmUtility {

    public static String getAppId(Context context) {
        return context.getString(R.string.app_code);
    }

    public static String getAppVersionForApiHeader(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public static String getAppVersionCodeForApiHeader(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : String.valueOf(packageInfo.versionCode);
    }

    public static String getAppVersionForDisplay(Context context) {
        return String.format("Version %s (%s)", getAppVersionForApiHeader(context), getAppVersionCodeForApiHeader(context));
    }

    public static String getTmAndroidBuildNumberForDisplay() {
        return String.format("Build %s", BuildConfig.tmAndroidBuildNumber);
    }

    /**
     * The value under key parsed into classOfT; null when the key is absent or JSON null.
     */
    public static <T> T getObjectFromJsonObject(JsonObject jsonObject, String key, Class<T> classOfT) {
        return new Gson().fromJson(jsonObject.get(key), classOfT);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
