/*
 * Shows a horizontally paged carousel of banners and advances it one page every ten seconds,
 * wrapping from the last banner to the first. One CountDownTimer of 10000 ms drives this. Its
 * onFinish moves the page and restarts the timer, any paging restarts it, and attaching or
 * detaching the row starts or cancels it. The pager adapter is built on the first bind only. Later
 * binds replace the banner list used for wrap-around but not the cards shown.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.bannerfragments.CardPagerAdapter;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.bannerfragments.ShadowTransformer;
import in.mineto.learnaptandroid.coremodule.models.Banner;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    LinearLayout llHolder;
    ViewPager mViewPager;

    private void bindViews(View itemView){
        this.llHolder = itemView.findViewById(R.id.ll_holder);
        this.mViewPager = itemView.findViewById(R.id.view_pager);
    }

    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);

        // The duration and the tick interval are both 10000 ms, so onTick has nothing to do and
        // onFinish fires once per ten-second cycle.
        this.countDownTimer = new CountDownTimer(10000,10000){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                autoScrollNextPage();
            }
        };
        // The timer runs only while the row is attached to a window.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The null check stops a row attached before its first bind from starting the
                // timer. Cancelling first makes the countdown restart from ten seconds instead of
                // overlapping a running one.
                if (mCardAdapter != null) {
                    countDownTimer.cancel();
                    countDownTimer.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countDownTimer.cancel();
            }
        });
    }

    public void bindIWItem(final Context context, final IWRecyclerItem iwRecyclerItem){
        this.bannerList = (List<Banner>) iwRecyclerItem.getItem();
        // Only the first bind builds the adapter and attaches the listener. On a recycled holder
        // the old cards stay in place while bannerList is replaced.
        if (mCardAdapter == null) {
            mCardAdapter = new CardPagerAdapter(context);
            for (int i = 0 ; i < bannerList.size() ; i ++) {
                mCardAdapter.addCardItem(bannerList.get(i));
            }
            mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
            mCardShadowTransformer.enableScaling(false);
            mViewPager.setAdapter(mCardAdapter);
            mViewPager.setPageTransformer(false, mCardShadowTransformer);
            // Keeps three pages on each side of the current one alive, so up to seven banner pages
            // can exist at once.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // This fires repeatedly during a manual swipe and also during the automatic
                    // setCurrentItem, so any movement pushes the next auto-advance ten seconds
                    // further out.
                    countDownTimer.cancel();
                    countDownTimer.start();
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            countDownTimer.start();
        }
    }

    private void autoScrollNextPage() {
        if ((mCardAdapter != null) && (mViewPager != null)) {
            // Wraps using bannerList's size. With 4 banners, page 3 goes to page 0 and page 1 goes
            // to page 2.
            if (mViewPager.getCurrentItem() == bannerList.size()-1) {
                mViewPager.setCurrentItem(0);
            }
            else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
            }
        }
        // Restarts unconditionally, so once started the timer keeps cycling until a detach cancels
        // it.
        countDownTimer.start();
    }

    public static void getFragment(){

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The timer is created in the constructor and shared by the attach listener, the page listener
     * and autoScrollNextPage; bannerList is reassigned on every bind.
     */
    CountDownTimer countDownTimer;
    List<Banner> bannerList;
    AppCompatActivity activity;
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
