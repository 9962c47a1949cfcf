/*
 * Base for link screen data: match() tests the uri, then setData() fills fields, and each
 * subclass's init replaces the default screen.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links

import android.net.Uri

abstract class TmAppLinkBaseData(val uri: Uri) {

    var tmAppLinkScreen: TmAppLinkScreens = TmAppLinkScreens.UNSUPPORTED_SCREEN

    abstract fun match(): Boolean

    abstract fun setData()

}
