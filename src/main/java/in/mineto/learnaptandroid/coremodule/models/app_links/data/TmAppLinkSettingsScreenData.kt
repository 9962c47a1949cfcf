/*
 * Recognises links whose path is exactly "/settings" and tags them with the settings screen; the
 * link carries no data to store.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkSettingsScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.SETTINGS_SCREEN
    }

    override fun match(): Boolean {
        // The comparison is exact and case-sensitive, so "/Settings" or "/settings/" fail, while a
        // query after the path is ignored.
        return if(uri.path == "/settings"){
            true
        } else false
    }

    override fun setData(){}
}
