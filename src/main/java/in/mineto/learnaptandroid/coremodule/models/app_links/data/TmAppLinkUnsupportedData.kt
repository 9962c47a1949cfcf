/*
 * Tags a link with the unsupported screen. match returns false for every URI and setData stores
 * nothing, so this type never claims a link through match.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkUnsupportedData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.UNSUPPORTED_SCREEN
    }

    override fun match(): Boolean {
        return false
    }

    override fun setData(){}
}
