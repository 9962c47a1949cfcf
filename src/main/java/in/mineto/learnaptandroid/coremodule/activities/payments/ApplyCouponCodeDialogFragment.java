/*
 * Shows a dialog where the user types a coupon code, checks that it is not empty, and asks the
 * server through Retrofit to apply it to either a course or a collection. One of two factory
 * methods stores the target id and type flags as arguments; onCreate reads them back, onCreateView
 * binds the views, and onViewCreated wires the buttons. Pressing Apply shows a progress overlay
 * and then runs the validation, the connectivity check and the request. On success the dialog
 * closes and hands the response and the entered code to the hosting context, which onAttach casts
 * to ApplyCouponCodeListener.
 */
package in.mineto.learnaptandroid.coremodule.activities.payments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.CouponCodeApplyPreviewApiResponse;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A dialog for entering a coupon code and applying it to a course or a collection.
 * Activities that contain this fragment must implement the
 * {@link ApplyCouponCodeDialogFragment.ApplyCouponCodeListener} interface.
 * Use the {@link ApplyCouponCodeDialogFragment#newInstanceForCourse} or
 * {@link ApplyCouponCodeDialogFragment#newInstanceForCollection} factory method to
 * create an instance of this fragment.
 */
public class ApplyCouponCodeDialogFragment extends DialogFragment {

    //region---------------------------------------> vars & const
    private static final String COURSE = "is_course";
    /**
     * Bundle keys shared by the factories and onCreate, so a write and its matching read always
     * use the same string.
     */
    private static final String COLLECTION = "is_collection";
    private static final String COURSEID = "course_id";
    private static final String COLLECTIONID = "collection_id";
    /**
     * Only the id that matches the factory used is put in the bundle; the other is read back by
     * getInt as 0.
     */
    public int courseId, collectionId;
    /**
     * Each factory sets exactly one of these to true; with no arguments both stay false and Apply
     * sends no request.
     */
    public boolean isCourse, isCollection;
    //endregion

    //region--------------------------------------> ui.components
    TextInputLayout tlCouponCode;
    AppCompatEditText editTextCouponCode;
    Button buttonCancel, buttonApply;
    ProgressBar progressBar;
    LinearLayout llMainDialogHolder;
    //endregion

    View rootView;

    /**
     * Assigned in onAttach from the host context; passData calls it after a successful apply.
     */
    ApplyCouponCodeListener applyCouponCodeListener;

    /**
     * Android recreates fragments through a public no-argument constructor, so all inputs travel
     * in the arguments bundle, not in constructor parameters.
     */
    public ApplyCouponCodeDialogFragment() {
        // Required empty public constructor
    }

    /**
     * For example, newInstanceForCourse(12) later gives courseId 12, collectionId 0, isCourse true
     * and isCollection false in onCreate.
     */
    public static ApplyCouponCodeDialogFragment newInstanceForCourse(int cCourseId) {
        ApplyCouponCodeDialogFragment fragment = new ApplyCouponCodeDialogFragment();
        Bundle args = new Bundle();
        args.putInt(COURSEID, cCourseId);
        args.putBoolean(COURSE, true);
        args.putBoolean(COLLECTION, false);
        fragment.setArguments(args);
        return fragment;
    }

    public static ApplyCouponCodeDialogFragment newInstanceForCollection(int cCollectionId) {
        ApplyCouponCodeDialogFragment fragment = new ApplyCouponCodeDialogFragment();
        Bundle args = new Bundle();
        args.putInt(COLLECTIONID, cCollectionId);
        args.putBoolean(COURSE, false);
        args.putBoolean(COLLECTION, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys that are absent read as 0 or false, which is why the unused id ends up as 0.
        if (getArguments() != null) {
            courseId = getArguments().getInt(COURSEID);
            collectionId = getArguments().getInt(COLLECTIONID);
            isCourse = getArguments().getBoolean(COURSE);
            isCollection = getArguments().getBoolean(COLLECTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.dialog_fragment_apply_coupon_code, container, false);
        // The views must be bound here, because setClickListener in onViewCreated uses buttonApply
        // and buttonCancel.
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        tlCouponCode = rootView.findViewById(R.id.tl_coupon_code);
        editTextCouponCode = rootView.findViewById(R.id.editText_coupon_code);
        buttonCancel = rootView.findViewById(R.id.button_cancel);
        buttonApply = rootView.findViewById(R.id.button_apply);
        progressBar = rootView.findViewById(R.id.progress_bar);
        llMainDialogHolder = rootView.findViewById(R.id.ll_main_dialog_holder);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setClickListener();
    }

    private void setClickListener() {
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before validation runs; setApplyClickListener hides it
                // again on every branch that sends no request.
                progressBar.setVisibility(View.VISIBLE);
                llMainDialogHolder.setBackgroundColor(getResources().getColor(R.color.black_transparent));
                setApplyClickListener();

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    /**
     * The checks run in order: local validation, then ForTrainertUtil.isDataAdapterOn, then a
     * request for whichever type flag is set. A failing check resets the progress bar and
     * background.
     */
    private void setApplyClickListener() {
        if (isDataLocallyValid()) {
            if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
                if (isCourse) {
                    // Sends the type "Course", the course id and the entered text; requireNonNull
                    // throws NullPointerException if the field returns a null Editable.
                    RetrofitHelper.getRetrofitService(getContext()).applyCouponCode("Course", courseId, Objects.requireNonNull(editTextCouponCode.getText()).toString(), new Callback<CouponCodeApplyPreviewApiResponse>() {
                        @Override
                        public void success(CouponCodeApplyPreviewApiResponse couponCodeApplyPreviewApiResponse, Response response) {
                            // Only the status "failed" is treated as a rejection: it shows the
                            // server's message on the input layout and keeps the dialog open for
                            // another try. Any other status counts as success.
                            if (couponCodeApplyPreviewApiResponse.getApplyStatus().equals("failed")) {
                                // If the fragment is no longer attached when the reply arrives,
                                // the view and resource calls below are skipped.
                                if (getContext() == null) return;
                                tlCouponCode.setError(couponCodeApplyPreviewApiResponse.getFailedMessage());
                                progressBar.setVisibility(View.GONE);
                                llMainDialogHolder.setBackgroundColor(getResources().getColor(R.color.white));
                            } else {
                                progressBar.setVisibility(View.GONE);
                                dismiss();
                                // The code is read from the field again after dismiss, so the
                                // listener receives the text exactly as it was submitted.
                                passData(couponCodeApplyPreviewApiResponse, editTextCouponCode.getText().toString());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Network or conversion errors end here; the user sees only a generic
                            // message, and the dialog stays open.
                            if (getContext() == null) return;
                            progressBar.setVisibility(View.GONE);
                            llMainDialogHolder.setBackgroundColor(getResources().getColor(R.color.white));
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // This is a separate if rather than an else, but the factories never set both
                // flags, so only one request goes out.
                if (isCollection) {
                    RetrofitHelper.getRetrofitService(getContext()).applyCouponCode("Collection", collectionId, Objects.requireNonNull(editTextCouponCode.getText()).toString(), new Callback<CouponCodeApplyPreviewApiResponse>() {
                        @Override
                        public void success(CouponCodeApplyPreviewApiResponse couponCodeApplyPreviewApiResponse, Response response) {
                            if (couponCodeApplyPreviewApiResponse.getApplyStatus().equals("failed")) {
                                if (getContext() == null) return;
                                tlCouponCode.setError(couponCodeApplyPreviewApiResponse.getFailedMessage());
                                progressBar.setVisibility(View.GONE);
                                llMainDialogHolder.setBackgroundColor(getResources().getColor(R.color.white));
                            } else {
                                progressBar.setVisibility(View.GONE);
                                dismiss();
                                passData(couponCodeApplyPreviewApiResponse, editTextCouponCode.getText().toString());
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (getContext() == null) return;
                            progressBar.setVisibility(View.GONE);
                            llMainDialogHolder.setBackgroundColor(getResources().getColor(R.color.white));
                            Toast.makeText(getContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } else {
                // No request is made; the overlay is removed and a connection-unavailable message
                // is shown.
                progressBar.setVisibility(View.GONE);
                llMainDialogHolder.setBackgroundColor(getResources().getColor(R.color.white));
                Toast.makeText(getContext(), getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
            }
        } else {
            // isDataLocallyValid has already set the input error, so only the overlay needs
            // removing.
            progressBar.setVisibility(View.GONE);
            llMainDialogHolder.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }


    /**
     * Forwards the server response and the applied code to the host through the listener captured
     * in onAttach.
     */
    public void passData(CouponCodeApplyPreviewApiResponse couponCodeApplyPreviewApiResponse, String s) {
        applyCouponCodeListener.couponCodeAppliedSuccessfully(couponCodeApplyPreviewApiResponse, s);
    }

    private boolean isDataLocallyValid() {
        boolean isValid = true;
        // Clears any earlier error, including a server failure message, so only the current check
        // decides what is shown.
        tlCouponCode.setError(null);
        // Only the length is checked, so a code made only of spaces passes and is sent to the
        // server.
        if (Objects.requireNonNull(editTextCouponCode.getText()).length() == 0) {
            isValid = false;
            tlCouponCode.setError("Please,Enter Coupon Code");
        }

        return isValid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement
        // ApplyCouponCodeListener, so the dialog fails as soon as it attaches rather than later.
        applyCouponCodeListener = (ApplyCouponCodeListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Called once per successful apply, after the dialog has been dismissed.
     */
    public interface ApplyCouponCodeListener {
        void couponCodeAppliedSuccessfully(CouponCodeApplyPreviewApiResponse applyPreviewApiResponse, String couponCodeApplied);
    }
}
