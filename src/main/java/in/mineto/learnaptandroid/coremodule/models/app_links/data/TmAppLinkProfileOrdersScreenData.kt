/*
 * Recognises links whose path is exactly "/profile/orders" and tags them with the profile orders
 * screen; nothing is read from the link.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkProfileOrdersScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.PROFILE_ORDERS_SCREEN
    }

    override fun match(): Boolean {
        // "/profile/orders/9" differs from this string and fails here, leaving it to the
        // three-segment order check.
        return if(uri.path == "/profile/orders"){
            true
        } else false
    }

    override fun setData(){}
}
