/*
 * Recognises links whose only path segment is "notifications" and tags them with the notifications
 * screen; setData stays empty because nothing beyond the screen is taken.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkNotificationsScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.NOTIFICATIONS_SCREEN
    }

    override fun match(): Boolean {
        val pathSegments = uri.pathSegments
        // Exact match on one segment: "/notifications/5" has two segments and is rejected.
        return  (pathSegments.size == 1 && pathSegments[0] == "notifications")
    }

    override fun setData(){}
}
