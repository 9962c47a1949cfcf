/*
 * Recognises links whose path is exactly "/terms-and-conditions" and tags them with the terms and
 * conditions screen; no value is read, so setData is empty.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkTermsAndConditionsScreen(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.TERMS_AND_CONDITIONS_SCREEN
    }

    override fun match(): Boolean {
        // A null path, which some URIs have, compares unequal here and yields false.
        return if(uri.path == "/terms-and-conditions"){
            true
        } else false
    }

    override fun setData(){}
}
