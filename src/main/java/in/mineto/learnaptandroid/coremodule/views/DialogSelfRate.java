/*
 * Lets the live user rate a course or a collection with one to five stars and an optional review,
 * submits it, and updates the locally held rating figures. newInstance puts a lookup index,
 * preselected stars and a mode into the arguments; onCreate reads them back, and
 * getRatingSupporter uses mode and index to fetch the course or collection on each call.
 * onViewCreated builds the star list, wires listeners, fills in names, selects the user's existing
 * rating or the requested stars, and opens the keyboard. Submit freezes the screen and calls
 * rateCourse or rateCollection. On success, selfRateResponse recomputes the average, user count
 * and star distribution, stores the new self rating and dismisses; on failure it reports the error
 * and re-enables input.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Rating;
import in.mineto.learnaptandroid.coremodule.models.RatingStat;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCollectionManager;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogSelfRate extends DialogFragment {

    /**
     * The mode selects both the service call in onSubmitClicked and the manager used in
     * getRatingSupporter.
     */
    private static final int MODE_COURSE = 0;
    private static final int MODE_COLLECTION = 1;

    /**
     * Keys into the arguments bundle, which is where the index, stars and mode are read from when
     * the fragment is created.
     */
    private static final String ARG_ACTIVE_RATING_LISTENER_INDEX = "activeRatingListenerIndex";
    private static final String ARG_REQUESTED_STARS = "requestedStars";
    private static final String ARG_MODE = "activeMode";
    private int activeRatingListenerIndex; // reused Rating.RatingSupporter instance to get all
    // details about the course/collection. This index is for accessing active Coruse/Collection
    // instance and get the details.

    int currentActiveMode = -1;

    /**
     * Initial selection used only when the user has no earlier rating; a value of 0 or less
     * selects no star and disables submit.
     */
    private int requestedStars;

    ImageView imageViewStar1, imageViewStar2, imageViewStar3, imageViewStar4, imageViewStar5;
    /**
     * Star views in order one to five, built by prepareStarArray and handed to
     * ForTrainertUtil.setRatingStar to fill.
     */
    List<ImageView> starImages = null;

    EditText editTextDesc;
    GThumb gthumb;
    TextView textViewUserFullname, textViewSubtitle, textViewStarSubtitle;
    LinearLayout linearSelfRateStarHolder;
    RelativeLayout relativeHolderStar1, relativeHolderStar2, relativeHolderStar3, relativeHolderStar4, relativeHolderStar5;
    Button buttonSubmit;
    ProgressBar progressBar;

    /**
     * Currently chosen star count, with 0 meaning none. Submit is refused while it is 0, and the
     * same value goes into the request and into the local recomputation.
     */
    int dialogRatedStar = 0;

    /**
     * Labels shown under the stars for counts one to five by setStarSelected.
     */
    private static String STAR_1_STATUS = "Bad",
        STAR_2_STATUS = "Not good",
        STAR_3_STATUS = "Ok",
        STAR_4_STATUS = "Good",
        STAR_5_STATUS = "Excellent";

    /**
     * Set by freezeScreen and cleared by activateScreen while a request is in flight.
     */
    private boolean isFreezed = false;

    /**
     * Android recreates fragments through a public no-argument constructor, so all input arrives
     * through the arguments bundle rather than constructor parameters.
     */
    public DialogSelfRate() {
    }

    public static DialogSelfRate newInstance(int activeRatingListenerIndex, int requestedStars, int activeMode) {
        DialogSelfRate fragment = new DialogSelfRate();
        Bundle args = new Bundle();
        args.putInt(ARG_ACTIVE_RATING_LISTENER_INDEX, activeRatingListenerIndex);
        args.putInt(ARG_REQUESTED_STARS, requestedStars);
        args.putInt(ARG_MODE, activeMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both launchers show the dialog under the fragment tag "Your rating"; they differ only in the
     * mode passed.
     */
    public static void launchCourseRateDialog(AppCompatActivity appCompatActivity, int activeRatingListenerIndex, int requestedStars) {
        newInstance(activeRatingListenerIndex, requestedStars, MODE_COURSE).show(appCompatActivity.getSupportFragmentManager(), "Your rating");
    }

    public static void launchCollectionRateDialog(AppCompatActivity appCompatActivity, int activeRatingListenerIndex, int requestedStars) {
        newInstance(activeRatingListenerIndex, requestedStars, MODE_COLLECTION).show(appCompatActivity.getSupportFragmentManager(), "Your rating");
    }

    private void bindViews(View view) {
        this.gthumb = view.findViewById(R.id.gthumb);
        this.textViewUserFullname = view.findViewById(R.id.textViewUserFullname);
        this.textViewSubtitle = view.findViewById(R.id.textViewSubtitle);
        this.linearSelfRateStarHolder = view.findViewById(R.id.linearSelfRateStarHolder);
        this.relativeHolderStar1 = view.findViewById(R.id.relativeHolderStar1);
        this.imageViewStar1 = view.findViewById(R.id.imageViewStar1);
        this.relativeHolderStar2 = view.findViewById(R.id.relativeHolderStar2);
        this.imageViewStar2 = view.findViewById(R.id.imageViewStar2);
        this.relativeHolderStar3 = view.findViewById(R.id.relativeHolderStar3);
        this.imageViewStar3 = view.findViewById(R.id.imageViewStar3);
        this.relativeHolderStar4 = view.findViewById(R.id.relativeHolderStar4);
        this.imageViewStar4 = view.findViewById(R.id.imageViewStar4);
        this.relativeHolderStar5 = view.findViewById(R.id.relativeHolderStar5);
        this.imageViewStar5 = view.findViewById(R.id.imageViewStar5);
        this.textViewStarSubtitle = view.findViewById(R.id.textViewStarSubtitle);
        this.editTextDesc = view.findViewById(R.id.editText_desc);
        this.buttonSubmit = view.findViewById(R.id.button_submit);
        this.progressBar = view.findViewById(R.id.progressbar);
    }

    /**
     * Without arguments the mode stays -1 and the index and stars stay 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            activeRatingListenerIndex = getArguments().getInt(ARG_ACTIVE_RATING_LISTENER_INDEX);
            requestedStars = getArguments().getInt(ARG_REQUESTED_STARS);
            currentActiveMode = getArguments().getInt(ARG_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_self_rate, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // prepareStarArray must run before refreshView, because setStarSelected passes starImages
        // to the star-filling helper.
        prepareStarArray();
        setClickListeners();
        loadStaticData();
        refreshView();
        openKeyboard();
    }

    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED brings the keyboard up for the review field as soon as the dialog appears.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
    }

    private void loadStaticData() {
        User user = User.getLiveUser(getContext());
        gthumb.loadThumbForName(user.getProfileImageThumbUrl(), user.getFirstName(), user.getLastName());
        textViewUserFullname.setText(user.getFullName());
        // The subtitle is the name of the course or collection being rated.
        textViewSubtitle.setText(getRatingSupporter().getName());
    }

    private void setClickListeners() {

        relativeHolderStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStarSelected(1);
            }
        });

        relativeHolderStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStarSelected(2);
            }
        });

        relativeHolderStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStarSelected(3);
            }
        });

        relativeHolderStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStarSelected(4);
            }
        });

        relativeHolderStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStarSelected(5);
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    /**
     * Hides the keyboard first. With no star chosen it shows a toast. With no connection it shows
     * the connection error and leaves the screen usable. Otherwise it freezes the screen and sends
     * the rating.
     */
    private void onSubmitClicked() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextDesc.getWindowToken(), 0);
        if (dialogRatedStar > 0) {
            // The review is trimmed, and an empty review is still sent.
            String desc = editTextDesc.getText().toString().trim();
            if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
                freezeScreen();
                if (currentActiveMode == MODE_COURSE) {
                    RetrofitHelper.getRetrofitService(getContext()).rateCourse(getRatingSupporter().getId(), dialogRatedStar, desc, selfRateResponse);
                } else if (currentActiveMode == MODE_COLLECTION) {
                    RetrofitHelper.getRetrofitService(getContext()).rateCollection(getRatingSupporter().getId(), dialogRatedStar, desc, selfRateResponse);
                }
            } else {
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Tap start to rate.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rounds to one decimal via the "#.#" pattern with US symbols, so the separator is always '.'
     * and Float.parseFloat can read it back; for example, 3.666 gives "3.7" and 4.0 gives "4",
     * which parses to 4.0.
     */
    private float getFormattedRating(float rating) {
        return Float.parseFloat(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(rating));
    }

    Callback<JsonObject> selfRateResponse = new Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            try {
                // Builds the rating shown locally; the posted-at text is a fixed phrase for a
                // first rating and is replaced by the earlier timestamp when re-rating.
                Rating rating = new Rating();
                rating.setRatingStars(dialogRatedStar);
                rating.setUser(User.getLiveUser(getContext()));
                rating.setReview(editTextDesc.getText().toString().trim());
                rating.setPostedAt("less than a minute ago");

                float newRatingStat = 0.0f;
                int newUserCount = 0;

                // Re-rating keeps the user count and shifts the total by the star difference; for
                // example, an average of 4.0 over 5 users, changing an old 3 to a new 5, gives (20
                // + 5 - 3) / 5 = 4.4.
                if (getRatingSupporter().isSelfRated()) {
                    newUserCount = getRatingSupporter().getRatingUserCount();
                    rating.setPostedAt(getRatingSupporter().getSelfRating().getPostedAt());
                    newRatingStat = ((getRatingSupporter().getRating() * getRatingSupporter().getRatingUserCount() + dialogRatedStar - getRatingSupporter().getSelfRating().getRatingStars()) / (float) getRatingSupporter().getRatingUserCount());
                    newRatingStat = getFormattedRating(newRatingStat);
                    getRatingSupporter().setRating(newRatingStat);
                } else {
                    // A first rating adds one user; for example, an average of 4.0 over 5 users
                    // plus a new 2 gives (20 + 2) / 6 = 3.666, which rounds to 3.7 with a count of
                    // 6.
                    newRatingStat = (float) (getRatingSupporter().getRating() * getRatingSupporter().getRatingUserCount());
                    newUserCount = getRatingSupporter().getRatingUserCount() + 1;
                    newRatingStat = ((float) (newRatingStat + dialogRatedStar) / (float) (getRatingSupporter().getRatingUserCount() + 1));
                    newRatingStat = getFormattedRating(newRatingStat);
                    getRatingSupporter().setRatingUserCount(getRatingSupporter().getRatingUserCount() + 1);
                    getRatingSupporter().setRating(newRatingStat);
                }

                // The star distribution is updated only when a stat object exists.
                // updateSelfRating runs later, so getSelfRating here still returns the previous
                // rating, whose bucket is decremented before the new bucket is incremented.
                if(getRatingSupporter().getRatingStat() != null) {
                    RatingStat ratingStat = getRatingSupporter().getRatingStat();
                    ratingStat.setRating(newRatingStat);
                    ratingStat.setRatingUsersCount(newUserCount);
                    if (getRatingSupporter().isSelfRated()) {
                        ratingStat.decreaseUserCount(getRatingSupporter().getSelfRating().getRatingStars());
                    }
                    ratingStat.increaseUserCount(rating.getRatingStars());
                    getRatingSupporter().updateRatingStat(ratingStat);
                }

                Toast.makeText(getContext(), "Your rating is successfully submitted. Thank you for rating.", Toast.LENGTH_LONG).show();

                // Stores the new rating as the user's own only after the averages and
                // distribution, which read the old one, are done.
                getRatingSupporter().updateSelfRating(rating);

                dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            try {
                // Shows the default error handling and then re-enables the inputs so the user can
                // retry.
                ForTrainertUtil.handleDefaultRetrofitError(getContext(), null, error);
                activateScreen();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Disables the review, the submit button and all five star holders, and shows the progress
     * bar.
     */
    private void freezeScreen() {
        isFreezed = true;
        editTextDesc.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        buttonSubmit.setEnabled(false);
        relativeHolderStar1.setClickable(false);
        relativeHolderStar2.setClickable(false);
        relativeHolderStar3.setClickable(false);
        relativeHolderStar4.setClickable(false);
        relativeHolderStar5.setClickable(false);

    }

    /**
     * Restores every control freezeScreen disabled; INVISIBLE hides the progress bar but keeps its
     * layout space.
     */
    private void activateScreen() {
        editTextDesc.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);

        buttonSubmit.setEnabled(true);
        relativeHolderStar1.setClickable(true);
        relativeHolderStar2.setClickable(true);
        relativeHolderStar3.setClickable(true);
        relativeHolderStar4.setClickable(true);
        relativeHolderStar5.setClickable(true);
        isFreezed = false;
    }

    private void prepareStarArray() {
        this.starImages = new ArrayList<>();
        starImages.add(imageViewStar1);
        starImages.add(imageViewStar2);
        starImages.add(imageViewStar3);
        starImages.add(imageViewStar4);
        starImages.add(imageViewStar5);
    }

    /**
     * An existing self rating wins over requestedStars, and the cursor is placed after its review
     * text.
     */
    private void refreshView() {
        if (getRatingSupporter().isSelfRated()) {
            setStarSelected(getRatingSupporter().getSelfRating().getRatingStars());
            editTextDesc.setText(getRatingSupporter().getSelfRating().getReview());
            editTextDesc.setSelection(getRatingSupporter().getSelfRating().getReview().length());
        } else {
            setStarSelected(requestedStars);
        }
    }

    /**
     * A positive tag is stored, fills that many stars and sets the matching label, so 4 gives
     * "Good". Values above 5 are stored but keep the label "Rating". A tag of 0 or less resets to
     * 0, clears the stars, disables submit and greys the label.
     */
    private void setStarSelected(int tag) {
        if (tag > 0) {
            dialogRatedStar = tag;
            ForTrainertUtil.setRatingStar(getContext(), dialogRatedStar, starImages, true);

            String statusText = "Rating";
            switch (dialogRatedStar) {
                case 1:
                    statusText = STAR_1_STATUS;
                    break;
                case 2:
                    statusText = STAR_2_STATUS;
                    break;
                case 3:
                    statusText = STAR_3_STATUS;
                    break;
                case 4:
                    statusText = STAR_4_STATUS;
                    break;
                case 5:
                    statusText = STAR_5_STATUS;
                    break;
                default:
                    break;
            }
            buttonSubmit.setEnabled(true);
            textViewStarSubtitle.setText(statusText);
            textViewStarSubtitle.setTextColor(getContext().getResources().getColor(R.color.ratingStarFillColor));
        } else {
            buttonSubmit.setEnabled(false);
            textViewStarSubtitle.setTextColor(getContext().getResources().getColor(R.color.google_gray_700));
            dialogRatedStar = 0;
            ForTrainertUtil.setRatingStar(getContext(), dialogRatedStar, starImages, false);
        }
    }

    /**
     * Looked up afresh on every call rather than cached, so it always reflects the manager's
     * current entry for the index.
     */
    private Rating.RatingSupporter getRatingSupporter() {
        if(currentActiveMode == MODE_COURSE) {
            return ActiveCourseManager.getCourse(activeRatingListenerIndex);
        } else if (currentActiveMode == MODE_COLLECTION) {
            return ActiveCollectionManager.getCollection(activeRatingListenerIndex);
        }
        return null;
    }
}
