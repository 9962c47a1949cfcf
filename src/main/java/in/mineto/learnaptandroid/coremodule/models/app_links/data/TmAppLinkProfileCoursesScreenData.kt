/*
 * Recognises links whose path is exactly "/profile/courses" and tags them with the profile courses
 * screen; no value is taken from the link.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkProfileCoursesScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.PROFILE_COURSES_SCREEN
    }

    override fun match(): Boolean {
        // Whole-string comparison: a trailing slash or a third segment makes it fail, while a
        // query string is not part of the path.
        return if(uri.path == "/profile/courses"){
            true
        } else false
    }

    override fun setData(){}
}
