/*
 * Matches a categories path with one or more slugs after it and keeps all of those slugs.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCategoryShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    /**
     * Empty until setData runs.
     */
    var categoriesSlugs: MutableList<String> = mutableListOf()

    init {
        tmAppLinkScreen = TmAppLinkScreens.CATEGORY_SHOW_SCREEN
    }

    override fun match(): Boolean {
        val segments = this.uri.pathSegments
        // The size check of more than one stops plain /categories from matching here.
        return segments.size > 1 && segments[0].equals("categories")
    }

    override fun setData() {
        val segments = this.uri.pathSegments
        // /categories/art/painting gives [art, painting], in path order.
        categoriesSlugs = segments.toList().drop(1).toMutableList()
    }

}
