/*
 * Matches the cancellation and refunds link by exact path, and nothing is read from it.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri

import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkCancellationAndRefundsScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.CANCELLATION_AND_REFUNDS_SCREEN
    }

    override fun match(): Boolean {
        // Query parameters don't affect the match, but /cancellation-and-refunds/x does not match.
        if (uri.path == "/cancellation-and-refunds") {
            return true
        }
        return false
    }

    override fun setData() {}

}
