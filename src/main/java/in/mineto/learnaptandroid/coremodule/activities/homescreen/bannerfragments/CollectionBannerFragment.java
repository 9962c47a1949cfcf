/*
 * Shows one banner as a titled tile that loads its medium image and opens the banner's collection
 * when tapped. newInstance stores the Banner as JSON in the arguments and onCreate parses it back,
 * so the banner survives when the fragment is recreated. onCreateView binds the views and sets the
 * title, and onViewCreated starts the image load. The title text is hidden once the image arrives.
 * It stays visible, with the reference image shown, when the load fails, and it also stays when
 * there is no medium image.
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
import in.mineto.learnaptandroid.coremodule.models.Banner;

import java.util.Objects;

public class CollectionBannerFragment extends Fragment {
    public static String TAG = "c";

    private static final String ARG_BANNER = "bannerJson";

    private Banner banner;
    TextView textView;
    ImageView bannerLinkImage;
    RelativeLayout rlHolder;
    LinearLayout llContentHolder;
    ImageView imgReference;
    ProgressBar progressBar;
    ImageView imageView;
    ImageView bannerImage;
    /**
     * Kept in a field because Picasso holds a Target only weakly; a local variable could be
     * collected before the callback runs.
     */
    Target target;

    private void bindViews(View view) {
        imageView = view.findViewById(R.id.img_reference);
        rlHolder = view.findViewById(R.id.rl_holder);
        llContentHolder = view.findViewById(R.id.ll_content_holder);
        textView = view.findViewById(R.id.tv_link);
        progressBar = view.findViewById(R.id.progress_bar);
        bannerImage = view.findViewById(R.id.banner_link_image);
        imgReference = view.findViewById(R.id.img_reference);
        bannerLinkImage = view.findViewById(R.id.banner_link_image);
    }

    public CollectionBannerFragment() {
        // Required empty public constructor
    }

    public static CollectionBannerFragment newInstance(Banner banner) {
        CollectionBannerFragment fragment = new CollectionBannerFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        // Gson turns the banner into a JSON string stored under the bannerJson key.
        args.putString(ARG_BANNER, gson.toJson(banner));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            // requireNonNull throws if the arguments lack that key. The string is parsed into a
            // tree, then mapped to a Banner.
            banner = gson.fromJson(jsonParser.parse(Objects.requireNonNull(getArguments().getString(ARG_BANNER))), Banner.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_collection_banner, container, false);
        bindViews(view);

        textView.setText(banner.getTitle());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The image loads only when a medium URL is present; the progress bar stays visible until
        // one of the Target callbacks hides it.
        if (banner.getImage() != null && banner.getImage().getMediumImageUrl() != null) {
            progressBar.setVisibility(View.VISIBLE);
            target = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    bannerLinkImage.setImageBitmap(bitmap);
                    textView.setText(banner.getTitle());
                    textView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imgReference.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    textView.setText(banner.getTitle());
                    progressBar.setVisibility(View.GONE);
                    imgReference.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            // Picasso scales the image to 430 by 240 before handing the bitmap to the target.
            Picasso.with(getContext()).load(banner.getImage().getMediumImageUrl()).resize(430, 240)
                    .into(target);
        } else {
            textView.setText(banner.getTitle());
            progressBar.setVisibility(View.GONE);
        }

        llContentHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the content do nothing when the banner has no collection.
                if (banner.getCollection() != null) {
                    banner.getCollection().launchCollectionScreen(getContext());
                }
            }
        });
    }


}
