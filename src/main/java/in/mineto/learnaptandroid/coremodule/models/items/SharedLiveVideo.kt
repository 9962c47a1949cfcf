/*
 * Gson model of a shared live video's state: its flags, preview URL and an optional nested
 * Recording, all nullable.
 */
package `in`.mineto.learnaptandroid.coremodule.models.items

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SharedLiveVideo {
    /**
     * The JSON key uid is mapped onto id.
     */
    @SerializedName("uid")
    @Expose
    var id: String? = null

    @Expose
    var previewUrl: String? = null

    @Expose
    var isInProgress: Boolean? = null

    @Expose
    var videoWasRecorded: Boolean? = null

    @Expose
    var hasEnded: Boolean? = null

    @Expose
    var recordingAvailable: Boolean? = null

    @Expose
    var recording: Recording? = null
}
