/*
 * Recognises links whose path is the single segment "posts" and tags them with the posts screen;
 * no data is read.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkPostsScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.POSTS_SCREEN
    }

    override fun match(): Boolean {
        val pathSegments = uri.pathSegments
        // A second segment, as in "/posts/17", fails here and fits the single-post check instead.
        return  (pathSegments.size == 1 && pathSegments[0] == "posts")
    }

    override fun setData(){}
}
