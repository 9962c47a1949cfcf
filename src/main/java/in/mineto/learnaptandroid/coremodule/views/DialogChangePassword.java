/*
 * Shows a dialog where the signed-in user changes their password, checking the fields locally
 * before calling the server. onCreateView inflates the layout, and bindViews stores the three
 * input layouts, three text fields and two buttons; onViewCreated then attaches the button
 * listeners, so those listeners rely on bindViews having run first. The change button runs
 * isDataLocallyValid, and only when every field passes does it show a blocking progress dialog and
 * send the current and new passwords through updatePassword. On success the dialog closes with a
 * toast; on failure it shows the server's error_message when there is one, or a generic message
 * otherwise.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogChangePassword extends DialogFragment {

    View rootView;
    TextInputLayout tl_currentPassword,tl_newPassword,tl_confirmNewPassword;
    AppCompatEditText editText_currentPassword,editText_newPassword,editText_confirmNewPassword;
    Button button_dismiss,button_changepassword;
    public DialogChangePassword() {
    }

    /**
     * The arguments Bundle is empty, so getArguments() in onCreate returns a Bundle with no keys
     * rather than null.
     */
    public static DialogChangePassword newInstance() {

        Bundle args = new Bundle();
        DialogChangePassword dialog = new DialogChangePassword();
        dialog.setArguments(args);
        return dialog;
    }

    private void bindViews(View v) {
        tl_currentPassword = v.findViewById(R.id.tl_currentPassword);
        tl_newPassword = v.findViewById(R.id.tl_newPassword);
        tl_confirmNewPassword = v.findViewById(R.id.tl_confirmNewPassword);
        editText_currentPassword = v.findViewById(R.id.editText_currentPassword);
        editText_newPassword = v.findViewById(R.id.editText_newPassword);
        editText_confirmNewPassword = v.findViewById(R.id.editText_confirmNewPassword);
        button_dismiss = v.findViewById(R.id.button_dismiss);
        button_changepassword = v.findViewById(R.id.button_changePassword);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Keeps this fragment instance and its fields across activity recreation, such as a
        // rotation, while onCreateView still rebuilds the view each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_changepassword,container,false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDismissCLickListener();
        setChangePasswordClickListener();
    }

    private void setChangePasswordClickListener() {
        button_changepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is sent while any field fails, and the failing fields already show their
                // errors on their input layouts.
                if(isDataLocallyValid()){
                    // The progress dialog is not cancelable and is dismissed first thing in both
                    // callbacks, so it stays up for exactly the length of the request.
                    final ProgressDialog dialog = ProgressDialog.show(getContext(),"Update password","Please wait...",true);

                    RetrofitHelper.getRetrofitService(getContext()).updatePassword(editText_currentPassword.getText().toString(),
                            editText_newPassword.getText().toString(), new Callback<JsonObject>() {
                                @Override
                                public void success(JsonObject result, Response response) {
                                    dialog.dismiss();
                                    Toast.makeText(getContext(),"Password updated successfully",Toast.LENGTH_LONG).show();
                                    dismiss();
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    dialog.dismiss();
                                    // network errors carry no response
                                    if(error.getResponse()!=null && error.getResponse().getStatus()==422){
                                        JsonObject jsonObject = (JsonObject)error.getBodyAs(JsonObject.class);
                                        if(jsonObject.has("error_message")){
                                            String errorMsg = jsonObject.get("error_message").getAsString();
                                            tl_currentPassword.setError(errorMsg);
                                            Toast.makeText(getContext(),errorMsg,Toast.LENGTH_LONG).show();
                                        }else {
                                            Toast.makeText(getContext(),"Failed to change password",Toast.LENGTH_LONG).show();
                                        }
                                    }else{
                                        Toast.makeText(getContext(),"Failed to change password",Toast.LENGTH_LONG).show();
                                    }


                                }
                            });

                }

            }
        });
    }

    /**
     * Clears all three errors first so messages from an earlier attempt do not linger. It then
     * checks every field without stopping at the first failure, so the user sees all problems at
     * once. For each field, empty text gives "Can't be blank" and fewer than 6 characters gives
     * the short-password string; text is not trimmed, so spaces count toward the length. Only the
     * confirm field is compared with the new password, and only once it has at least 6 characters.
     * For example, new "abcdef" with confirm "abcdeg" sets the mismatch error and returns false.
     */
    private boolean isDataLocallyValid() {

        tl_currentPassword.setError(null);
        tl_confirmNewPassword.setError(null);
        tl_newPassword.setError(null);

        boolean isValid = true;

        if (editText_currentPassword.getText().length() == 0) {
            tl_currentPassword.setError("Can't be blank");
            isValid = false;
        } else if (editText_currentPassword.getText().length() < 6) {
            tl_currentPassword.setError(getString(R.string.error_signUp_password_short));
            isValid = false;
        }

        if (editText_newPassword.getText().length()==0){
            tl_newPassword.setError("Can't be blank");
            isValid = false;
        }else if(editText_newPassword.getText().length()<6){
            tl_newPassword.setError(getString(R.string.error_signUp_password_short));
            isValid = false;
        }

        if(editText_confirmNewPassword.getText().length()==0){
            tl_confirmNewPassword.setError("Can't be blank");
            isValid = false;
        }else if(editText_confirmNewPassword.getText().length()<6){
            tl_confirmNewPassword.setError(getString(R.string.error_signUp_password_short));
            isValid = false;
        }else if(!editText_confirmNewPassword.getText().toString().equals(editText_newPassword.getText().toString())){
            tl_confirmNewPassword.setError("Must match with new password");
            isValid = false;
        }
        return isValid;
    }

    private void setDismissCLickListener() {
        button_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
