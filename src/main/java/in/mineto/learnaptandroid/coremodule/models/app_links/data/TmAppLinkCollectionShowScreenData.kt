/*
 * Matches a collections path with exactly one slug after it and stores that slug.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCollectionShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    /**
     * Stays null unless setData runs after a successful match.
     */
    var collectionSlug: String? = null

    init {
        tmAppLinkScreen = TmAppLinkScreens.COLLECTION_SHOW_SCREEN
    }

    override fun match(): Boolean {
        val segments = this.uri.pathSegments
        return segments.size == 2 && segments[0].equals("collections")
    }

    override fun setData() {
        val segments = this.uri.pathSegments
        // Index 1 exists because match required exactly two segments, so /collections/summer gives
        // summer.
        collectionSlug = segments[1]
    }

}
