// Stand-in for com.google.android.exoplayer2.C (exoplayer2, not served here): the one constant the player SDK reads.
package com.google.android.exoplayer2;

import java.util.UUID;

public final class C {

    /** The Widevine DRM scheme id. */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
}
