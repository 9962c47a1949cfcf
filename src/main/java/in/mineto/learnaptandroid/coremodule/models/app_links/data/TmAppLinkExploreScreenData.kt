/*
 * Recognises links whose whole path is the single segment "explore" and tags them with the explore
 * screen; no value is read from the link.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkExploreScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.EXPLORE_SCREEN
    }

    override fun match(): Boolean {
        val pathSegments = uri.pathSegments
        // The size check runs first, so an empty path never reaches pathSegments[0]; "/explore/1"
        // has two segments and fails.
        return  (pathSegments.size == 1 && pathSegments[0] == "explore")
    }

    override fun setData(){}
}
