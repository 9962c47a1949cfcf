/*
 * Matches a course player link naming only the course and stores its slug.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCoursePlayerShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    var courseSlug: String? = null

    init {
        tmAppLinkScreen = TmAppLinkScreens.COURSE_PLAYER_SHOW_SCREEN
    }

    override fun match(): Boolean {
        val segments = this.uri.pathSegments
        // Requiring exactly two segments keeps section and item links from matching here.
        return segments.size == 2 && segments[0].equals("course-player")
    }

    override fun setData() {
        // /course-player/intro gives intro.
        this.courseSlug = this.uri.pathSegments[1]
    }

}
