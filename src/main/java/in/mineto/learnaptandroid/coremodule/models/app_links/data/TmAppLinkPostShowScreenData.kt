/*
 * Recognises links to a single post, "posts/<id>". Once matched, setData copies the id segment
 * into postId, which stays null until then.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkPostShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    public var postId: String? = null

    init {
        tmAppLinkScreen = TmAppLinkScreens.POST_SHOW_SCREEN
    }

    override fun match(): Boolean {
        val pathSegments = uri.pathSegments
        // Needs two segments with "posts" first; "/posts" alone fits the posts list screen
        // instead.
        return  (pathSegments.size == 2 && pathSegments[0] == "posts")
    }

    override fun setData(){
        // Index 1 exists only when match() returned true; on a one-segment path this get throws an
        // index error.
        postId = uri.pathSegments[1]
    }
}
