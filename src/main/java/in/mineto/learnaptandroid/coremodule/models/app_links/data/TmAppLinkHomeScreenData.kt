/*
 * Recognises links meant for the home screen: an empty path, or a single segment "home" or "app".
 * Nothing is read from the link, so setData is empty.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkHomeScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.HOME_SCREEN
    }

    override fun match(): Boolean {
        val pathSegments = uri.pathSegments
        // An empty segment list, e.g. a link with only scheme and host, counts as home;
        // "/home/feed" has two segments and matches none of the three cases.
        return  (pathSegments.isEmpty()) ||
                (pathSegments.size == 1 && pathSegments[0] == "home") ||
                (pathSegments.size == 1 && pathSegments[0] == "app")
    }

    override fun setData(){}
}
