package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;

import java.util.Locale;

public class Utils {

    /**
     * Opens a web link in the app's web tab, titled with the given title. context must be an
     * Activity (see ForTrainertUtil.openLinkInWebTab).
     */
    public static void handleWebURL(Context context, String url, String title) {
        ForTrainertUtil.openLinkInWebTab(context, title, url);
    }

    /**
     * The download size in bytes as megabytes, e.g. 5767168 gives "5.5 MB".
     */
    public static String getSizeString(int bitrate, long downloadSize) {
        return String.format(Locale.US, "%.1f MB", downloadSize / (1024f * 1024f));
    }
}
