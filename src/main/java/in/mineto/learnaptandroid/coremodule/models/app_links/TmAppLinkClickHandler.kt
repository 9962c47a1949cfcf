/*
 * Turns an incoming app-link Uri into a navigation action on the main StartActivity. Construction
 * parses the Uri once through TmAppLinkScreenDataMapper and keeps the typed result. execute then
 * reads that result's tmAppLinkScreen value, casts the data to the subclass for that screen and
 * hands it to one private handler. Handlers either switch a tab or open a screen on startActivity,
 * or wrap it in a TmAppStartNavigationHelper for course, collection and category pages. Parsing
 * and dispatch each catch and log their own exceptions, so a failing link is logged rather than
 * thrown to the caller.
 */
package `in`.mineto.learnaptandroid.coremodule.models.app_links

import android.net.Uri
import android.util.Log

import `in`.mineto.learnaptandroid.coremodule.activities.infoScreens.AboutActivity
import `in`.mineto.learnaptandroid.coremodule.main_tabs.StartActivity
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
import `in`.mineto.learnaptandroid.coremodule.models.helpers.TmAppStartNavigationHelper

/**
 * The Uri is consumed only by the init block; startActivity is the target of every navigation
 * call, so it must be able to switch tabs and open screens when execute runs.
 */
class TmAppLinkClickHandler(
    private val uri: Uri,
    val startActivity: StartActivity
) {

    /**
     * Starts null and is filled by the init block below, which runs after this initializer because
     * it appears later in the class body; it stays null if the mapper throws.
     */
    private var tmAppLinkBaseData: TmAppLinkBaseData? = null

    /**
     * Safe to call even when parsing failed: a null tmAppLinkBaseData ends the call through
     * doNothing before any cast or navigation happens.
     */
    fun execute() {
        try {
            // The property is a var, so Kotlin cannot smart-cast it after checking the screen;
            // each branch therefore casts explicitly, and a data object whose class does not match
            // its screen value raises ClassCastException, which the catch below logs.
            when (tmAppLinkBaseData?.tmAppLinkScreen ?: return doNothing()) {
                TmAppLinkScreens.HOME_SCREEN -> processHomeAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkHomeScreenData
                )
                TmAppLinkScreens.EXPLORE_SCREEN -> processExploreAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkExploreScreenData
                )
                TmAppLinkScreens.POSTS_SCREEN -> processPostsScreenAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkPostsScreenData
                )
                TmAppLinkScreens.NOTIFICATIONS_SCREEN -> processNotificationsScreenAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkNotificationsScreenData
                )
                TmAppLinkScreens.PROFILE_SCREEN -> processProfileScreenAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkProfileScreenData
                )
                // The five info-page screens all open AboutActivity through startActivity and
                // differ only in the AboutActivity.Screens value passed.
                TmAppLinkScreens.ABOUT_US_SCREEN -> processAboutUsAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkAboutUsScreenData
                )
                TmAppLinkScreens.CONTACT_US_SCREEN -> processContactUsAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkContactUsScreenData
                )
                TmAppLinkScreens.PRIVACY_POLICY_SCREEN -> processPrivacyPolicyAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkPrivacyPolicyScreenData
                )
                TmAppLinkScreens.TERMS_AND_CONDITIONS_SCREEN -> processTermsAndConditionsAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkTermsAndConditionsScreen
                )
                TmAppLinkScreens.CANCELLATION_AND_REFUNDS_SCREEN -> processCancellationAndRefundsAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkCancellationAndRefundsScreenData
                )
                // Course show and course player show both reach the same course screen with only
                // the slug, so they land on identical navigation.
                TmAppLinkScreens.COURSE_SHOW_SCREEN -> navigateToCourseShowScreen(
                    tmAppLinkBaseData as TmAppLinkCourseShowScreenData
                )
                TmAppLinkScreens.COURSE_PLAYER_SHOW_SCREEN -> navigateToCoursePlayerShowScreen(
                    tmAppLinkBaseData as TmAppLinkCoursePlayerShowScreenData
                )
                // The section and item variants pass progressively more identifiers, letting the
                // course screen open deeper in the course.
                TmAppLinkScreens.COURSE_PLAYER_SECTION_SHOW_SCREEN -> navigateToCoursePlayerSectionShowScreen(
                    tmAppLinkBaseData as TmAppLinkCoursePlayerSectionShowScreenData
                )
                TmAppLinkScreens.COURSE_PLAYER_ITEM_SHOW_SCREEN -> navigateToCoursePlayerItemShowScreen(
                    tmAppLinkBaseData as TmAppLinkCoursePlayerItemShowScreenData
                )
                TmAppLinkScreens.COLLECTION_SHOW_SCREEN -> navigateToCollectionShowScreen(
                    tmAppLinkBaseData as TmAppLinkCollectionShowScreenData
                )
                // Categories lands on the explore tab, while a single category opens its own
                // screen from the slugs carried in the link.
                TmAppLinkScreens.CATEGORIES_SCREEN -> navigateToCategoriesScreen(
                    tmAppLinkBaseData as TmAppLinkCategoriesScreenData
                )
                TmAppLinkScreens.CATEGORY_SHOW_SCREEN -> navigateToCategoryShowScreen(
                    tmAppLinkBaseData as TmAppLinkCategoryShowScreenData
                )
                // A single post link goes to the posts tab rather than to that post.
                TmAppLinkScreens.POST_SHOW_SCREEN -> processPostShowScreenAppLinkClick(
                    tmAppLinkBaseData as TmAppLinkPostShowScreenData
                )
                // Profile courses, orders and order-show do not receive a specific identifier
                // here: courses opens the profile tab and both order screens open the same order
                // list.
                TmAppLinkScreens.PROFILE_COURSES_SCREEN -> navigateToProfileCoursesScreen(
                    tmAppLinkBaseData as TmAppLinkProfileCoursesScreenData
                )
                TmAppLinkScreens.PROFILE_ORDERS_SCREEN -> navigateToProfileOrdersScreen(
                    tmAppLinkBaseData as TmAppLinkProfileOrdersScreenData
                )
                TmAppLinkScreens.PROFILE_ORDER_SHOW_SCREEN -> navigateToProfileOrderShowScreen(
                    tmAppLinkBaseData as TmAppLinkProfileOrderShowScreenData
                )
                TmAppLinkScreens.SETTINGS_SCREEN -> navigateToSettingsScreen(
                    tmAppLinkBaseData as TmAppLinkSettingsScreenData
                )
                else -> doNothing()
            }
        } catch (exception: Exception) {
            // Catches any failure in the chosen handler as well as a failed cast, so one bad link
            // cannot crash the caller.
            Log.d("TmAppLinkClickHandler", "Failed in execute: $exception.message")
        }
    }

    /**
     * Parsing happens once, at construction, so calling execute several times repeats the
     * navigation without reparsing the Uri.
     */
    init {
        try {
            // Whatever the mapper returns, including null, becomes the input to execute; its
            // tmAppLinkScreen decides the branch.
            tmAppLinkBaseData = TmAppLinkScreenDataMapper.getData(uri)
        } catch (exception: Exception) {
            // On failure the field keeps its null initializer, which turns the later execute call
            // into a no-op.
            Log.d(javaClass.toString(), "TmAppLinkClickHandler -> process crashed: ${exception.message}")
        }
    }

    /**
     * The five tab handlers navigate on the screen type alone and call straight into
     * startActivity.
     */
    private fun processHomeAppLinkClick(tmAppLinkHomeScreenData: TmAppLinkHomeScreenData) {
        startActivity.gotoHomeTab()
    }

    private fun processExploreAppLinkClick(tmAppLinkExploreScreenData: TmAppLinkExploreScreenData) {
        startActivity.gotoExploreTab()
    }

    private fun processPostsScreenAppLinkClick(tmAppLinkPostsScreenData: TmAppLinkPostsScreenData) {
        startActivity.gotoPostsTab()
    }

    private fun processNotificationsScreenAppLinkClick(tmAppLinkNotificationsScreenData: TmAppLinkNotificationsScreenData) {
        startActivity.gotoNotificationsTab()
    }

    private fun processProfileScreenAppLinkClick(tmAppLinkProfileScreenData: TmAppLinkProfileScreenData) {
        startActivity.gotoProfileTab()
    }

    private fun processAboutUsAppLinkClick(tmAppLinkAboutUsScreenData: TmAppLinkAboutUsScreenData) {
        // Same AboutActivity host as the contact, privacy, terms and refunds handlers below,
        // selected by this enum value.
        startActivity.openAboutScreen(AboutActivity.Screens.ABOUT_US)
    }

    private fun processContactUsAppLinkClick(tmAppLinkContactUsScreenData: TmAppLinkContactUsScreenData) {
        startActivity.openAboutScreen(AboutActivity.Screens.CONTACT_US)
    }

    private fun processPrivacyPolicyAppLinkClick(tmAppLinkPrivacyPolicyScreenData: TmAppLinkPrivacyPolicyScreenData) {
        startActivity.openAboutScreen(AboutActivity.Screens.PRIVACY_POLICY)
    }

    private fun processTermsAndConditionsAppLinkClick(tmAppLinkTermsAndConditionsScreen: TmAppLinkTermsAndConditionsScreen) {
        startActivity.openAboutScreen(AboutActivity.Screens.TERMS_AND_CONDITIONS)
    }

    private fun processCancellationAndRefundsAppLinkClick(tmAppLinkCancellationAndRefundsScreenData: TmAppLinkCancellationAndRefundsScreenData) {
        startActivity.openAboutScreen(AboutActivity.Screens.CANCELLATION_AND_REFUNDS)
    }

    /**
     * Builds a fresh helper around startActivity for each call; the four trailing nulls leave
     * section, item and the last two options unset, so the course opens at its top level.
     */
    private fun navigateToCourseShowScreen(tmAppLinkCourseShowScreenData: TmAppLinkCourseShowScreenData) {
        TmAppStartNavigationHelper(startActivity)
            .openCourseScreen(
                tmAppLinkCourseShowScreenData.courseSlug,
                null,
                null,
                null,
                null
            )
    }

    /**
     * Matches the course-show handler argument for argument, so a course player link currently
     * opens the same screen as a course link.
     */
    private fun navigateToCoursePlayerShowScreen(tmAppLinkCoursePlayerShowScreenData: TmAppLinkCoursePlayerShowScreenData) {
        TmAppStartNavigationHelper(startActivity)
            .openCourseScreen(
                tmAppLinkCoursePlayerShowScreenData.courseSlug,
                null,
                null,
                null,
                null
            )
    }

    /**
     * Adds sectionId in the second slot; item and the last two arguments stay null.
     */
    private fun navigateToCoursePlayerSectionShowScreen(tmAppLinkCoursePlayerSectionShowScreenData: TmAppLinkCoursePlayerSectionShowScreenData) {
        TmAppStartNavigationHelper(startActivity)
            .openCourseScreen(
                tmAppLinkCoursePlayerSectionShowScreenData.courseSlug,
                tmAppLinkCoursePlayerSectionShowScreenData.sectionId,
                null,
                null,
                null
            )
    }

    /**
     * Fills the first three slots: for item data with slug, section and item, the call becomes
     * openCourseScreen(slug, section, item, null, null), the deepest target any link here reaches.
     */
    private fun navigateToCoursePlayerItemShowScreen(tmAppLinkCoursePlayerItemShowScreenData: TmAppLinkCoursePlayerItemShowScreenData) {
        TmAppStartNavigationHelper(startActivity)
            .openCourseScreen(
                tmAppLinkCoursePlayerItemShowScreenData.courseSlug,
                tmAppLinkCoursePlayerItemShowScreenData.sectionId,
                tmAppLinkCoursePlayerItemShowScreenData.itemId,
                null,
                null
            )
    }

    /**
     * Only the collection slug is passed on; the helper decides how the collection screen is
     * opened.
     */
    private fun navigateToCollectionShowScreen(tmAppLinkCollectionShowScreenData: TmAppLinkCollectionShowScreenData) {
        TmAppStartNavigationHelper(startActivity)
            .openCollectionScreen(tmAppLinkCollectionShowScreenData.collectionSlug)
    }

    /**
     * There is no dedicated categories screen call here; the explore tab is the landing point.
     */
    private fun navigateToCategoriesScreen(tmAppLinkCategoriesScreenData: TmAppLinkCategoriesScreenData) {
        startActivity.gotoExploreTab()
    }

    /**
     * Passes categoriesSlugs as a single argument, so how nested slugs are interpreted is left to
     * openCategoryScreen.
     */
    private fun navigateToCategoryShowScreen(tmAppLinkCategoryShowScreenData: TmAppLinkCategoryShowScreenData) {
        TmAppStartNavigationHelper(startActivity)
            .openCategoryScreen(
                tmAppLinkCategoryShowScreenData.categoriesSlugs
            )
    }

    /**
     * Lands on the posts tab, the same result as a posts-screen link.
     */
    private fun processPostShowScreenAppLinkClick(tmAppLinkPostShowScreenData: TmAppLinkPostShowScreenData) {
        startActivity.gotoPostsTab()
    }

    /**
     * Lands on the profile tab, the same result as a profile-screen link.
     */
    private fun navigateToProfileCoursesScreen(tmAppLinkProfileCoursesScreenData: TmAppLinkProfileCoursesScreenData) {
        startActivity.gotoProfileTab()
    }

    /**
     * Opens the order list directly on startActivity.
     */
    private fun navigateToProfileOrdersScreen(tmAppLinkProfileOrdersScreenData: TmAppLinkProfileOrdersScreenData) {
        startActivity.openMyOrderScreen()
    }

    /**
     * Reaches the same order list as the orders link, not a single order.
     */
    private fun navigateToProfileOrderShowScreen(tmAppLinkProfileOrderShowScreenData: TmAppLinkProfileOrderShowScreenData) {
        startActivity.openMyOrderScreen()
    }

    /**
     * Opens settings directly on startActivity.
     */
    private fun navigateToSettingsScreen(tmAppLinkSettingsScreenData: TmAppLinkSettingsScreenData) {
        startActivity.openSettingsScreen()
    }

    /**
     * Shared no-op used both for a missing parse result and for any screen value the when does not
     * list, so unhandled links end silently.
     */
    private fun doNothing() {

    }
}
