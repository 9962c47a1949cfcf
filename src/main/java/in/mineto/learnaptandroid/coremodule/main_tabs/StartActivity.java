/*
 * Runs the app's main screen: a five-page ViewPager kept in step with a bottom navigation bar, a
 * side drawer showing one of two menus, and a floating chat-support button driven by integrations
 * that the home page reports back. onCreate wires everything in a fixed order: it reads launch
 * extras, binds views (which also builds the page-change listener), installs the bottom-bar
 * listeners, registers the push token, attaches the pager adapter and listener, requests user
 * details, sets click handlers and resource-driven visibility, and only then hands any
 * push-notification or app-link launch to its handler. Tab changes flow both ways: a bottom-bar
 * tap moves the pager, and the pager's selection callback checks the matching bottom-bar item and
 * swaps its icon. Fragment fields filled by the adapter and the user filled by the network
 * callback are read later by the reselect, back and share handlers.
 */
package in.mineto.learnaptandroid.coremodule.main_tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.Paytm.MyOrdersActivity;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.NotificationFragment;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.UserProfileFragment;
import in.mineto.learnaptandroid.coremodule.activities.infoScreens.AboutActivity;
import in.mineto.learnaptandroid.coremodule.list_screens.SearchableFragment;
import in.mineto.learnaptandroid.coremodule.main_tabs.home_tab.HomeFragment;
import in.mineto.learnaptandroid.coremodule.main_tabs.post_tab.PostFragment;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.app_links.TmAppLinkClickHandler;
import in.mineto.learnaptandroid.coremodule.models.fcm.TmFcmNotificationClickHandler;
import in.mineto.learnaptandroid.coremodule.models.fcm.TmFirebaseMessagingService;
import in.mineto.learnaptandroid.coremodule.models.fcm.data.TmFcmNotificationBaseData;
import in.mineto.learnaptandroid.coremodule.models.integrations.Integration;
import in.mineto.learnaptandroid.coremodule.models.integrations.whatsapp_chat.WhatsappChatIntegration;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.AppStorageAgent;
import in.mineto.learnaptandroid.coremodule.utilities.BottomNavigationViewHelper;
import in.mineto.learnaptandroid.coremodule.utilities.CircleTransform;
import in.mineto.learnaptandroid.coremodule.utilities.CurrencyChangeBroadcastReceiver;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerApplication;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.OfflinePlayerActivity;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.utilities.SettingsActivity;
import in.mineto.learnaptandroid.coremodule.utilities.Utils;
import in.mineto.learnaptandroid.coremodule.utilities.WebViewActivity;

import java.util.ArrayList;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements CurrencyListener so the application can call back while this activity is registered
 * in onResume, and IntegrationsLoadedListener so the home page can report which integrations it
 * loaded.
 */
public class StartActivity extends AppCompatActivity implements CurrencyChangeBroadcastReceiver.CurrencyListener,
        HomeFragment.IntegrationsLoadedListener {

    private BottomNavigationView bottomNavigationView;
    private LinearLayout llIconHolder;
    private ImageView imgProfile;
    private TextView tvNameProfile;
    private TextView tvEmailProfile;
    public DrawerLayout drawer;
    private TextView tvHeader;
    private LinearLayout lNavHeaderMain;
    private TextView navMyOrder;
    private TextView navDownloads;
    public ViewPager viewPager_parent;
    private TextView navAbout;
    private TextView navSettings;
    /**
     * Set by readIntent from the launch extras; when true, processPushNotificationClick passes
     * tmFcmNotificationBaseData to its click handler at the end of onCreate.
     */
    private boolean pushNotificationClicked = false;
    /**
     * Stays null unless the launch extras carry a nested bundle holding the notification data; the
     * flag above and this data are read from separate extras, so either can be present without the
     * other.
     */
    private TmFcmNotificationBaseData tmFcmNotificationBaseData = null;
    /**
     * Set by readIntent; only when true is appLinkUri read from the intent and later passed to the
     * app-link handler.
     */
    private boolean appLinkClicked = false;

    /**
     * Can be called from any context: NEW_TASK allows a non-activity context, and CLEAR_TOP with
     * SINGLE_TOP finishes activities above an existing instance in the task and delivers the
     * intent to that instance rather than creating a new one.
     */
    public static void launchAtTopAndRemoveBackStack(Context context){
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


    /**
     * Set to this activity at the start of onCreate; the anonymous callbacks use it wherever they
     * need a Context.
     */
    Context context;
    private LinearLayout lMenuListHolder;
    ConstraintLayout constraintAppBarLogo;
    // nav drawer variables
    LinearLayout llShareIconHolder;
    // variables end
    private Uri appLinkUri = null;
    /**
     * Created in setupViewPager; setActiveTabIcon does nothing while it is null, which keeps the
     * icon logic from running before the pager has an adapter.
     */
    private ParentPagerAdapter parentPagerAdapter = null;
    /**
     * These fragment references are filled only when the adapter's getItem builds that page, so
     * they may be null; the scroll-to-top and back-press code checks them before use.
     */
    private NotificationFragment notificationFragment = null;
    private HomeFragment homeFragment = null;
    private PostFragment postFragment = null;
    private UserProfileFragment userProfileFragment;
    private ImageView ivPoweredByTeachmore;
    // whatsapp chat support
    private FloatingActionButton whatsAppChatSupportFAB;
    /**
     * Set by processWhatsappChatIntegration when the home page reports a chat integration; while
     * it is null the chat button is never shown, and the button's click handler reads it.
     */
    private Integration integrationWhatsappChat;
    // whatsapp chat support ends
    private AppCompatImageView imgHeader;
    /**
     * Filled by the user-details request; null until the first successful response, and passed
     * as-is to the share dialog.
     */
    private User homeUser = null;
    // nav drawer variables
    private TextView navShare;
    /**
     * Built in bindViews and attached in setupViewPager, so bindViews must run before
     * setupViewPager.
     */
    private ViewPager.OnPageChangeListener viewPageChangeListener;
    // variables end


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_start);
        // Cleared here on creation and again on every resume.
        ActiveCourseManager.clearMemory();
        // Must run before processPushNotificationClick and processAppLinkClick, which read the
        // flags and data it sets.
        readIntent();
        // Every later step uses views found here, and this step also creates
        // viewPageChangeListener, which setupViewPager attaches.
        bindViews();
        disableActiveIcon();
        // Installs the tap and reselect listeners on the bottom bar, so bottomNavigationView must
        // already be bound.
        navigateBottomTab();
        // Asynchronous: the token arrives later in a callback, so the rest of onCreate does not
        // wait for it.
        saveFcmTokenToSharedPreferencesAndServer();
        // Attaches the adapter before setDefaultTabSelection moves the pager to its first page.
        setupViewPager(viewPager_parent);
        loadUserSpecificDetails();
        setClickListener();
        setDefaultTabSelection();
        setVisibilityOfPoweredByTeachmore();
        setVisibilityOfMainAppBarLogo();
        setVisibilityOfNavDrawerMenu();
        // Runs after every view, listener and the pager are set up, since each handler is given
        // this activity.
        processPushNotificationClick();
        processAppLinkClick();
    }

    // alternate drawer menu
    LinearLayout lMenuListHolderBhavinShah;
    /**
     * Views of the alternate drawer menu; they are bound from the same drawer header as the
     * standard menu and get click handlers whether or not their holder is visible.
     */
    TextView navHomeBhavinShah;
    TextView navOurLiveEventsBhavinShah;
    TextView navMyOrderBhavinShah;
    TextView navAboutBhavinShahBhavinShah;
    TextView navAboutIMPossibleTrainingSolutionBhavinShah;
    TextView navAwardsAndAchievementBhavinShah;
    TextView navPartialClientListBhavinShah;
    TextView navPressAndMediaCoverageBhavinShah;
    TextView navEventGalleryBhavinShah;
    TextView navShareBhavinShah;
    TextView navContactUsBhavinShah;
    TextView navAboutBhavinShah;
    TextView navSettingsBhavinShah;
    TextView navRateUsBhavinShah;

    /**
     * Exactly one of the two drawer menu holders is visible after this runs: the alternate one
     * when the app_code string matches, the standard one otherwise.
     */
    private void setVisibilityOfNavDrawerMenu() {
        // app code 84 uses the alternate drawer menu
        if (getResources().getString(R.string.app_code).equals("84") ) {
            lMenuListHolder.setVisibility(View.GONE);
            lMenuListHolderBhavinShah.setVisibility(View.VISIBLE);
        } else {
            lMenuListHolder.setVisibility(View.VISIBLE);
            lMenuListHolderBhavinShah.setVisibility(View.GONE);
        }
    }

    /**
     * Shows either the logo bar or the text header, never both; only the exact string "yes"
     * enables the logo, so any other value, including "Yes", keeps the text header.
     */
    private void setVisibilityOfMainAppBarLogo() {
        if (getResources().getString(R.string.enable_main_app_bar_logo).equals("yes")) {
            tvHeader.setVisibility(View.GONE);
            constraintAppBarLogo.setVisibility(View.VISIBLE);
        } else {
            tvHeader.setVisibility(View.VISIBLE);
            constraintAppBarLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Same exact-match rule as the logo flag: only "yes" hides the powered-by badge.
     */
    private void setVisibilityOfPoweredByTeachmore() {
        if (getResources().getString(R.string.hide_powered_by_teachmore).equals("yes")) {
            ivPoweredByTeachmore.setVisibility(View.GONE);
        } else {
            ivPoweredByTeachmore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the Firebase instance id asynchronously; on success the token is stored locally
     * under KEY_FCM_TOKEN and then sent to the server, and on failure the task's exception is
     * logged and nothing is stored.
     */
    private void saveFcmTokenToSharedPreferencesAndServer() {
        // The try covers only getting the instance and registering the listener; the callback body
        // runs later, outside this block.
        try {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w("DEBUG", "getInstanceId failed", task.getException());
                                return;
                            }
                            // The token is stored before it is sent, so the local copy is kept
                            // even if sending to the server does not complete.
                            String fcmToken = Objects.requireNonNull(task.getResult()).getToken();
                            AppStorageAgent.setSharedStoreString("KEY_FCM_TOKEN", fcmToken, context);
                            TmFirebaseMessagingService.sendRegistrationToServer(context, fcmToken);
                        }
                    });
        } catch (Exception e) {
            Log.w("DEBUG", "saveFcmTokenToSharedPreferences failed", e);
        }
    }

    /**
     * Does nothing unless readIntent found the push-notification flag.
     */
    private void processPushNotificationClick() {
        if (pushNotificationClicked) {
            new TmFcmNotificationClickHandler(tmFcmNotificationBaseData, this).execute();
        }
    }

    private void processAppLinkClick() {
        if (appLinkClicked) {
            new TmAppLinkClickHandler(appLinkUri, this).execute();
        }
    }

    /**
     * Reads the two launch sources independently: the push flag and its data come from separate
     * extras, with the data inside a nested bundle, and the app-link URI is read only when its
     * flag is set. Missing extras leave the defaults false and null.
     */
    private void readIntent() {
        pushNotificationClicked = getIntent().getBooleanExtra("BOOLEAN_PUSH_NOTIFICATION_CLICKED", false);
        // getExtras returns null when the intent has no extras at all, so the nested bundle lookup
        // is skipped in that case.
        if (getIntent().getExtras() != null) {
            Bundle bundle = (Bundle) getIntent().getExtras().get("BUNDLE_TM_FCM_NOTIFICATION_BASE_DATA");
            if (bundle != null) {
                tmFcmNotificationBaseData = (TmFcmNotificationBaseData) bundle.get("CUSTOM_TM_FCM_NOTIFICATION_BASE_DATA");
            }
        }

        appLinkClicked = getIntent().getBooleanExtra("BOOLEAN_APP_LINK_CLICKED", false);
        if (appLinkClicked) {
            appLinkUri = getIntent().getParcelableExtra("URI_APP_LINK");
        }
    }

    /**
     * Both listeners are needed: once a reselect listener is set, BottomNavigationView sends a tap
     * on the already-selected item to it instead of to the select listener.
     */
    private void navigateBottomTab() {
        reTapOnBottomNavigationTab();
        tapOnBottomNavigationTab();
    }

    /**
     * Reselecting home, posts or notifications scrolls that page's list back to the top; explore
     * and profile have no reselect action. Each branch checks that the fragment and its list
     * exist, since the page may not have been built yet.
     */
    private void reTapOnBottomNavigationTab() {
        bottomNavigationView.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_home) {
                    if (homeFragment != null && homeFragment.crs != null && homeFragment.crs.getRecyclerView() != null) {
                        homeFragment.crs.getRecyclerView().smoothScrollToPosition(0);
                    }
                } else if (id == R.id.navigation_post) {
                    if (postFragment != null && postFragment.recyclerView != null) {
                        postFragment.recyclerView.smoothScrollToPosition(0);
                    }
                } else if (id == R.id.navigation_notifications) {
                    if (notificationFragment != null && notificationFragment.recyclerView != null) {
                        notificationFragment.recyclerView.smoothScrollToPosition(0);
                    }
                }
            }
        });
    }

    /**
     * Each tab id maps to a pager index; moving the pager fires onPageSelected, which checks the
     * bottom item and sets its icon. An unknown id falls back to the home page, and every branch
     * returns true so the tapped item is shown as selected.
     */
    private void tapOnBottomNavigationTab() {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_home) {
                    gotoHomeTab();
                    return true;
                }
                if (id == R.id.navigation_post) {
                    gotoPostsTab();
                    return true;
                }
                if (id == R.id.navigation_explore) {
                    gotoExploreTab();
                    return true;
                }
                if (id == R.id.navigation_notifications) {
                    gotoNotificationsTab();
                    return true;
                }
                if (id == R.id.navigation_menu) {
                    gotoProfileTab();
                    return true;
                }
                gotoHomeTab();
                return true;
            }
        });
    }

    private void disableActiveIcon() {
        BottomNavigationViewHelper.disableActiveIconMode(bottomNavigationView);
    }

    /**
     * Looks up the main layout views and inflates the drawer header; the header items are looked
     * up on headerView.
     */
    private void bindViews() {
        constraintAppBarLogo = findViewById(R.id.constraint_app_bar_logo);
        llShareIconHolder = findViewById(R.id.ll_share_icon_holder);
        imgHeader = findViewById(R.id.img_header);
        viewPager_parent = findViewById(R.id.viewpager_parent);
        bottomNavigationView = findViewById(R.id.navigation);
        llIconHolder = findViewById(R.id.ll_icon_holder);
        tvHeader = findViewById(R.id.tv_header);
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Both drawer menus, the profile block and the drawer's nav items all come from this
        // inflated header layout.
        View headerView = navigationView.inflateHeaderView(R.layout.nav_header_drawer1);
        lMenuListHolder = headerView.findViewById(R.id.l_menu_list_holder);
        imgProfile = headerView.findViewById(R.id.img_profile);
        tvNameProfile = headerView.findViewById(R.id.tv_name_profile);
        tvEmailProfile = headerView.findViewById(R.id.tv_email_profile);
        lNavHeaderMain = headerView.findViewById(R.id.l_nav_header_main);
        navMyOrder = headerView.findViewById(R.id.nav_my_order);
        navDownloads = headerView.findViewById(R.id.nav_downloads);
        navAbout = headerView.findViewById(R.id.nav_about);
        navSettings = headerView.findViewById(R.id.nav_settings);
        whatsAppChatSupportFAB = findViewById(R.id.whatsappChatFloatingActionButton);
        // nav drawer variables
        navShare = headerView.findViewById(R.id.nav_share);
        // variables end
        ivPoweredByTeachmore = findViewById(R.id.iv_powered_by_teachmore);

        // alternate drawer menu
        navHomeBhavinShah = headerView.findViewById(R.id.nav_home_bhavinShah);
        lMenuListHolderBhavinShah = headerView.findViewById(R.id.l_menu_list_holder_bhavinShah);
        navOurLiveEventsBhavinShah = headerView.findViewById(R.id.nav_our_live_events_bhavinShah);
        navMyOrderBhavinShah = headerView.findViewById(R.id.nav_my_order_bhavinShah);
        navAboutBhavinShahBhavinShah = headerView.findViewById(R.id.nav_aboutBhavinShah_bhavinShah);
        navAboutIMPossibleTrainingSolutionBhavinShah = headerView.findViewById(R.id.nav_aboutIMPossibleTrainingSolution_bhavinShah);
        navAwardsAndAchievementBhavinShah = headerView.findViewById(R.id.nav_awards_and_achievement_bhavinShah);
        navPartialClientListBhavinShah = headerView.findViewById(R.id.nav_partial_client_list_bhavinShah);
        navPressAndMediaCoverageBhavinShah = headerView.findViewById(R.id.nav_press_and_media_coverage_bhavinShah);
        navEventGalleryBhavinShah = headerView.findViewById(R.id.nav_event_gallery_bhavinShah);
        navShareBhavinShah = headerView.findViewById(R.id.nav_share_bhavinShah);
        navAboutBhavinShah = headerView.findViewById(R.id.nav_about_bhavinShah);
        navContactUsBhavinShah = headerView.findViewById(R.id.nav_contactUs_bhavinShah);
        navSettingsBhavinShah = headerView.findViewById(R.id.nav_settings_bhavinShah);
        navRateUsBhavinShah = headerView.findViewById(R.id.nav_rate_us_bhavinShah);


        // Mirrors pager movement onto the header text and the bottom bar; it is only created here
        // and is attached later in setupViewPager.
        viewPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled gets the index of the leftmost visible page, so on a forward
                // swipe the header changes when the new page settles, but on a backward swipe it
                // changes as soon as the drag starts; for example, dragging from page 1 toward 0
                // shows the home title at once. Indexes outside 0 to 4 leave the text unchanged.
                switch (i) {
                    case 0:
                        tvHeader.setText(getResources().
                                getString(R.string.parent_tab_home));
                        break;

                    case 1:
                        tvHeader.setText(getResources().
                                getString(R.string.parent_tab_post));
                        break;

                    case 2:
                        tvHeader.setText(getResources().
                                getString(R.string.parent_tab_explore));
                        break;

                    case 3:
                        tvHeader.setText(getResources().
                                getString(R.string.parent_tab_notification));
                        break;
                    case 4:
                        tvHeader.setText(getResources().
                                getString(R.string.parent_tab_menu));
                        break;
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Also reached when a bottom-bar tap moves the pager; it assumes pager page i and
                // bottom-menu item i are the same tab.
                setActiveTabIcon(i);
                bottomNavigationView.getMenu().getItem(i).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
    }

    /**
     * Fetches the current user's details only when the data adapter check passes. On success the
     * user is kept for sharing, the share icon is shown if the user has share text, and the drawer
     * header is refreshed; failures are ignored and the drawer stays as it was. onCreate and
     * onResume both call this, so a fresh launch sends two requests.
     */
    private void loadUserSpecificDetails() {
        int userId = User.getLiveUser(this).getId();
        if (ForTrainertUtil.isDataAdapterOn(this, null)) {
            RetrofitHelper.getRetrofitService(this)
                    .getUserDetails(userId, new Callback<User>() {
                        @Override
                        public void success(User user, Response response) {
                            homeUser = user;
                            if (homeUser.getAppShareText()!=null) {
                                // The icon is only ever made visible here; nothing in this class
                                // hides it again if a later response has no share text.
                                llShareIconHolder.setVisibility(View.VISIBLE);
                            }
                            updateDrawerDetails(user);

                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
        }
    }

    /**
     * Loads the profile image asynchronously through Picasso, cropped to a circle, with the
     * placeholder shown until it arrives; the name and email text are set at once.
     */
    public void updateDrawerDetails(User user) {
        Picasso.with(this).load(user.getProfileImage().getOriginalImageUrl())
                .transform(new CircleTransform())
                .placeholder(R.drawable.nav_profile_selector)
                .into(imgProfile);
        tvNameProfile.setText(user.getFullName());
        tvEmailProfile.setText(user.getEmail());
    }

    public void openSettingsScreen() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivity(settingsIntent);
    }

    /**
     * A null argument adds no extra; otherwise the value's toString form is passed under the
     * auto-navigate key.
     */
    public void openAboutScreen(AboutActivity.Screens navigateOnOpen) {
        Intent aboutIntent = new Intent(this, AboutActivity.class);
        if (navigateOnOpen != null) {
            aboutIntent.putExtra("STRING_ABOUT_AUTO_NAVIGATE_SCREEN",
                    navigateOnOpen.toString());
        }
        startActivity(aboutIntent);
    }

    public void openMyOrderScreen() {
        Intent orderIntent = new Intent(this, MyOrdersActivity.class);
        startActivity(orderIntent);
    }

    /**
     * Sets the header text directly as well as switching pages, so the title is right even before
     * the pager's scroll callback updates it.
     */
    private void EditProfile() {
        gotoProfileTab();
        tvHeader.setText(getResources().getString(R.string.parent_tab_menu));
    }

    /**
     * Wires the drawer header, both drawer menus, the badge, the chat button and the share icon.
     * Each drawer item closes the drawer after starting its action, except settings, which closes
     * it first.
     */
    private void setClickListener() {
        lNavHeaderMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfile();
                drawer.closeDrawer(Gravity.START);
            }
        });
        llIconHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        navMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrderScreen();
                drawer.closeDrawer(Gravity.START);
            }
        });
        navDownloads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, OfflinePlayerActivity.class));
                drawer.closeDrawer(Gravity.START);
            }
        });
        navAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAboutScreen(null);
                drawer.closeDrawer(Gravity.START);
            }
        });

        navSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                openSettingsScreen();
            }
        });
        // nav drawer variables
        navShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForTrainertUtil.openShareDialogForApp(context,homeUser);
                drawer.closeDrawer(Gravity.START);
            }
        });
        ivPoweredByTeachmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.handleWebURL(StartActivity.this, "https://www.platform.example", "Platform");
            }
        });
        // The button is shown only after integrationWhatsappChat has been set; the handler casts
        // the integration's chat object to WhatsappChatIntegration before calling it with the
        // context.
        whatsAppChatSupportFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WhatsappChatIntegration) Objects.requireNonNull(integrationWhatsappChat.getWhatsappChatIntegration()))
                        .chatButtonClicked(context);
            }
        });

        // alternate drawer menu
        navHomeBhavinShah.setOnClickListener(view -> {
            openNavHomeBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navOurLiveEventsBhavinShah.setOnClickListener(view -> {
            openNavOurLiveEventsBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navMyOrderBhavinShah.setOnClickListener(view -> {
            openNavMyOrderBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navAboutBhavinShahBhavinShah.setOnClickListener(view -> {
            openNavAboutBhavinShahBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navAboutIMPossibleTrainingSolutionBhavinShah.setOnClickListener(view -> {
            openNavAboutIMPossibleTrainingSolutionBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navAwardsAndAchievementBhavinShah.setOnClickListener(view -> {
            openNavAwardsAndAchievementBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navPartialClientListBhavinShah.setOnClickListener(view -> {
            openNavPartialClientListBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navPressAndMediaCoverageBhavinShah.setOnClickListener(view -> {
            openNavPressAndMediaCoverageBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navEventGalleryBhavinShah.setOnClickListener(view -> {
            openNavEventGalleryBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navShareBhavinShah.setOnClickListener(view -> {
            openNavShareBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navAboutBhavinShah.setOnClickListener(view -> {
            openNavAboutBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navContactUsBhavinShah.setOnClickListener(view -> {
            openNavContactUsBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navSettingsBhavinShah.setOnClickListener(view -> {
            openNavSettingsBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        navRateUsBhavinShah.setOnClickListener(view -> {
            openNavRateUsBhavinShah();
            drawer.closeDrawer(Gravity.START);
        });
        // Opens the same share dialog as the drawer's share items, with homeUser as loaded so far.
        llShareIconHolder.setOnClickListener(view -> {
            ForTrainertUtil.openShareDialogForApp(StartActivity.this,homeUser);
        });

    }

    /**
     * The contact page address is built from the API base URL for this app code plus a fixed path,
     * unlike the other alternate-menu web pages, which use fixed addresses.
     */
    private void openNavContactUsBhavinShah() {
        WebViewActivity.launch(this,"Contact Us",null,RetrofitHelper.apiBaseUrlWithAppCode(this)+"/web_views/contact-us");
    }



    private void openNavHomeBhavinShah() {
        gotoHomeTab();
    }

    /**
     * Like the other alternate-menu actions that reuse standard screens, this closes the drawer
     * itself as well as in its click handler.
     */
    private void openNavRateUsBhavinShah() {
        ForTrainertUtil.openAndroidAppInPlayStore(this);
        drawer.closeDrawer(Gravity.START);
    }

    private void openNavSettingsBhavinShah() {
        openSettingsScreen();
        drawer.closeDrawer(Gravity.START);
    }

    private void openNavAboutBhavinShah() {
        openAboutScreen(null);
        drawer.closeDrawer(Gravity.START);
    }

    private void openNavShareBhavinShah() {
        ForTrainertUtil.openShareDialogForApp(this,homeUser);
        drawer.closeDrawer(Gravity.START);
    }

    private void openNavEventGalleryBhavinShah() {
        WebViewActivity.launch(this,"Event Gallery",null,"https://www.alexmorgan.example/images/");
    }

    private void openNavPressAndMediaCoverageBhavinShah() {
        WebViewActivity.launch(this,"Press & Media Coverage",null,"https://www.alexmorgan.example/videos/");
    }

    private void openNavPartialClientListBhavinShah() {
        WebViewActivity.launch(this,"Partial Client List",null,"https://www.alexmorgan.example/corporate-client-list/");
    }

    private void openNavAwardsAndAchievementBhavinShah() {
        WebViewActivity.launch(this,"Awards & Achievements",null,"https://www.alexmorgan.example/awards-recognition/");
    }

    private void openNavAboutIMPossibleTrainingSolutionBhavinShah() {
        WebViewActivity.launch(this,"About Brightpath Academy",null,"https://www.alexmorgan.example/journey-so-far/");
    }

    private void openNavAboutBhavinShahBhavinShah() {
        WebViewActivity.launch(this,"About Alex Morgan",null,"https://www.alexmorgan.example/about-alex-morgan/");
    }

    private void openNavMyOrderBhavinShah() {
        openMyOrderScreen();
        drawer.closeDrawer(Gravity.START);
    }

    private void openNavOurLiveEventsBhavinShah() {
        WebViewActivity.launch(this,"UpComing Live Events",null,"https://www.alexmorgan.example/category/events/");
    }

    /**
     * Index 0 is the home page; going through getTabIndexForInitialSetup keeps it the same index
     * that setupViewPager used for the first icon.
     */
    private void setDefaultTabSelection() {
        viewPager_parent.setCurrentItem(getTabIndexForInitialSetup());
    }

    private int getTabIndexForInitialSetup() {
        return 0;
    }

    /**
     * A limit of 5 with 5 pages keeps every built page alive: from any page there are at most 4
     * others, so no page is destroyed while swiping.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPager.setOffscreenPageLimit(5);
        parentPagerAdapter = new ParentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(parentPagerAdapter);
        // Needs parentPagerAdapter assigned first, since setActiveTabIcon skips all work while it
        // is null; the page-change listener is added afterwards, so this first icon is set by
        // hand.
        setActiveTabIcon(getTabIndexForInitialSetup());
        viewPager.addOnPageChangeListener(viewPageChangeListener);


    }

    /**
     * Back works in three steps: close an open drawer; otherwise return from any other page to
     * home, scrolling the home list to the top; otherwise leave the app. For example, on the
     * notifications page the first back press shows home and the second one leaves.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (viewPager_parent.getCurrentItem() != 0) {
            if (homeFragment != null && homeFragment.crs != null && homeFragment.crs.getRecyclerView() != null) {
                homeFragment.crs.getRecyclerView().smoothScrollToPosition(0);
            }
            viewPager_parent.setCurrentItem(0);
            tvHeader.setText(getResources().getString(R.string.parent_tab_home));
        } else {
            // From API 21 the activity sends the user to the launcher with a home intent and then
            // finishes itself; on older versions the default back handling closes it.
            if (Build.VERSION.SDK_INT >= 21) {
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.addCategory(Intent.CATEGORY_HOME);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                finish();
            } else {
                super.onBackPressed(); // close app
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so the application's currency listener points at the most
        // recently resumed instance of this screen.
        ForTrainerApplication.getInstance().setCurrencyListener(this);

        // isLogOutState is static, so all instances share it; while it is false, each resume
        // refreshes the user details.
        if (!isLogOutState) {
            loadUserSpecificDetails();
        }
        ActiveCourseManager.clearMemory();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Hides the chat button first and shows it again only for the home page when an integration is
     * stored, so after a page change it is not visible on other tabs. Then sets the icon for
     * bottom item i, which must be a valid bottom-menu index.
     */
    private void setActiveTabIcon(int i) {
        if (parentPagerAdapter != null) {
            int iconValue = R.drawable.ic_home;
            whatsAppChatSupportFAB.hide();
            switch (i) {
                case 0:
                    iconValue = R.drawable.ic_home;
                    showWhatsappChatIconIfIntegrationIsEnabled();
                    break;

                case 1:
                    iconValue = R.drawable.postcard;
                    break;

                case 2:
                    iconValue = R.drawable.ic_search_white_24dp;
                    break;
                case 3:
                    iconValue = R.drawable.ic_notification;
                    break;
                case 4:
                    iconValue = R.drawable.ic_profile;
                    break;
            }
            bottomNavigationView.getMenu().getItem(i).setIcon(iconValue);
        }
    }

    /**
     * Called while this activity is the registered currency listener; it only shows a short toast.
     */
    @Override
    public void onCurrencyChange(String currency) {
        Toast.makeText(this, "update", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each goto method only moves the pager; the pager's selection callback then updates the
     * bottom item and its icon, and no callback fires if that page is already current.
     */
    public void gotoHomeTab() {
        viewPager_parent.setCurrentItem(0);
    }

    public void gotoPostsTab() {
        viewPager_parent.setCurrentItem(1);
    }

    public void gotoExploreTab() {
        viewPager_parent.setCurrentItem(2);
    }

    public void gotoNotificationsTab() {
        viewPager_parent.setCurrentItem(3);
    }

    public void gotoProfileTab() {
        viewPager_parent.setCurrentItem(4);
    }

    //  HomeFragment.IntegrationsLoadedListener starts

    @Override
    public void resetIntegrations() {
        // Hides the button without clearing integrationWhatsappChat, so a later return to the home
        // page shows it again from the stored integration.
        whatsAppChatSupportFAB.hide();
    }

    @Override
    public void processIntegrations(ArrayList<Integration> integrationsJsonObject) {
        // Only entries with the code whatsapp_chat are used; if several match, the last one wins,
        // and a list with no match leaves any stored integration in place.
        for (Integration integration : integrationsJsonObject) {
            if (Objects.equals(integration.getCode(), "whatsapp_chat")) {
                processWhatsappChatIntegration(integration);
            }
        }
    }

    @Override
    public void failedToLoadIntegrations() {
        // Hides the button but, like resetIntegrations, keeps any stored integration.
        whatsAppChatSupportFAB.hide();
    }

    //  HomeFragment.IntegrationsLoadedListener ends

    //whatsappChat starts

    void processWhatsappChatIntegration(Integration integration) {
        // Stored before the visibility check, which reads this field; the check shows the button
        // whichever page is current.
        integrationWhatsappChat = integration;
        showWhatsappChatIconIfIntegrationIsEnabled();
    }

    void showWhatsappChatIconIfIntegrationIsEnabled() {
        if (integrationWhatsappChat != null) {
            whatsAppChatSupportFAB.show();
        } else {
            whatsAppChatSupportFAB.hide();
        }
    }

    //whatsappChat ends
    private static boolean isLogOutState = false;

    /**
     * Builds the five pages on demand and records the fragments the activity reads later; position
     * 2 gets a new search page that is not stored.
     */
    private class ParentPagerAdapter extends FragmentPagerAdapter {

        ParentPagerAdapter(FragmentManager childFragmentManager) {
            super(childFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each field holds the instance this call built for its position; positions outside 0
            // to 4 return userProfileFragment, which is null until page 4 has been built.
            switch (position) {
                case 0:
                    homeFragment = new HomeFragment();
                    return homeFragment;

                case 1:
                    postFragment = new PostFragment();
                    return postFragment;

                case 2:
                    return new SearchableFragment();

                case 3:
                    notificationFragment = new NotificationFragment();
                    return notificationFragment;
                case 4:
                    userProfileFragment = new UserProfileFragment();
                    return userProfileFragment;

            }
            return userProfileFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles match the header strings that the scroll listener uses for the same
            // indexes; any other position gets the literal fallback.
            switch (position) {
                case 0:
                    return getResources().getString(R.string.parent_tab_home);

                case 1:
                    return getResources().getString(R.string.parent_tab_post);

                case 2:
                    return getResources().getString(R.string.parent_tab_explore);

                case 3:
                    return getResources().getString(R.string.parent_tab_notification);

                case 4:
                    return getResources().getString(R.string.parent_tab_menu);
            }
            return "Unnamed";
        }

        @Override
        public int getCount() {
            // Must match the five bottom-bar items and the 0 to 4 cases in the scroll listener,
            // setActiveTabIcon and getItem.
            return 5;
        }
    }
}
