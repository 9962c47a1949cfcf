/*
 * Shows a dialog where the user writes a comment and posts it either to an item, when an
 * ItemFragment was set, or to one image of an item's image gallery, when a
 * StandaloneCommentFragment was set. The host must call one of the two setters before the user
 * submits. Once the view exists, the dialog attaches the submit and close listeners, enables
 * submit only for non-blank text, fetches the live user's details for the thumbnail, and opens the
 * soft keyboard. Submitting freezes the screen and sends the trimmed text. The shared
 * commentResponse callback then passes the new Comment back to whichever fragment was set and
 * closes the dialog, or on failure unfreezes the screen and reports the error.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.StandaloneCommentFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.SharedImage;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogComposeNewComment extends DialogFragment {

    GThumb gthumb;
    EditText editTextComment;
    Button buttonSubmit;
    ImageView imageClose;
    ItemFragment itemFragment;
    ProgressBar progressBar;
    private SharedImage profileImage = null;
    private boolean isFreezed = false;
    private StandaloneCommentFragment standAloneFragment;



    /**
     * The width, height and courseId parameters are not stored, and the arguments Bundle is left
     * empty.
     */
    public static DialogComposeNewComment newInstance(int width, int height, int courseId) {

        Bundle args = new Bundle();
        DialogComposeNewComment fragment = new DialogComposeNewComment();
        fragment.setArguments(args);

        return fragment;
    }

    private void bindViews(View v){
        gthumb = v.findViewById(R.id.gthumb);
        editTextComment = v.findViewById(R.id.editText_comment);
        buttonSubmit = v.findViewById(R.id.button_submit);
        progressBar = v.findViewById(R.id.progressbar);
        imageClose = v.findViewById(R.id.imageClose);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so setting the layout here makes the dialog span
        // the full width while its height follows the content.
        Window window = getDialog().getWindow();
        // safety check
        Objects.requireNonNull(window);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_compose_comment_dialog, container, false);
        bindViews(v);
        // A window feature has to be requested before the window's content is set, which is why
        // this happens in onCreateView. Removing the title and clearing the background let the
        // inflated layout draw the whole dialog. setCancelable(false) stops the back key and
        // outside touches from closing it, which leaves imageClose as the way out.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(null);
        getDialog().setCancelable(false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setClickListeners();
        setTextWatcher();
        getProfile();
        openKeyboard();

    }

    public ItemFragment getItemFragment() {
        return itemFragment;
    }

    public void setItemFragment(ItemFragment itemFragment) {
        this.itemFragment = itemFragment;
    }

    private void setTextWatcher() {
        editTextComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button follows the trimmed text: "   " keeps it disabled, while " a "
                // enables it.
                if (s.toString().trim().length() > 0){
                    buttonSubmit.setEnabled(true);
                }else{
                    buttonSubmit.setEnabled(false);
                }
            }
        });
    }


    private void openKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard up as the dialog opens; the close and submit paths hide it
        // again with hideSoftInputFromWindow using the text field's window token.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    private void getProfile() {

        // Looks up the live user's id and fetches that user's details. On success it stores the
        // profile image and gives gthumb the thumbnail URL along with the first and last names.
        int liveUserId = User.getLiveUser(getContext()).getId();
        new RetrofitHelper();
        RetrofitHelper.getRetrofitService(getContext()).getUserDetails(liveUserId, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                profileImage = user.getProfileImage();
                gthumb.loadThumbForName(user.getProfileImageThumbUrl(),user.getFirstName(),user.getLastName());
            }

            @Override
            public void failure(RetrofitError error) {
                // The response can arrive after the dialog is detached, when getContext() is null,
                // so the toast is skipped in that case.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.error_fortrainer_connection_undefined,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setClickListeners() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and disables the text field before dismissing, so the
                // keyboard is not left open over the host screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
                editTextComment.setEnabled(false);
                getDialog().dismiss();
            }
        });
    }


    private void onSubmitClicked() {

        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                editTextComment.getWindowToken(), 0);

        // Trimmed text is sent; because submit is enabled only for non-blank trimmed text, this
        // string is non-empty when it comes from the button.
        String commentString = editTextComment.getText().toString().trim();

        // When isDataAdapterOn reports false, nothing is sent and the connection-unavailable toast
        // is shown instead.
        if (ForTrainertUtil.isDataAdapterOn(getContext(),null)){
            // The screen is frozen before the request so the text cannot be edited or resubmitted
            // while it is in flight. When both fragments are set, the item fragment wins.
            freezeScreen();
            if (getItemFragment() != null){
                RetrofitHelper.getRetrofitService(getContext()).uploadComment(getItemFragment().getItem().getId(),
                        commentString,commentResponse);
            }else if (getStandAloneFragment() != null){
                // A gallery comment is addressed by item id, gallery id, and the id of the child
                // image at the standalone fragment's sub-item position.
                RetrofitHelper.getRetrofitService(getContext()).uploadImageGalleryComment(getStandAloneFragment().getItem().getId(),
                        getStandAloneFragment().getItem().getItemImageGallery().getId(),
                        getStandAloneFragment().getItem().getItemImageGallery().getChildImages().get(getStandAloneFragment().getSubItemPosition()).getId(),
                        commentString,commentResponse);
            }
        }else{
            Toast.makeText(getContext(),getContext().getResources().getString(R.string.error_fortrainer_connection_unavailable),Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Both upload paths share this callback, and it checks the targets in the same order as
     * onSubmitClicked. On success the screen is not unfrozen, because the dialog is dismissed. Any
     * exception thrown while notifying the host or dismissing is caught and printed rather than
     * passed on.
     */
    Callback<Comment> commentResponse = new Callback<Comment>() {
        @Override
        public void success(Comment comment, Response response) {
            try {
                if (itemFragment != null){
                    itemFragment.onNewCommentPosted(comment);
                }else if (standAloneFragment != null){
                    standAloneFragment.onNewCommentPosted(comment);
                }
                dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            try {
                // Restores input before reporting the error. Unlike the initial setup, this also
                // makes the dialog cancelable.
                activateScreen();
                ForTrainertUtil.handleDefaultRetrofitError(getContext(),null,error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * freezeScreen and activateScreen undo each other's changes to the field, progress bar, submit
     * button and close icon, and isFreezed records which of the two ran last.
     */
    private void freezeScreen(){
        isFreezed = true;

        getDialog().setCancelable(false);
        editTextComment.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        buttonSubmit.setEnabled(false);

        imageClose.setVisibility(View.GONE);
    }

    private void activateScreen(){
        imageClose.setVisibility(View.VISIBLE);
        editTextComment.setEnabled(true);
        getDialog().setCancelable(true);
        progressBar.setVisibility(View.INVISIBLE);
        buttonSubmit.setEnabled(true);

        isFreezed = false;
    }

    public StandaloneCommentFragment getStandAloneFragment() {
        return standAloneFragment;
    }

    public void setStandAloneFragment(StandaloneCommentFragment standAloneFragment) {
        this.standAloneFragment = standAloneFragment;
    }
}
