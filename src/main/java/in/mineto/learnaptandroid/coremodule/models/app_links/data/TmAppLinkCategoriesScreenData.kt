/*
 * Matches the category list link by exact path. That path has one segment, so it never meets the
 * category show check, which needs two or more.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCategoriesScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.CATEGORIES_SCREEN
    }

    override fun match(): Boolean {
        // The comparison is case-sensitive, so /Categories is rejected.
        if (uri.path == "/categories") {
            return true
        }
        return false
    }

    override fun setData() {}

}
