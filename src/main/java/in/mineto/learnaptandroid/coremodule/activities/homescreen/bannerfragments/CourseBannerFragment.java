/*
 * Shows one promotional banner inside a host screen: newInstance packs a Banner into the fragment
 * arguments as JSON, onCreate turns it back into an object, and the view callbacks show its text
 * and image. When the banner has a medium image URL, a Picasso load fills the link image and hides
 * the caption, progress bar and reference image. If the load fails, or there is no image, the
 * title is shown instead. Tapping the content holder opens the banner's course when one is set.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen.bannerfragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.models.Banner;

import java.util.Objects;

public class CourseBannerFragment extends Fragment {
    public static String TAG = "c";
    /**
     * Argument key under which newInstance stores the banner JSON and onCreate reads it back.
     */
    private static final String ARG_BANNER = "bannerJson";

    private Banner banner;

    ImageView imageView;
    ImageView imgReference;
    RelativeLayout rlHolder;
    LinearLayout llContentHolder;
    TextView textView;
    ProgressBar progressBar;
    ImageView bannerImage;
    ImageView bannerLinkImage;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a local variable
     * could be collected before the bitmap arrives, and then neither callback would run.
     */
    Target target;

    private void bindViews(View rootView) {
        imageView = rootView.findViewById(R.id.img_reference);
        rlHolder = rootView.findViewById(R.id.rl_holder);
        llContentHolder = rootView.findViewById(R.id.ll_content_holder);
        textView = rootView.findViewById(R.id.tv_link);
        progressBar = rootView.findViewById(R.id.progress_bar);
        bannerImage = rootView.findViewById(R.id.banner_link_image);
        imgReference = rootView.findViewById(R.id.img_reference);
        bannerLinkImage = rootView.findViewById(R.id.banner_link_image);
    }

    public CourseBannerFragment() {
    }

    /**
     * The banner goes through Gson into a String argument, so it is restored along with the
     * arguments bundle when the fragment is re-created; onCreate expects exactly this key.
     */
    public static CourseBannerFragment newInstance(Banner banner) {
        CourseBannerFragment fragment = new CourseBannerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BANNER, new Gson().toJson(banner));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            Gson gson = new Gson();
            JsonParser jp = new JsonParser();
            String bannerJson = getArguments().getString(ARG_BANNER);
            // A bundle that is present but lacks the JSON string fails here, before any parsing is
            // attempted.
            Objects.requireNonNull(bannerJson);
            banner = gson.fromJson(jp.parse(bannerJson), Banner.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_course_banner, container, false);
        bindViews(rootView);
        // The description is the first text shown; onViewCreated may replace it with the title,
        // depending on whether there is an image and how loading it goes.
        textView.setText(banner.getDescription());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The image branch needs both the image object and its medium URL; if either is null, the
        // title-only branch runs instead.
        if (banner.getImage() != null && banner.getImage().getMediumImageUrl() != null) {
            progressBar.setVisibility(View.VISIBLE);
            target = new Target() {
                @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    bannerLinkImage.setImageBitmap(bitmap);
                    textView.setText(banner.getTitle());
                    // The title is set but the caption is then hidden, so after a successful load
                    // only the picture shows.
                    textView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the reference image's space in the layout.
                    imgReference.setVisibility(View.INVISIBLE);
                }

                @Override public void onBitmapFailed(Drawable dr) {
                    textView.setText(banner.getTitle());
                    progressBar.setVisibility(View.GONE);
                    imgReference.setVisibility(View.VISIBLE);
                }

                @Override public void onPrepareLoad(Drawable dr) {
                }
            };
            // The bitmap is scaled to 430 by 240 pixels before it is delivered to the target.
            Picasso.with(getContext())
                    .load(banner.getImage().getMediumImageUrl())
                    .resize(430, 240)
                    .into(target);
        } else {
            textView.setText(banner.getTitle());
            progressBar.setVisibility(View.GONE);
        }
        llContentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a banner without a course, the tap is ignored.
                if (banner.getCourse() != null)
                    CourseHomeActivity.openCourse(getContext(), banner.getCourse());
            }
        });
    }

}
