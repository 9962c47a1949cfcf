/*
 * Pages banner images inside card views and opens each banner's target when it is tapped.
 * addCardItem keeps mData and mViews the same length by adding a null slot. instantiateItem fills
 * that slot with the inflated CardView and destroyItem clears it, so getCardViewAt returns null
 * for pages that are not currently built.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen.bannerfragments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Banner;
import in.mineto.learnaptandroid.coremodule.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<Banner> mData;
    private float mBaseElevation;
    Context context;

    private List<CardView> mViews;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        this.context = context;
    }

    public void addCardItem(Banner banner) {
        mViews.add(null);
        mData.add(banner);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.banner_adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view, position);
        CardView cardView = view.findViewById(R.id.cardView);

        // Zero means the base is not yet read, so the first built card's elevation is cached. Each
        // card's maximum elevation is then set to twice that value; for example, a base of 4 gives
        // 8.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the key returned by instantiateItem, which is why
        // isViewFromObject compares by identity.
        container.removeView((View) object);
        mViews.set(position, null);
    }

    private void bind(final Banner item, View view, int position) {
        ImageView imageView = view.findViewById(R.id.img_banner);

        // The image loads only when a context, a banner and its image are present.
        if (context != null && item != null && item.getImage() != null) {
            Picasso.with(context).load(item.getImage().getLargeImageUrl()).into(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes other than the three listed do nothing on tap. getBannerType() is
                // dereferenced here, so it must not be null when the image is tapped.
                switch (item.getBannerType().getCode()) {
                    case "WEB_LINK":
                        Utils.handleWebURL(context, item.getLinkUrl(), item.getTitle());
                        break;

                    case "COURSE":
                        CourseHomeActivity.openCourse(context, item.getCourse());
                        break;

                    case "COLLECTION":
                        item.getCollection().launchCollectionScreen(context);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
