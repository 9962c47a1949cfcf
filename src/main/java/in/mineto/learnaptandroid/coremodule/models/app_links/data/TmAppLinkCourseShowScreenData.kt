/*
 * Matches a course page link with exactly one slug after courses and stores that slug.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCourseShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    var courseSlug: String? = null

    init {
        tmAppLinkScreen = TmAppLinkScreens.COURSE_SHOW_SCREEN
    }

    override fun match(): Boolean {
        val segments = this.uri.pathSegments
        // Both checks are case-sensitive, and neither /courses alone nor /courses/x/y matches.
        return segments.size == 2 && segments[0].equals("courses")
    }

    override fun setData() {
        // /courses/intro gives intro. The helper indexes without checks and relies on the earlier
        // match().
        this.courseSlug = extractCourseSlug()
    }

    private fun extractCourseSlug(): String {
        return this.uri.pathSegments[1]
    }

}
