/*
 * Matches a course player link that points at one item inside one section. setData fills the
 * course slug, section id and item id through helpers that each read one fixed segment index.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCoursePlayerItemShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    var courseSlug: String? = null

    var sectionId: String? = null

    var itemId: String? = null

    init {
        tmAppLinkScreen = TmAppLinkScreens.COURSE_PLAYER_ITEM_SHOW_SCREEN
    }

    override fun match(): Boolean {
        val segments = this.uri.pathSegments
        // The path has the shape course-player/slug/sections/id/items/id, and positions 1, 3 and 5
        // are not checked.
        return segments.size == 6
                && segments[0].equals("course-player")
                && segments[2].equals("sections")
                && segments[4].equals("items")
    }

    override fun setData() {
        // /course-player/intro/sections/7/items/42 gives intro, 7 and 42. This is valid only after
        // match() returned true.
        this.courseSlug = extractCourseSlug()
        this.sectionId = extractSectionId()
        this.itemId = extractItemId()
    }

    private fun extractCourseSlug(): String {
        return this.uri.pathSegments[1]
    }

    private fun extractSectionId(): String {
        return this.uri.pathSegments[3]
    }

    private fun extractItemId(): String {
        return this.uri.pathSegments[5]
    }

}
