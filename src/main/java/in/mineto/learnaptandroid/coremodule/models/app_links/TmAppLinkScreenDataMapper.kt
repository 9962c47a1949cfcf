/*
 * Turns an incoming Uri into the first screen data object that claims it. A fixed list of
 * TmAppLinkBaseData subclasses is walked in order. Each is built by reflection with the uri and
 * asked match(), and the first that says yes has setData() called before it is returned. If every
 * entry rejects the uri, the result is null. Callers read tmAppLinkScreen and the subclass fields
 * from the returned object.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links

import android.net.Uri
import android.util.Log

import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkAboutUsScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCancellationAndRefundsScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCategoriesScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCategoryShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCollectionShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkContactUsScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCoursePlayerItemShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCoursePlayerSectionShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCoursePlayerShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkCourseShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkExploreScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkHomeScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkNotificationsScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkPostShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkPostsScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkPrivacyPolicyScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkProfileCoursesScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkProfileOrderShowScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkProfileOrdersScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkProfileScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkSettingsScreenData
import `in`.mineto.learnaptandroid.coremodule.models.app_links.data.TmAppLinkTermsAndConditionsScreen

import kotlin.reflect.KClass

class TmAppLinkScreenDataMapper {

    companion object {

        /**
         * The order in which candidates are tried. Since getData stops at the first match, an
         * earlier entry wins over a later one whose match() would accept the same uri. The first
         * constructor reported for each listed class must take just the Uri, because getData calls
         * it that way. A screen data class is only reachable once it is added here.
         */
        private val ALL_SCREEN_DATA_CLASSES: List<KClass<out TmAppLinkBaseData>> = listOf(
            TmAppLinkHomeScreenData::class,
            TmAppLinkPostsScreenData::class,
            TmAppLinkExploreScreenData::class,
            TmAppLinkNotificationsScreenData::class,
            TmAppLinkProfileScreenData::class,
            TmAppLinkAboutUsScreenData::class,
            TmAppLinkContactUsScreenData::class,
            TmAppLinkPrivacyPolicyScreenData::class,
            TmAppLinkTermsAndConditionsScreen::class,
            TmAppLinkCancellationAndRefundsScreenData::class,
            TmAppLinkCourseShowScreenData::class,
            TmAppLinkCoursePlayerShowScreenData::class,
            TmAppLinkCoursePlayerSectionShowScreenData::class,
            TmAppLinkCoursePlayerItemShowScreenData::class,
            TmAppLinkCollectionShowScreenData::class,
            TmAppLinkCategoriesScreenData::class,
            TmAppLinkCategoryShowScreenData::class,
            TmAppLinkPostShowScreenData::class,
            TmAppLinkProfileCoursesScreenData::class,
            TmAppLinkProfileOrdersScreenData::class,
            TmAppLinkProfileOrderShowScreenData::class,
            TmAppLinkSettingsScreenData::class,
        )

        // Builds each screen data in order and returns the first one whose match() accepts the uri
        @JvmStatic
        fun getData(uri: Uri): TmAppLinkBaseData? {
            // A new instance is built for every entry tried, so a uri accepted only by the last
            // entry causes all 22 classes to be constructed.
            for (kc in ALL_SCREEN_DATA_CLASSES) {
                Log.d("Hello", kc.toString())
                // The uri is passed as the only argument, and an exception from this call is not
                // caught, so it leaves getData instead of moving on to the next entry.
                val data = kc.constructors.first().call(uri)
                if (data.match()) {
                    // setData runs only after match() returned true. That is why subclasses can
                    // index path segments without their own bounds checks.
                    data.setData()
                    return data
                }
            }
            // This is reached only when every listed class rejected the uri, so callers get null
            // rather than an object set to UNSUPPORTED_SCREEN.
            return null
        }
    }

}
