/*
 * Matches a course player link to one section and stores the course slug and section id from the
 * path.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCoursePlayerSectionShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    var courseSlug: String? = null

    var sectionId: String? = null

    init {
        tmAppLinkScreen = TmAppLinkScreens.COURSE_PLAYER_SECTION_SHOW_SCREEN
    }

    override fun match(): Boolean {
        val segments = this.uri.pathSegments
        // Requiring exactly four segments keeps six-segment item links out of this class.
        return segments.size == 4
                && segments[0].equals("course-player")
                && segments[2].equals("sections")
    }

    override fun setData() {
        // /course-player/intro/sections/7 gives intro and 7.
        this.courseSlug = this.uri.pathSegments[1]
        this.sectionId = this.uri.pathSegments[3]
    }

}
