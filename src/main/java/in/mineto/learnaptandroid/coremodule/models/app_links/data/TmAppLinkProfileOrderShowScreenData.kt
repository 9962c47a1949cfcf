/*
 * Recognises links to one order, "profile/orders/<third segment>", and tags them with the order
 * detail screen. setData is empty, so the third segment is not kept on this object.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links.data

import android.net.Uri
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkBaseData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkScreens

class TmAppLinkProfileOrderShowScreenData(uri: Uri) : TmAppLinkBaseData(uri) {

    init {
        tmAppLinkScreen = TmAppLinkScreens.PROFILE_ORDER_SHOW_SCREEN
    }

    override fun match(): Boolean {
        // Exactly three segments; "/profile/orders" alone has two and instead fits the orders list
        // screen, which compares the whole path.
        return  (uri.pathSegments.size == 3 &&
                uri.pathSegments[0] == "profile" &&
                uri.pathSegments[1] == "orders")
    }

    override fun setData(){}
}
