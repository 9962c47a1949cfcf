/*
 * Builds the OTP request page for the mode passed in its arguments and sends the user's mobile
 * number or email to the matching service call. onViewCreated loads the user (verification mode
 * only), wraps the input views, and then sets the icon, texts and input type for the mode. A
 * button tap validates the input and locks the screen. It then shows a progress dialog and calls
 * generateForgetPasswordOTP, resetPasswordByMail or generateAuthOTP. On success it shows the
 * server's message and passes the entered text to OTPActivity.goToVerificationScreen. On failure
 * it unlocks the screen and shows the server's "error" text or a default message in an alert.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.IWInputLayout;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * creates view with multiple child views based on active mode.
 * launched by activities supporting OTPSent Process.
 * It could be sending details to OTPVerificationFragment through activity.
 */

public class OTPSenderFragment extends Fragment {

    TextView tvInfo,btnAction,appBarTitle;
    IWInputLayout iwInputLayoutNumber;
    LinearLayout llInputMobile;
    TextInputLayout tilMobile;
    EditText editTextMobile;
    ImageView imgIcon,imageview_buttonUp;

    /**
     * Not referenced by any code in this class.
     */
    private static final int MY_PERMISSION_READ_SMS =1;
    /**
     * Read from the arguments in onCreate; it decides the page layout, the validation and which
     * service call is made.
     */
    private int mode;
    private static final String ARG_MODE = "mode";
    /**
     * Set only in verification mode; setScreenForActiveMode reads its phone number.
     */
    User currentUser;

    /**
     * FREEZE locks the input and the button while a request is in flight; EDITING unlocks them.
     */
    enum ScreenMode{
        EDITING,
        FREEZE
    }

    /**
     * The mode goes into the arguments bundle rather than a field, so the fragment manager can
     * restore it when it recreates the fragment.
     */
    public static OTPSenderFragment newInstance(int mode) {

        OTPSenderFragment fragment = new OTPSenderFragment();
        Bundle args = new Bundle();
        args.putInt( ARG_MODE,mode );
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        // If no arguments were set, mode stays 0, which equals MODE_PASSWORD_RECOVERY_BY_MOBILE.
        if (getArguments()!=null){
            mode = getArguments().getInt( ARG_MODE );
        }
    }

    private void bindViews(View view) {
        tvInfo = view.findViewById( R.id.tv_info );
        btnAction = view.findViewById( R.id.btn_action );
        llInputMobile = view.findViewById( R.id.ll_input_mobile );
        tilMobile = view.findViewById( R.id.til_mobile );
        editTextMobile = view.findViewById( R.id.et_mobile );
        imgIcon = view.findViewById( R.id.img_icon);
        imageview_buttonUp = view.findViewById(R.id.imageView_button_up);
        appBarTitle =view.findViewById(R.id.appBarTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate( R.layout.fragment_otpsender , container,false);
        bindViews( view );
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );
        // Order matters: loadCurrentUser must run before setScreenForActiveMode, which calls
        // currentUser.getPhone() in verification mode.
        loadCurrentUser();
        prepareIWInputLayouts();
        setScreenForActiveMode();

        btnAction.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch calls actionButtonClicked, so the tap does the same thing in every
                // mode; the mode is handled inside that method.
                switch (((OTPActivity)getActivity()).activeMode ) {
                    case OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE:
                        actionButtonClicked();
                        break;
                    case OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL:
                        actionButtonClicked();
                        break;
                    case OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT:
                        actionButtonClicked();
                        break;
                    default:
                        actionButtonClicked();
                        break;
                }
            }

        } );


        imageview_buttonUp.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The up arrow in this page's layout delegates to the activity's back handling.
                getActivity().onBackPressed();
            }
        } );

    }

    private void loadCurrentUser() {
        if (mode==OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT){
            currentUser = User.getLiveUser(getContext());
        }
    }

    private void prepareIWInputLayouts() {
        iwInputLayoutNumber = new IWInputLayout( llInputMobile,tilMobile,editTextMobile );
    }

    private void setScreenForActiveMode() {
        switch (mode){
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE:
                // Mobile recovery uses a phone keypad and a hint asking for the registered number.
                imgIcon.setImageDrawable( getResources().getDrawable(R.drawable.common_full_open_on_phone) );
                tvInfo.setText("You will receive SMS with OTP");
                tilMobile.setHint( "Provide your registered mobile number" );
                editTextMobile.setInputType( InputType.TYPE_CLASS_PHONE);
                break;
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL:
                tvInfo.setText("You will receive an email with OTP. You may need to check your spam folder.");
                imgIcon.setImageDrawable( getResources().getDrawable(R.drawable.ic_mail_black_24dp) );
                tilMobile.setHint( "Provide your registered email address" );
                editTextMobile.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
                break;
            case OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT:

                // A stored phone number is filled in, the cursor is put at its end and the
                // keyboard is hidden, so the user can send at once. An empty or missing number
                // leaves the field blank.
                if (currentUser.getPhone() != null && currentUser.getPhone().length()>0) {
                    editTextMobile.setText( currentUser.getPhone() );
                    editTextMobile.setSelection( currentUser.getPhone().length() );
                    ForTrainertUtil.forceHideKeyBoard( getActivity() );
                }

                imgIcon.setImageDrawable( getResources().getDrawable(R.drawable.common_full_open_on_phone) );
                tilMobile.setHint( "10 Digit Mobile Number" );
                tvInfo.setText("You will receive SMS with OTP");
                // Only this mode overrides the title view in the page's layout.
                appBarTitle.setText("Mobile Verification");
                editTextMobile.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
    }

    private void actionButtonClicked() {

        // Validation failures show their message on the input layout and stop here, so no request
        // is sent.
        if (!isAllRequiredDetailsAvailable()) {
            return;
        }

        // Returns without sending when ForTrainertUtil.isDataAdapterOn reports false.
        if (!ForTrainertUtil.isDataAdapterOn(getContext(), null)) {
            return;
        }

        //Read EditText ;

        setScreenMode( ScreenMode.FREEZE );
        // The text is read after the screen is locked; it is the value sent to the service.
        final String inputEntered = editTextMobile.getText().toString();

        // This ProgressDialog.show overload makes the dialog non-cancelable, so it closes only
        // through dismiss() in a callback.
        final ProgressDialog dialog = ProgressDialog.show(getContext(), "Sending OTP", "Please wait...", true);


        switch ( mode ){
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE://send OTP to mobile
                RetrofitHelper.getRetrofitService(getContext())
                        .generateForgetPasswordOTP(inputEntered, new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject object, Response response) {
                                // The callback can arrive after the fragment has left its
                                // activity; returning early avoids using a null activity or
                                // context.
                                if (getActivity() == null) return;
                                dialog.dismiss();
                                setScreenMode( ScreenMode.EDITING );
                                // If the server reply has a "message" field, that text is shown in
                                // a long toast; otherwise a short generic confirmation is shown.
                                if (object.has("message")){
                                    Toast.makeText(OTPSenderFragment.this.getContext(),
                                            object.get("message").getAsString(),Toast.LENGTH_LONG ).show();
                                }else {
                                    Toast.makeText(OTPSenderFragment.this.getContext(),
                                            "OTP has been sent.",Toast.LENGTH_SHORT ).show();
                                }

                                ((OTPActivity)OTPSenderFragment.this.getActivity()).goToVerificationScreen
                                        (editTextMobile.getText().toString());

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (getActivity() == null) return;
                                setScreenMode( ScreenMode.EDITING );

                                dialog.dismiss();
                                // Unlocks the screen and shows the server's error text, falling
                                // back to the given default message.
                                handleSingleErrorResponse( getContext(), error , "Failed to send OTP. Please try again later.");
                            }
                        } );
                break;
            // Email recovery follows the same success and failure path as the mobile case; only
            // the service method differs.
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL: //send OTP to email
                RetrofitHelper.getRetrofitService(getContext())
                        .resetPasswordByMail(inputEntered, new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject object, Response response) {
                                if (getActivity() == null) return;
                                dialog.dismiss();
                                setScreenMode( ScreenMode.EDITING );

                                if (object.has("message")){
                                    Toast.makeText(OTPSenderFragment.this.getContext(),
                                            object.get("message").getAsString(),Toast.LENGTH_LONG ).show();
                                }else {
                                    Toast.makeText(OTPSenderFragment.this.getContext(),
                                            "OTP has been sent.",Toast.LENGTH_SHORT ).show();
                                }

                                ((OTPActivity)OTPSenderFragment.this.getActivity()).goToVerificationScreen
                                        (editTextMobile.getText().toString());

                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (getActivity() == null) return;
                                setScreenMode( ScreenMode.EDITING );

                                dialog.dismiss();
                                handleSingleErrorResponse( getContext(), error , "Failed to send OTP. Please try again later.");
                            }
                        } );

                break;
            // Mobile verification uses generateAuthOTP, and its callbacks are the same as in the
            // recovery cases.
            case OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT:
                RetrofitHelper.getRetrofitService(getContext()).generateAuthOTP(inputEntered, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject object, Response response) {
                        if (getActivity() == null) return;
                        dialog.dismiss();
                        setScreenMode( ScreenMode.EDITING );
                        if (object.has("message")){
                            Toast.makeText(OTPSenderFragment.this.getContext(),
                                    object.get("message").getAsString(),Toast.LENGTH_LONG ).show();
                        }else {
                            Toast.makeText(OTPSenderFragment.this.getContext(),
                                    "OTP has been sent.",Toast.LENGTH_SHORT ).show();
                        }

                        ((OTPActivity)OTPSenderFragment.this.getActivity()).goToVerificationScreen
                                (editTextMobile.getText().toString());

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() == null) return;

                        setScreenMode( ScreenMode.EDITING );

                        dialog.dismiss();
                        handleSingleErrorResponse( getContext(), error , "Failed to send OTP. Please try again later.");
                    }
                });
        }

    }

    /**
     * Converts the error body to a string and parses it as JSON; a string "error" field replaces
     * the default. Example: body {"error":"User not found"} makes the alert show "User not found".
     * If the body is not a JSON object, or "error" is not a string, the exception is swallowed and
     * the default message remains.
     */
    private void handleSingleErrorResponse(Context context, RetrofitError error, String defaultMessage) {
        String message = defaultMessage;
        if (error.getBody() != null){
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(error.getBody().toString());
                if (jsonObject != null && jsonObject.has("error")){
                     message = jsonObject.get( "error" ).getAsString();
                }
            }catch (Exception e){}

        }

        promptErrorMessage(context,message);
    }

    /**
     * Shows a titled alert. Its OK button selects all of the input text, so the user can type over
     * the rejected value straight away.
     */
    private void promptErrorMessage(Context context, String errorMessage) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        editTextMobile.selectAll();
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorMessage).setPositiveButton("OK", dialogClickListener).setTitle("Could not send OTP");
        builder.show();
    }


    /**
     * The button is made non-clickable rather than disabled, and its label shows the current
     * state.
     */
    private void setScreenMode(ScreenMode mode) {
        switch (mode){
            case FREEZE:
                editTextMobile.setEnabled( false );
                btnAction.setClickable( false );
                btnAction.setText( "Sending OTP..." );
                break;
            case EDITING:
                editTextMobile.setEnabled( true );
                btnAction.setText( "Send OTP" );
                btnAction.setClickable( true );
                break;
        }
    }

    /**
     * Sets the error text on the input layout as a side effect; an empty string clears it. Modes
     * not listed return false.
     */
    private boolean isAllRequiredDetailsAvailable() {

        switch (mode){
            // Both phone modes accept exactly 10 characters of any kind. For example, "98765"
            // (length 5) gets "Please provide valid mobile number" and returns false.
            case OTPActivity.MODE_VERIFY_FOR_ENROLLED_STUDENT:
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_MOBILE:
                String mobile = editTextMobile.getText().toString();
                if (mobile.length() == 0){
                    iwInputLayoutNumber.setError( "Please provide mobile number" );
                }else if (mobile.length() == 10){
                    iwInputLayoutNumber.setError( "" );
                    return true;
                }else {
                    iwInputLayoutNumber.setError("Please provide valid mobile number");
                }
                return false;
            // The email case ends without its own return, so an empty or invalid address falls
            // through to the final return false.
            case OTPActivity.MODE_PASSWORD_RECOVERY_BY_EMAIL:

                String email = editTextMobile.getText().toString();
                if (email.length()==0){
                    iwInputLayoutNumber.setError( "Please provide email address" );

                }else if (ForTrainertUtil.isValidEmailAddress(email)){
                    iwInputLayoutNumber.setError( "" );
                    return true;
                }else {
                    iwInputLayoutNumber.setError("Please provide valid email address");
                }
        }
        return false;
    }
}
