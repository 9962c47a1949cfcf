/*
 * Matches the about-us link by exact path and carries no extra fields.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkAboutUsScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.ABOUT_US_SCREEN
    }

    override fun match(): Boolean {
        // Only the path is compared, so query and fragment are ignored while any extra segment
        // fails.
        if (uri.path == "/about-us") {
            return true
        }
        return false
    }

    override fun setData() {}

}
