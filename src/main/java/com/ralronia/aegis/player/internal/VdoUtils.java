package com.ralronia.aegis.player.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ralronia.aegis.media.Track;
import com.ralronia.aegis.player.VdoPlayer;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the player internals: OTP and license-request encoding, track index packing,
 * error reporting and watermark parsing.
 */
public class VdoUtils {

    /**
     * The OTP is Base64 of a UTF-8 JSON object, and its "videoId" field is returned. Null or empty
     * input throws IllegalArgumentException, and an object without "videoId" throws JSONException.
     */
    public static String extractVideoId(String otp)
            throws IllegalArgumentException, UnsupportedEncodingException, JSONException {
        if (otp == null || otp.isEmpty())
            throw new IllegalArgumentException();
        String videoId = new JSONObject(new String(Base64.decode(otp, Base64.DEFAULT), "UTF-8")).getString("videoId");
        return videoId;
    }

    public static String replaceAuthToken(String serverSideLicenseUrl, String authToken)
            throws IllegalArgumentException {
        // Only a URL ending with the ":authToken" placeholder is accepted. A null argument on
        // either side also throws.
        if (serverSideLicenseUrl == null || authToken == null || !serverSideLicenseUrl.endsWith(":authToken"))
            throw new IllegalArgumentException();
        // replace swaps every occurrence of the placeholder, not only the trailing one.
        String res = serverSideLicenseUrl.replace(":authToken", authToken);
        return res;
    }

    /**
     * Same bit layout as packIndices, with bits 13-15 holding the group index. Example: 16547
     * decodes to group 2, track 5, sub 3.
     */
    public static int getGroupIndex(int packedIndices) {
        return (packedIndices >> 13) & 0x7;
    }

    public static int getTrackIndex(int packedIndices) {
        return (packedIndices >> 5) & 0xFF;
    }

    public static int getSubIndex(int packedIndices) {
        return packedIndices & 0x1F;
    }

    /**
     * packs the 3 indexes within a {@link TrackGroupArray} into a single int index.<br/>
     * 3 MSBs for groupIndex, 8 for trackIndex and 5 LSB for subIndex. Refer to
     * {@link #createTrack(int, int, int, int, Format)}
     * @param groupIndex index of the {@link TrackGroup} within the {@link TrackGroupArray}
     * @param trackIndex index of the format within the {@link TrackGroup}
     * @param subIndex sub-index within the {@link TrackGroup#formats} array
     * @return combined index
     */
    static int packIndices(int groupIndex, int trackIndex, int subIndex) throws IllegalArgumentException {
        // Only upper bounds are checked, so callers must keep every index non-negative for the
        // fields to stay apart.
        if (groupIndex > 7 || trackIndex > 255 || subIndex > 31)
            throw new IllegalArgumentException("indices too large: [" +
                    groupIndex + ", " + trackIndex + ", " + subIndex + "]");
        // Example: (2, 5, 3) packs to 2<<13 | 5<<5 | 3 = 16384 + 160 + 3 = 16547. The result
        // always fits in 16 bits.
        return (groupIndex << 13) | (trackIndex << 5) | (subIndex);
    }

    /**
     * decode the group index from a {@link #packIndices(int, int, int)} packed triplet
     */
    static int decodeGroupIndex(int packedIndices) {
        return (packedIndices >> 13) & 0x7;
    }

    static int decodeTrackIndex(int packedIndices) {
        return (packedIndices >> 5) & 0xFF;
    }

    static int decodeSubIndex(int packedIndices) {
        return packedIndices & 0x1F;
    }

    /**
     * Public twin of packIndices with the same bounds and layout. Both must change together, or
     * the decoders will disagree with one of them.
     */
    public static int packTrackIndex(int groupIndex, int trackIndex, int subIndex)
            throws IllegalArgumentException {
        if (groupIndex > 7 || trackIndex > 255 || subIndex > 31)
            throw new IllegalArgumentException("indices too large: [" +
                    groupIndex + ", " + trackIndex + ", " + subIndex + "]");
        return (groupIndex << 13) | (trackIndex << 5) | (subIndex);
    }

    /**
     * creates {@link Track} from a container, track index and {@link Format} instance
     * @param containerIndex index to the index of the container
     * @param trackIndex index to the track inside the container
     * @param subIndex index to the sub track index inside the track
     * @param trackType type of track, one of the {@link com.google.android.exoplayer2.C}.TRACK_TYPE_* fields
     * @param format format instance for the track
     * @return created {@link Track} instance
     */
    static Track createTrack(int containerIndex, int trackIndex, int subIndex, int trackType, Format format) {
        // Throws IllegalArgumentException when any index exceeds its packed field width.
        int index = packIndices(containerIndex, trackIndex, subIndex);
        int type = getTrackType(trackType);
        // Track takes height before width.
        return new Track(index, type,
                format.height,
                format.width,
                format.bitrate, format.language);
    }

    /**
     * maps an ExoPlayer track type (1, 2 or 3) to the same {@link Track} type value,
     * -1 for any other type
     */
    public static int getTrackType(int exoPlayerTrackType) {
        switch(exoPlayerTrackType) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Host used only for posting error logs.
     */
    private static final String RALRONIA_API_BASE = "https://legacysite.ralronia.com";

    /**
     * Fixed portion of posted email subject
     */
    private static final String POST_EMAIL_TITLE = "AEGIS_ERROR_LOG";

    /**
     * Builds a plain-text report and posts it asynchronously. The OTP is cut to 100 chars and the
     * package name to 50. errorInfo, its initParams, error and cause must be non-null.
     */
    public static void sendErrorLog(Context context, PlayerListeners.ErrorInfo errorInfo, PlayerError error, Throwable cause) {

        StringBuilder message = new StringBuilder();
        message.append("SDK_VER = ")
                .append(truncate("1.0.0-beta6", 20))
                .append("\n----------\n")
                .append("OTP = ")
                .append(truncate(errorInfo.initParams.otp,100))
                .append("\n----------\n");

        message.append("ERROR CLASS = VdoHls")
                .append("\n----------\n");

        String deviceInfo = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
        message.append("DEVICE INFO\n")
                .append(deviceInfo)
                .append("\n----------\n");

        // The package name stays empty when context is null or the lookup throws, and the report
        // is still sent.
        String pkgName = "";
        try {
            if (context != null)
                pkgName = context.getPackageName();
        }
        catch (Exception e) {
            logError("VdoUtils", "ERROR adding info: " + Log.getStackTraceString(e));
        }
        message.append("PKGNAME" + " ")
                .append(truncate(pkgName, 50))
                .append("\n----------\n");

        message.append("ERROR MESSAGE\n")
                .append(error.toString())
                .append("\n----------\n");

        // A null cause message turns the subject suffix into "null" rather than failing.
        String subject = POST_EMAIL_TITLE + "_" + cause.getMessage();
        postLog(subject, message.toString());
    }

    /**
     * Both callbacks only log, and logging is a no-op, so a failed post is neither retried nor
     * reported.
     */
    private static void postLog(String subject, String message) {
        final RequestParams postData = new RequestParams();
        postData.put("v1", subject);
        postData.put("v2", message);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setLoggingEnabled(false);
        client.post(RALRONIA_API_BASE + "/site/postEmailiuy45897/", postData,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        logDebug("VdoUtils", "Error log posted successfully. status: " + statusCode + " " + responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        logDebug("VdoUtils", "Posting error log failed. status: " + statusCode + " " + responseString);
                    }
                });
    }

    /**
     * Below API 17 ids come from its own counter, otherwise from the platform generator.
     */
    public static class ViewIdGenerator {

        /*
         * Generate a value suitable for use in {@link #setId(int)}.
         *
         * @return int
         */
        @SuppressLint("NewApi")
        public static int generateId() {
            // Compare-and-set loop: if another thread moved the counter between get and set, retry
            // with the fresh value so no id is handed out twice.
            if (Build.VERSION.SDK_INT < 17) {
                for (;;) {
                    final int result = sNextGeneratedId.get();
                    // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                    int newValue = result + 1;
                    if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                    if (sNextGeneratedId.compareAndSet(result, newValue)) {
                        return result;
                    }
                }
            }
            else
                return View.generateViewId();
        }

        private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    }


    /**
     * Result looks like "Ralronia_android_aegis/1.0.0-beta6/<sdk>/<package>". The package part is
     * left off when context is null.
     */
    public static String getUserAgent(Context context) {
        String ua = "Ralronia_android_aegis" + "/" + "1.0.0-beta6";
        try {
            ua += "/" + Build.VERSION.SDK_INT;
            if (context != null) {
                String packageName = context.getPackageName();
                ua += "/" + (packageName == null ? "appNameNA" : packageName);
            }
        }
        catch (Exception e) {
            VdoUtils.logDebug("VdoUtils", "ERROR adding ua info: " + Log.getStackTraceString(e));
        }
        VdoUtils.logDebug("VdoUtils", "ua = " + ua);
        return ua;
    }

    public static boolean equalsSafe(Object o1, Object o2) {
        return (o1 == null) ? (o2 == null) : o1.equals(o2);
    }

    static String buildLicenseRequest(String drmSchemeTag, VdoPlayer.VdoInitParams initParams,
                                      byte[] licenseRequest) throws JSONException, UnsupportedEncodingException {
        JSONObject postData = new JSONObject();
        // signature takes precedence over otp. With neither present, IllegalArgumentException is
        // thrown.
        if (initParams.signature != null)
            postData.put("signature", initParams.signature);
        else if (initParams.otp != null)
            postData.put("otp", initParams.otp);
        else
            throw new IllegalArgumentException();
        postData.put("playbackInfo", initParams.playbackInfo);
        postData.put("tech", drmSchemeTag); // send requested tech tag

        // send license request to backend
        postData.put("licenseRequest", Base64.encodeToString(licenseRequest, Base64.NO_WRAP));
        // The whole JSON body is encoded as UTF-8 and Base64-encoded again.
        return Base64.encodeToString(postData.toString().getBytes("UTF-8"), Base64.NO_WRAP);
    }

    public static boolean isWidevineSecure() {

        // MediaDrm needs API 18.
        if (Build.VERSION.SDK_INT < 18)
            return false;   // no chance

        // Any exception from creating the MediaDrm or reading the property yields false instead of
        // propagating.
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = DrmUtils.createMediaDrm();
            String sl = DrmUtils.getSecurityLevel(mediaDrm);
            // Only "L1" (hardware-backed) gives true; "L3" is software-only, so it, any other
            // level, or null gives false.
            return "L1".equalsIgnoreCase(sl);
        }
        catch (Exception e) {
            // will return false on failure
        }
        finally {
            if (mediaDrm != null)
                mediaDrm.release();
        }

        return false;
    }

    public static JSONObject getDrmInfo() throws UnsupportedSchemeException {
        // Below API 18 this throws IllegalStateException, since MediaDrm is unavailable there.
        if (Build.VERSION.SDK_INT < 18)
            throw new IllegalStateException();
        return DrmUtils.getDrmProperties();
    }

    // no-op: logging is disabled
    public static void logDebug(String tag, String errorMsg) {
    }

    // no-op: logging is disabled
    public static void logError(String tag, String errorMsg) {
    }

    // no-op: logging is disabled
    public static void logInfo(String tag, String errorMsg) {
    }

    /**
     * Print player state as string
     * @see com.google.android.exoplayer2.ExoPlayer - interface constants
     */
    public static String playerStateName(int state) {
        switch (state) {
            case ExoPlayer.STATE_BUFFERING: return "STATE_BUFFERING";
            case ExoPlayer.STATE_ENDED: return "STATE_ENDED";
            case ExoPlayer.STATE_IDLE: return "STATE_IDLE";
            case ExoPlayer.STATE_READY: return "STATE_READY";
            default: return "STATE_UNKNOWN";
        }
    }


    /**
     * Only "rtext" entries are kept. A malformed entry is skipped on its own without dropping the
     * rest, but invalid top-level JSON still throws.
     */
    public static TextWatermark[] parseWatermarks(String wm) throws JSONException {
        JSONArray wmJsonArray = new JSONArray(wm);
        ArrayList<TextWatermark> wmArray = new ArrayList<>();
        for(int i = 0; i < wmJsonArray.length(); i++) {
            try {
                JSONObject wmJsonObject = wmJsonArray.getJSONObject(i);
                if(wmJsonObject.getString("type").equals("rtext")) {
                    String text = wmJsonObject.getString("text");
                    String colorStr = wmJsonObject.has("color") ? wmJsonObject.getString("color") : "#FFFFFF";
                    // Rewrites a "0x" prefix so parseColor can read it, e.g. "0xFF0000" becomes
                    // "#FF0000".
                    colorStr = colorStr.replace("0x","#");
                    int color = Color.WHITE;
                    try {
                        color = Color.parseColor(colorStr);
                    } catch (IllegalArgumentException e) {
                        // in case parseColor does not support this, set default WHITE
                        VdoUtils.logError("VdoUtils",  Log.getStackTraceString(e));
                    }
                    // Defaults when a key is absent: alpha 1, size 0, interval 20000.
                    double alpha = wmJsonObject.has("alpha") ? wmJsonObject.getDouble("alpha") : 1;
                    int size = wmJsonObject.has("size") ? wmJsonObject.getInt("size") : 0;
                    int interval = wmJsonObject.has("interval") ? wmJsonObject.getInt("interval") : 20000;

                    logDebug("VdoUtils", String.format(Locale.US, "wm: %s, %d, %f, %d, %d", text, color, alpha, size, interval));
                    wmArray.add(new TextWatermark(text, color, alpha, size, interval));
                }
            } catch (JSONException e) {
                VdoUtils.logError("VdoUtils",  Log.getStackTraceString(e));
            }
        }
        // Never returns null; with no matching entries the array is empty.
        if(wmArray.size() > 0)
            return wmArray.toArray(new TextWatermark[wmArray.size()]);
        else
            return new TextWatermark[0]; // return empty array instead of null
    }

    /**
     * Never throws, so building a log cannot fail: null gives "NULLSTRING" and n <= 0 gives
     * "INVALIDINDEX". Example: truncate("abcdef", 3) is "abc".
     */
    public static String truncate(String s, int n) {
        if (s == null)
            return "NULLSTRING";

        if (n <= 0)
            return "INVALIDINDEX";

        return s.substring(0, Math.min(s.length(), n));
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    final private static char[] hexArray = "0123456789abcdef".toCharArray();
}
