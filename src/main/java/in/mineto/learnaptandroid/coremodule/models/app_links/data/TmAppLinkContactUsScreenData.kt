/*
 * Matches the contact-us link by exact path and carries no extra fields.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkContactUsScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.CONTACT_US_SCREEN
    }

    override fun match(): Boolean {
        // A query string does not stop a match, but a trailing segment such as /contact-us/x does.
        if (uri.path == "/contact-us") {
            return true
        }
        return false
    }

    override fun setData() {}

}
