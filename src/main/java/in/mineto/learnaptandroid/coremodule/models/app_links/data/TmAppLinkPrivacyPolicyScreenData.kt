/*
 * Recognises links whose path string is exactly "/privacy-policy" and tags them with the privacy
 * policy screen; setData has nothing to read.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkPrivacyPolicyScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.PRIVACY_POLICY_SCREEN
    }

    override fun match(): Boolean {
        // uri.path excludes the query, so "/privacy-policy?x=1" matches, but "/privacy-policy/" or
        // any change of case does not.
        return if(uri.path == "/privacy-policy"){
            true
        } else false
    }

    override fun setData(){}
}
