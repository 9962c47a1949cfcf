/*
 * Opens one collection held by ActiveCollectionManager at the index given in the intent and shows
 * it in three tabs: dashboard, courses and overview. The activity and its fragments share that
 * Collection object. The activity registers itself on it and reaches the attached dashboard and
 * overview fragments through it to refresh them. The collection is reloaded from the server on
 * opening, after a free enrolment and after a successful checkout, and the result is copied onto
 * the shared object. Collections with a promo video also get a poster that fetches playback
 * details and plays the video when tapped.
 */
package in.mineto.learnaptandroid.coremodule.activities.collectionScreens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.payments.CheckoutActivity;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.PromoRalroNiaPrivateVideo;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.FacebookAppEventsTracker;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Collection screen: dashboard, course list and overview of one active collection in tabs. The
 * collection comes as an index into ActiveCollectionManager (Collection.launchCollectionScreen).
 */
public class CollectionHomeActivity extends AppCompatActivity {

    /**
     * Tab positions must agree with getItem and getPageTitle; the overview tab, position 2, is
     * reached through their default branches.
     */
    private static final int TAB_DASHBOARD = 0;
    private static final int TAB_COURSES = 1;

    /**
     * Defaults to -1 when the extra is missing. Each getActiveCollection call looks the collection
     * up again by this index.
     */
    private int activeCollectionIndex;
    ViewPager viewPager;
    TabLayout tabLayout;
    TextView textViewTitle;
    /**
     * Only enrollInCollection creates the dialog; reloadCollection dismisses it if it exists.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_home);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        textViewTitle = findViewById(R.id.textView_title);
        findViewById(R.id.imageView_buttonUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        activeCollectionIndex = getIntent().getIntExtra(ActiveCollectionManager.EXTRA_ACTIVE_COLLECTION_INDEX, -1);
        // Registers this activity on the shared collection before the tabs are built.
        getActiveCollection().setAttachedHomeActivity(this);
        textViewTitle.setText(getActiveCollection().getName());
        FacebookAppEventsTracker.trackViewedContentForCollection(this, getActiveCollection());

        viewPager.setAdapter(new CollectionPagerAdapter(getSupportFragmentManager()));
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        showPromoPoster();
        // The collection handed in may be older than the server's (bought since, for example).
        reloadCollection();
    }

    /**
     * Shows the promo poster of a collection that has a promo video; a tap plays the video.
     */
    private void showPromoPoster() {
        // Without a promo video the overlay is left as the layout defines it and has no click
        // listener.
        if (!getActiveCollection().isShowPromoVideo()) {
            return;
        }
        final PromoRalroNiaPrivateVideo promo = getActiveCollection().getPromoRalroNiaPrivateVideo();
        View overlay = findViewById(R.id.relative_video_thumb_overlay);
        overlay.setVisibility(View.VISIBLE);
        Picasso.with(this).load(promo.getMediumPoster()).into((ImageView) findViewById(R.id.imageview_promo_cover_image));
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback details are requested on each tap, not when the poster is shown. The
                // response's "otp" and "playbackInfo" strings are passed straight to the player.
                RetrofitHelper.getRetrofitService(CollectionHomeActivity.this).getVideoInfo(promo.getVideoId(), new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        ForTrainertUtil.playPromoVideoForCollection(CollectionHomeActivity.this, jsonObject.get("otp").getAsString(),
                                jsonObject.get("playbackInfo").getAsString(), getActiveCollection().getId());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(CollectionHomeActivity.this, getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    public Collection getActiveCollection() {
        return ActiveCollectionManager.getCollection(activeCollectionIndex);
    }

    /**
     * Tap on the status card of a collection the user has no access to: a paid collection goes to
     * checkout, a free one is enrolled in.
     */
    public void onFABClicked() {
        // A completed purchase is picked up in onActivityResult when checkout returns
        // ORDER_SUCCEEDED under request 1000.
        if (getActiveCollection().isPaid()) {
            getActiveCollection().launchForCollectionPayment(this);
        } else {
            enrollInCollection();
        }
    }

    public void onRatingChanged() {
        // The fragment reference is null until that tab's page has been created, so the refresh is
        // skipped rather than failing.
        if (getActiveCollection().getAttachedOverviewFragment() != null) {
            getActiveCollection().getAttachedOverviewFragment().refreshRatingCards();
        }
    }

    public void onShowCourseListClicked() {
        viewPager.setCurrentItem(TAB_COURSES);
    }

    /**
     * The course list has loaded; the status card is redrawn from the collection's counts.
     */
    public void onAllCourseListCompleted() {
        if (getActiveCollection().getAttachedDashboard() != null) {
            getActiveCollection().getAttachedDashboard().refreshCollectionStatus();
        }
    }

    private void enrollInCollection() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.show();
        // The progress dialog stays up across two requests: on success this hands over to
        // reloadCollection, which dismisses it when the reload ends.
        RetrofitHelper.getRetrofitService(this).enrollInCollection(getActiveCollection().getId(), null, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                reloadCollection();
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Toast.makeText(CollectionHomeActivity.this, getString(R.string.error_fortrainer_http_response_undefined), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the collection on opening and again after an enrolment or a purchase, so access and
     * progress are current, and redraws the dashboard.
     */
    private void reloadCollection() {
        RetrofitHelper.getRetrofitService(this).getCollectionShowData(String.valueOf(getActiveCollection().getId()), new Callback<Collection>() {
            @Override
            public void success(Collection collection, Response response) {
                if (dialog != null) dialog.dismiss();
                // Details are copied into the existing object rather than replacing it, so the
                // index and the fragments attached to it stay valid.
                getActiveCollection().updateBasicDetails(collection);
                if (getActiveCollection().getAttachedDashboard() != null) {
                    getActiveCollection().getAttachedDashboard().onEnrollStateChanged();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (dialog != null) dialog.dismiss();
                Toast.makeText(CollectionHomeActivity.this, getString(R.string.error_fortrainer_http_response_undefined), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checkout (request 1000) finishes with ORDER_SUCCEEDED once the collection is bought.
        if (requestCode == 1000 && resultCode == CheckoutActivity.ACTIVITY_RESULT_CODE_ORDER_SUCCEEDED) {
            reloadCollection();
        }
    }

    /**
     * Pages receive the collection index, not the object, and look it up in
     * ActiveCollectionManager themselves.
     */
    private class CollectionPagerAdapter extends FragmentPagerAdapter {

        CollectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_DASHBOARD:
                    // Only the dashboard page gets a reference to this activity.
                    return DashboardFragment.newInstance(activeCollectionIndex, CollectionHomeActivity.this);
                case TAB_COURSES:
                    return CoursesListFragment.newInstance(activeCollectionIndex);
                default:
                    return OverviewFragment.newInstance(activeCollectionIndex);
            }
        }

        @Override
        public int getCount() {
            // Must match the number of switch branches: positions 0, 1 and 2.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case TAB_DASHBOARD:
                    return "Dashboard";
                case TAB_COURSES:
                    return "Courses";
                default:
                    return "Overview";
            }
        }
    }
}
