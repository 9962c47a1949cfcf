/*
 * Gson model of a recording: poster URLs in three sizes, a numeric id and a string video id, all
 * nullable.
 */
package `in`.mineto.learnaptandroid.coremodule.models.items

import com.google.gson.annotations.Expose

class Recording {
    @Expose
    var small_poster: String? = null

    @Expose
    var medium_poster: String? = null

    @Expose
    var large_poster: String? = null

    @Expose
    var id: Int? = null

    @Expose
    var video_id: String? = null
}
