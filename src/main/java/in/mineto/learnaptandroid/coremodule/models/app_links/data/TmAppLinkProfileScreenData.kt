/*
 * Recognises links whose path is the single segment "profile" and tags them with the profile
 * screen; setData does nothing.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkProfileScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.PROFILE_SCREEN
    }

    override fun match(): Boolean {
        val pathSegments = uri.pathSegments
        // Deeper profile paths such as "/profile/orders" have two segments and fail, so they never
        // match this screen.
        return  (pathSegments.size == 1 && pathSegments[0] == "profile")
    }

    override fun setData(){}
}
