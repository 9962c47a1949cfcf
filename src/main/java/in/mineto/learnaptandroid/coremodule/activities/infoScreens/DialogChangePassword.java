/*
 * Dialog that collects a new password and submits it in one of two modes. Callers create it with
 * newInstance, then set the mode and, for a reset, the user through setters before it is shown,
 * because onViewCreated reads the mode to set the title, hide the current-password field and
 * attach the matching submit listener. Each submit runs local validation, shows a progress dialog,
 * then calls the server. On a 422 response whose body has an error_message, that message is placed
 * on the current-password field. A successful reset also records the user as logged in and
 * restarts the start screen with a cleared back stack.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.main_tabs.StartActivity;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerRetrofitService;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogChangePassword extends DialogFragment {


    public static int MODE_RESET_PASSWORD = 1;
    public static int MODE_CHANGE_PASSWORD = 2;
    /**
     * 0 matches neither mode: the view keeps its layout defaults and the submit button gets no
     * listener, so tapping it does nothing.
     */
    int activeMode=0;
    View rootView;

    AppCompatEditText editTextCurrentPassword;
    AppCompatEditText editTextNewPassword, editTextConfirmNewPassword;

    TextInputLayout tlCurrentPassword, tlNewPassword, tlConfirmNewPassword;

    Button buttonChangePassword;
    Button buttonDismiss;

    TextView tvTitle;

    /**
     * Read only in reset mode, where it builds the reset service and becomes the live user after
     * success; change mode never uses it.
     */
    private User currentUser;

    public DialogChangePassword() {
    }

    public static DialogChangePassword newInstance() {
        Bundle args = new Bundle();
        DialogChangePassword fragment = new DialogChangePassword();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // Keeps this instance across configuration changes, so activeMode and currentUser, which
        // live only in fields set by setters and not in the arguments, survive a rotation.
        setRetainInstance(true);
    }

    private void bindViews(View rootView) {
        tlCurrentPassword = rootView.findViewById(R.id.tl_currentPassword);
        tlNewPassword = rootView.findViewById(R.id.tl_newPassword);
        tlConfirmNewPassword = rootView.findViewById(R.id.tl_confirmNewPassword);

        editTextCurrentPassword = rootView.findViewById(R.id.editText_currentPassword);
        editTextNewPassword = rootView.findViewById(R.id.editText_newPassword);
        editTextConfirmNewPassword = rootView.findViewById(R.id.editText_confirmNewPassword);

        buttonDismiss = rootView.findViewById(R.id.button_dismiss);
        buttonChangePassword = rootView.findViewById(R.id.button_changePassword);

        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dialog_change_password2, container, false);
        bindViews(rootView);
        return rootView;
    }

    public int getActiveMode() {
        return activeMode;
    }

    public void setActiveMode(int activeMode) {
        this.activeMode = activeMode;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mode-specific view setup and the submit listener both use activeMode as it is at
        // this moment; changing the mode later does not rebind them.
        setViewForMode();
        setDismissCLickListener();
        setSubmitClickListener();
    }

    private void setViewForMode(){
        if(activeMode==MODE_CHANGE_PASSWORD){
            buttonChangePassword.setText("Change Password");
        }else if(activeMode==MODE_RESET_PASSWORD){
            tvTitle.setText("Reset Password");
            buttonChangePassword.setText("Set New Password");
            // Reset mode hides the dismiss button, so the dialog offers no button to leave without
            // setting a password.
            buttonDismiss.setVisibility(View.INVISIBLE);
            editTextCurrentPassword.setVisibility(View.GONE);
        }
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    private void setSubmitClickListener(){
        if(activeMode==MODE_CHANGE_PASSWORD) {
            buttonChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isDataLocallyValid()) {
                        // Indeterminate progress dialog; each callback dismisses it before doing
                        // anything else.
                        final ProgressDialog dialog = ProgressDialog.show(getContext(), "Update password", "Please wait...", true);
                        ForTrainerRetrofitService retrofitService = RetrofitHelper.getRetrofitService(getContext());
                        // The server receives the current and new passwords; the confirmation
                        // field is only checked locally.
                        retrofitService.updatePassword(Objects.requireNonNull(editTextCurrentPassword.getText()).toString(), editTextNewPassword.getText().toString(), new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {
                                dialog.dismiss();
                                Toast.makeText(getContext(), "Password updated successfully", Toast.LENGTH_LONG).show();
                                // Only the success path closes this dialog; on failure it stays
                                // open so the user can correct the input and submit again.
                                DialogChangePassword.this.dismiss();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dialog.dismiss();
                                // Structured error handling applies only when there is a body and
                                // the status is 422; otherwise a generic toast is shown.
                                if (error.getBody() != null && Objects.requireNonNull(error.getResponse()).getStatus() == 422) {
                                    JsonParser jp = new JsonParser();
                                    JsonObject errorJson = (JsonObject) jp.parse(Objects.requireNonNull(error.getBody()).toString());
                                    if (errorJson.has("error_message")) {
                                        String message = errorJson.get("error_message").getAsString();
                                        tlCurrentPassword.setError(message);
                                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getContext(), "Failed to change password.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Failed to change password.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
        }else if(activeMode==MODE_RESET_PASSWORD) {

            buttonChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDataLocallyValid()) {
                        final ProgressDialog dialog = ProgressDialog.show(getContext(), "Setting new password", "Please wait...", true);
                        // Reset uses a service built from currentUser instead of the default
                        // service, and sends only the new password.
                        RetrofitHelper.getRetrofitServiceResetPasswordAfterCorrectOtp(getContext(), currentUser).resetPassword(editTextNewPassword.getText().toString(), new Callback<JsonObject>() {
                            @Override
                            public void success(JsonObject jsonObject, Response response) {

                                dialog.dismiss();
                                Toast.makeText(getContext(), "Password set successfully", Toast.LENGTH_LONG).show();
                                // Order: the social login flag is cleared, the user is stored as
                                // live and cached, and then StartActivity is launched on top with
                                // the back stack removed.
                                User.setSocialLoginFlag(getContext(), false);
                                launchNextScreenForLoggedInUser(currentUser);
                                StartActivity.launchAtTopAndRemoveBackStack(getContext());
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                dialog.dismiss();

                                if (error.getBody() != null && Objects.requireNonNull(error.getResponse()).getStatus() == 422) {
                                    JsonParser jp = new JsonParser();
                                    JsonObject errorJson = (JsonObject) jp.parse(Objects.requireNonNull(error.getBody()).toString());
                                    if (errorJson.has("error_message")) {
                                        String message = errorJson.get("error_message").getAsString();
                                        // Unlike change mode, no toast is shown here; the message
                                        // appears only as the field error.
                                        tlCurrentPassword.setError(message);
                                    } else {
                                        Toast.makeText(getContext(), "Failed to set new password.", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "Failed to set new password.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Marks the user as the live user, sets the session status, and refreshes the user cache, each
     * call made against the host activity.
     */
    private void launchNextScreenForLoggedInUser(User user) {
        user.setUserAsLiveUser(getActivity());
        // 1 marks the session as logged in
        User.setSessionStatus(1, getActivity());

        User.updateUserCache(getActivity());
    }

    /**
     * Clears all three errors first, so messages from a previous attempt don't linger. Problems
     * with the current and new passwords are all collected, each setting its own error; a problem
     * with the confirmation returns false at once. The minimum length is 6 in every field: new
     * "abc123" with confirm "abc124" passes both length checks and fails only on the mismatch.
     */
    private boolean isDataLocallyValid() {

        tlCurrentPassword.setError(null);
        tlConfirmNewPassword.setError(null);
        tlNewPassword.setError(null);
        boolean valid = true;

        // The current password is checked only in change mode, since reset mode hides that field.
        if (activeMode == MODE_CHANGE_PASSWORD){
            if (Objects.requireNonNull(editTextCurrentPassword.getText()).length() == 0) {
                tlCurrentPassword.setError("Can't be blank");
                valid = false;
            }
            else if (editTextCurrentPassword.getText().length() < 6) {
                tlCurrentPassword.setError(getString(R.string.error_signUp_password_short));
                valid = false;
            }
        }

        if (Objects.requireNonNull(editTextNewPassword.getText()).length() == 0) {
            tlNewPassword.setError("Can't be blank");
            valid = false;
        } else if (editTextNewPassword.getText().length() < 6) {
            tlNewPassword.setError(getString(R.string.error_signUp_password_short));
            valid = false;
        }

        if (Objects.requireNonNull(editTextConfirmNewPassword.getText()).length() == 0) {
            tlConfirmNewPassword.setError("Can't be blank");
            // These early returns give false for a blank, short or mismatched confirmation even if
            // the earlier checks passed; any errors already set stay visible.
            return false;
        } else if (editTextConfirmNewPassword.getText().length() < 6) {
            tlConfirmNewPassword.setError(getString(R.string.error_signUp_password_short));
            return false;
        } else if (!editTextConfirmNewPassword.getText().toString().equals(editTextNewPassword.getText().toString())) {

            tlConfirmNewPassword.setError("Must match with new password");
            return false;
        }
        // Reached only when the confirmation is long enough and matches, so the result is whatever
        // the earlier checks left in valid.
        return valid;
    }

    private void setDismissCLickListener(){
        buttonDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this dialog; no server call is made.
                DialogChangePassword.this.dismiss();
            }
        });
    }

}
