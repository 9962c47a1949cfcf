/*
 * Runs the second step of an OTP flow: it says where the code was sent, checks the typed code with
 * the server, and lets the user ask for a new code after a one-minute countdown. The mode passed
 * to newInstance picks one of three pairs of server calls: enrolled-student verification, email
 * password recovery or mobile password recovery. The host OTPActivity must call refresh before the
 * user acts, because refresh copies enteredValue and enteredMobile from it and starts the
 * countdown, and the verify and resend calls read those copied fields. While a request is pending,
 * setScreenMode freezes the input and a progress dialog is shown. Both callbacks dismiss the
 * dialog, and failures reach an alert through handleSingleErrorResponse.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.fcm.TmFirebaseMessagingService;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.IWInputLayout;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Second step of the OTP flow: checks the code the user received and can request a new one.
 * Behaviour depends on mode, one of the OTPActivity MODE_ values.
 */
public class OTPVerificationFragment extends Fragment {

    /**
     * Set from the fragment arguments in onCreate. It picks the static texts in
     * setScreenForActiveMode, the endpoint in resendOTP and actionButtonClicked, and the SMS or
     * email wording in refresh.
     */
    private int mode;
    /**
     * Copied from OTPActivity in refresh, sent as the first argument of every verify call and
     * shown in the info line; null until refresh has run.
     */
    String enteredValue;
    /**
     * Also copied in refresh; every resend call sends this value whatever the mode, and on success
     * passes it back to goToVerificationScreen.
     */
    private String enteredMobile;

    /* View objects */
    TextView tvInfo;
    TextView btnAction;
    EditText editTextOtp;
    /**
     * Built in onViewCreated from the OTP container, text input layout and edit text;
     * isAllRequiredDetailsAvailable reports its errors through it.
     */
    IWInputLayout iwInputLayoutOtp;
    private ImageView imageview_buttonUp;
    ImageView imgIcon;

    LinearLayout llInputOtp;
    TextInputLayout tilOTP;
    TextView appBarTitle;

    TextView tvAutoReadMessage;
    /**
     * Null until refresh first starts a countdown, which is why onDestroy checks it; each refresh
     * assigns a new timer here.
     */
    CountDownTimer countDownTimer;
    TextView tvRemainingTime;
    Button btnResendOtp;


    enum ScreenMode {EDITING, FREEZE}

    private static final String ARG_MODE = "mode";

    public OTPVerificationFragment() {
        // Required empty public constructor
    }

    /**
     * The mode goes into the argument bundle rather than a field, so the framework hands it back
     * in onCreate when it recreates the fragment.
     */
    public static OTPVerificationFragment newInstance(int mode) {
        OTPVerificationFragment fragment = new OTPVerificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode keeps the int default 0.
        if (getArguments() != null) {
            mode = getArguments().getInt(ARG_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_otpverification, container, false);
        bindViews(v);
        return v;
    }

    private void bindViews(View v) {
        tvInfo = v.findViewById(R.id.tv_info);
        btnAction = v.findViewById(R.id.btn_action);
        llInputOtp = v.findViewById(R.id.ll_input_otp);
        tilOTP = v.findViewById(R.id.til_otp);
        editTextOtp = v.findViewById(R.id.et_otp);
        imgIcon = v.findViewById(R.id.img_icon);
        imageview_buttonUp = v.findViewById(R.id.imageView_button_up);
        // appBarTitle is only given text in the enrolled-student mode; the other modes keep the
        // layout's text.
        appBarTitle = v.findViewById(R.id.appBarTitle);
        tvAutoReadMessage = v.findViewById(R.id.tv_auto_read_message);
        tvRemainingTime = v.findViewById(R.id.tv_remaining_time);
        btnResendOtp = v.findViewById(R.id.btn_resend_otp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any click can reach isAllRequiredDetailsAvailable, which dereferences
        // iwInputLayoutOtp.
        prepareIWInputLayouts();
        setScreenForActiveMode();
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionButtonClicked();
            }
        });

        imageview_buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow uses the host activity's back handling; requireNonNull throws if
                // the fragment is detached.
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });

        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOTP();
            }
        });
    }

    /**
     * Asks the server for a new code for the current mode and sends enteredMobile, but only when
     * ForTrainertUtil.isDataAdapterOn returns true. The screen stays frozen behind an
     * indeterminate progress dialog until a callback arrives. On success,
     * OTPActivity.goToVerificationScreen is called with the same value.
     */
    public void resendOTP() {
        if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            setScreenMode(OTPSenderFragment.ScreenMode.FREEZE);
            final ProgressDialog dialog;
            dialog = ProgressDialog.show(getContext(), "Resending OTP", "Please wait...", true);

            // Email recovery calls resetPasswordByMail, enrolled-student verification calls
            // generateAuthOTP, and mobile recovery calls generateForgetPasswordOTP; the three
            // pairs of callbacks behave the same.
            switch (mode) {
                case OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL:
                    RetrofitHelper.getRetrofitService(getContext()).
                            resetPasswordByMail(enteredMobile, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    dialog.dismiss();
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    // A message field from the server is shown as a long toast;
                                    // without one, a fixed short toast is shown.
                                    if (jsonObject.has("message"))
                                        Toast.makeText(getContext(), jsonObject.get("message").getAsString(), Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(getContext(), "OTP has been sent.", Toast.LENGTH_SHORT).show();

                                    ((OTPActivity) Objects.requireNonNull(getActivity())).goToVerificationScreen(enteredMobile);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Input is re-enabled before the error dialog appears, so
                                    // after pressing OK the user can type again at once.
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    dialog.dismiss();
                                    handleSingleErrorResponse(getContext(), error, "Failed to send OTP. Please try again later.");
                                }
                            });

                    break;
                case OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT:
                    RetrofitHelper.getRetrofitService(getContext()).
                            generateAuthOTP(enteredMobile, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    dialog.dismiss();
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    if (jsonObject.has("message"))
                                        Toast.makeText(getContext(), jsonObject.get("message").getAsString(), Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(getContext(), "OTP has been sent.", Toast.LENGTH_SHORT).show();

                                    ((OTPActivity) Objects.requireNonNull(getActivity())).goToVerificationScreen(enteredMobile);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    dialog.dismiss();
                                    handleSingleErrorResponse(getContext(), error, "Failed to send OTP. Please try again later.");
                                }
                            });
                    break;
                case OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE:
                    RetrofitHelper.getRetrofitService(getContext()).
                            generateForgetPasswordOTP(enteredMobile, new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject jsonObject, Response response) {
                                    dialog.dismiss();
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    if (jsonObject.has("message"))
                                        Toast.makeText(getContext(), jsonObject.get("message").getAsString(), Toast.LENGTH_LONG).show();
                                    else
                                        Toast.makeText(getContext(), "OTP has been sent.", Toast.LENGTH_SHORT).show();

                                    ((OTPActivity) Objects.requireNonNull(getActivity())).goToVerificationScreen(enteredMobile);
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    dialog.dismiss();
                                    handleSingleErrorResponse(getContext(), error, "Failed to send OTP. Please try again later.");
                                }
                            });
                    break;
            }
        }
    }

    private void prepareIWInputLayouts() {
        // Wraps the three OTP views so an error can be set or cleared in one call.
        iwInputLayoutOtp = new IWInputLayout(llInputOtp, tilOTP, editTextOtp);
    }

    /**
     * Sets static text for each mode. refresh later replaces tvInfo with a message that includes
     * the entered value. The email mode keeps the layout's default hint and icon.
     */
    private void setScreenForActiveMode() {
        switch (mode) {
            case OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT:
                tilOTP.setHint("Enter OTP");
                tvInfo.setText("SMS with OTP is sent to your mobile.");
                appBarTitle.setText("Mobile Verification");
                imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_full_open_on_phone));
                break;
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL:
                tvInfo.setText("Email with OTP is sent to your email address.");
                break;
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE:
                tilOTP.setHint("Enter OTP");
                tvInfo.setText("SMS with OTP is sent to your mobile.");
                imgIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_full_open_on_phone));
                break;
        }
    }

    /**
     * Validation runs first and && short-circuits, so with an empty field the error is shown and
     * connectivity is not checked. The typed code is then sent with enteredValue to the mode's
     * verify endpoint. On success, enrolled-student verification clears the social login flag and
     * goes back. Recovery also clears the flag, then hands the returned User to
     * OTPActivity.openDialogToResetPassword.
     */
    private void actionButtonClicked() {
        if (isAllRequiredDetailsAvailable() && ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            setScreenMode(OTPSenderFragment.ScreenMode.FREEZE);
            String otp = editTextOtp.getText().toString();
            final ProgressDialog dialog = ProgressDialog.show(getContext(), "Checking OTP", "Please wait...", true);
            switch (mode) {
                case OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT:
                    RetrofitHelper.getRetrofitService(getContext()).
                            verifyAuthOTP(enteredValue, otp, new Callback<User>() {
                                @Override
                                public void success(User user, Response response) {
                                    dialog.dismiss();
                                    // Mode is always MODE_VERIFY_FOR_ENROLLED_STUDENT inside this
                                    // case, so success clears the social login flag and returns to
                                    // the previous screen.
                                    if (mode == OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT) {
                                        User.setSocialLoginFlag(getContext(), false);
                                        Objects.requireNonNull(getActivity()).onBackPressed();
                                    } else {
                                        Objects.requireNonNull(getActivity()).setResult(OTPActivity.RESULT_OTP_VERIFIED);
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    dialog.dismiss();
                                    handleSingleErrorResponse(getContext(), error, "Failed to verify OTP. Please try again later.");
                                }
                            });

                    break;
                case OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL:
                    RetrofitHelper.getRetrofitService(getContext()).
                            verifyForgetPasswordEmailOTP(enteredValue, otp, TmFirebaseMessagingService.currentFcmToken(getContext()), new Callback<User>() {
                                @Override
                                public void success(User user, Response response) {
                                    dialog.dismiss();
                                    if (mode == OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE || mode == OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL) {
                                        User.setSocialLoginFlag(getContext(), false);
                                        ((OTPActivity) Objects.requireNonNull(getActivity())).openDialogToResetPassword(user);
                                    } else {
                                        Objects.requireNonNull(getActivity()).setResult(OTPActivity.RESULT_OTP_VERIFIED);
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    dialog.dismiss();
                                    handleSingleErrorResponse(getContext(), error, "Failed to verify OTP. Please try again later.");
                                }
                            });

                    break;
                case OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE:
                    RetrofitHelper.getRetrofitService(getContext()).
                            verifyForgetPasswordMobileOTP(enteredValue, otp, TmFirebaseMessagingService.currentFcmToken(getContext()), new Callback<User>() {
                                @Override
                                public void success(User user, Response response) {
                                    dialog.dismiss();
                                    if (mode == OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE || mode == OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL) {
                                        User.setSocialLoginFlag(getContext(), false);
                                        ((OTPActivity) Objects.requireNonNull(getActivity())).openDialogToResetPassword(user);
                                    } else {
                                        Objects.requireNonNull(getActivity()).setResult(OTPActivity.RESULT_OTP_VERIFIED);
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    setScreenMode(OTPSenderFragment.ScreenMode.EDITING);
                                    dialog.dismiss();
                                    handleSingleErrorResponse(getContext(), error, "Failed to verify OTP. Please try again later.");
                                }
                            });

                    break;
            }
        }
    }

    /**
     * The fallback message is shown unless the error has a JSON body with an error field, whose
     * string replaces it. For example, a body {"error":"Invalid OTP"} shows "Invalid OTP", while a
     * failure with no body shows the fallback. Any exception while reading the body also leaves
     * the fallback in place.
     */
    private void handleSingleErrorResponse(Context context, RetrofitError error, String alternativeMessage) {
        if (error.getBody() != null) {
            try {
                // The verify calls type their body as User, so the error body is read as JSON here.
                JsonObject errorJO = (JsonObject) error.getBodyAs(JsonObject.class);
                if (errorJO != null && errorJO.has("error")) {
                    alternativeMessage = errorJO.get("error").getAsString();
                }
            } catch (Exception err) {

            }
        }
        promptErrorMessage(context, alternativeMessage);
    }

    /**
     * Used for both verify and resend failures, always titled Verification failed. OK selects all
     * text in the OTP field so the next keystrokes replace the old code.
     */
    private void promptErrorMessage(Context context, String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        editTextOtp.selectAll();
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton("OK", dialogClickListener).setTitle("Verification failed");
        builder.show();
    }

    /**
     * FREEZE makes the action button unclickable and disables the OTP field, so no second request
     * can start while one is pending; EDITING restores both. Resend also uses FREEZE, so its
     * button label reads as verifying too.
     */
    private void setScreenMode(OTPSenderFragment.ScreenMode screenMode) {
        boolean enable = false;
        switch (screenMode) {
            case EDITING:
                btnAction.setText("Verify OTP");
                btnAction.setClickable(true);
                enable = true;
                break;

            case FREEZE:
                btnAction.setClickable(false);
                btnAction.setText("Verifying OTP...");
                enable = false;
        }
        editTextOtp.setEnabled(enable);
    }

    /**
     * Only an empty field fails. Any other text, spaces included, passes and clears an earlier
     * error by setting an empty one.
     */
    private boolean isAllRequiredDetailsAvailable() {
        boolean allAvailable = true;

        if (editTextOtp.getText().toString().length() == 0) {
            iwInputLayoutOtp.setError("Please enter OTP");
            allAvailable = false;
        } else
            iwInputLayoutOtp.setError("");

        return allAvailable;
    }

    /**
     * Hides the resend button and shows a countdown of 60,000 ms that ticks every 1,000 ms. When
     * it ends, the label is hidden and the resend button is shown, so a new code can be requested
     * only a minute after each refresh.
     */
    private void startTimer() {

        tvRemainingTime.setVisibility(View.VISIBLE);
        btnResendOtp.setVisibility(View.GONE);

        // Clears the text left by an earlier countdown before the first tick writes to it.
        tvRemainingTime.setText("");

        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates to whole seconds: at 59,400 ms left, 59400 / 1000 is
                // 59, so the label reads "Resend OTP in 59 Seconds".
                tvRemainingTime.setText("Resend OTP in "
                        + Double.valueOf(millisUntilFinished / 1000).intValue() + " Seconds");
            }

            public void onFinish() {
                tvRemainingTime.setVisibility(View.GONE);
                btnResendOtp.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called by the host once a code has been sent. It clears the previous code, copies both
     * values from OTPActivity, rewrites the info line and starts the countdown. Verify and resend
     * read the copied fields, so this must run before the user can use them.
     */
    public void refresh() {
        editTextOtp.setText("");
        enteredValue = ((OTPActivity) Objects.requireNonNull(getActivity())).enteredValue;
        enteredMobile = ((OTPActivity) getActivity()).enteredMobile;

        // The mobile recovery and verification modes deliver by SMS. Any other mode is described as
        // email.
        if (mode == OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE || mode == OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT)
            tvInfo.setText("SMS with OTP is sent to " + enteredValue);
        else
            tvInfo.setText("Email with OTP is sent to " + enteredValue);

        startTimer();
    }
}
