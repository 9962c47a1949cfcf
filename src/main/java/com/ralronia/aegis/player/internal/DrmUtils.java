/*
 * Opens Android MediaDrm instances for direct DRM queries. createMediaDrm builds one for the
 * class's fixed scheme UUID, and getSecurityLevel reads that instance's securityLevel property.
 * getDrmProperties opens its own Widevine instance, copies a fixed list of property strings into a
 * JSONObject and releases it. Callers of createMediaDrm own the returned instance and must release
 * it themselves.
 */
package com.ralronia.aegis.player.internal;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import android.util.Log;

import com.google.android.exoplayer2.C;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class for direct drm operations using Android MediaDrm API
 */
final class DrmUtils {
    private static final UUID DRM_SCHEME_UUID = new UUID(0xedef8ba979d64acel, 0xa3c827dcd51d21edl);

    public static MediaDrm createMediaDrm() throws UnsupportedSchemeException {
        return new MediaDrm(DRM_SCHEME_UUID);
    }

    public static String getSecurityLevel(MediaDrm mediaDrm) throws IllegalStateException {
        return mediaDrm.getPropertyString("securityLevel");
    }
    public static JSONObject getDrmProperties() throws UnsupportedSchemeException {
        MediaDrm mediaDrm = new MediaDrm(C.WIDEVINE_UUID);
        String[] drmStringProperties = new String[]{MediaDrm.PROPERTY_DESCRIPTION,
                MediaDrm.PROPERTY_VENDOR, MediaDrm.PROPERTY_VERSION, "algorithms", MediaDrm.PROPERTY_DEVICE_UNIQUE_ID, "securityLevel",
                "appId", "maxHdcpLevel", "hdcpLevel", "maxNumberOfSessions", "numberOfOpenSessions", "oemCryptoApiVersion"};

        JSONObject properties = new JSONObject();

        for (String prop : drmStringProperties) {
            // Each key is read in its own try, so one failed read is logged and only that key is
            // left out; the result may hold only some of the keys.
            try {
                properties.put(prop, mediaDrm.getPropertyString(prop));
            } catch (JSONException | IllegalArgumentException | IllegalStateException e) {
                // will return partial list
                VdoUtils.logError("WSU", Log.getStackTraceString(e));
            }
        }

        // The instance is created inside this method and never handed out, so it is released here
        // before the result is returned.
        mediaDrm.release();
        return properties;
    }
}
