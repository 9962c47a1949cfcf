/*
 * Lets the signed-in user edit name, email and phone, and replace the profile picture, inside a
 * retained fragment. Views are bound in onCreateView. onViewCreated then fills the fields from the
 * live User and fetches the server copy of the user to show the current picture. Update validates
 * the fields and sends them. On success, if a picture was picked, it chains a user fetch, a
 * pre-signed URL request, a background PUT of the cropped PNG bytes and a server notification. The
 * picked image moves between these steps through shared fields (tempImageFile, bitmapdata, myURL,
 * profileImage) rather than parameters, so each step relies on an earlier one having set them.
 */
package in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.PreSignedUrl;
import in.mineto.learnaptandroid.coremodule.models.SharedImage;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.CircleTransform;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.views.DialogChangePassword;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

import java.net.HttpURLConnection;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EditBasicInfo extends Fragment implements User.UserDetailChangeListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    AppCompatEditText editText_firstName,editText_email,editText_phone;
    TextInputLayout tl_firstName,tl_email,tl_phone;

    User currentUser;
    Button bnUpdate;

    EditProfileActivityFragment editFragment;

    ProgressBar progressBar;

    //Profile pic functionality
    ImageView imageView_profilePic;
    /**
     * Circular copy shown faded while an upload runs; it is hidden whenever a loaded bitmap is put
     * into imageView_profilePic.
     */
    ImageView imageView_profilePic_temp;
    TextView textView_changePassword;
    private UploadImage uploadImage;
    /**
     * Pre-signed URL from fetchPreSignedUrl; it is parsed into myURL before the upload task
     * starts.
     */
    private String uploadUrl;
    ByteArrayOutputStream bos;
    /**
     * PNG bytes of the cropped picture, written by onActivityResult and sent as the PUT body by
     * UploadImage, so the upload does not read the temp file back.
     */
    byte[] bitmapdata;
    Bitmap tempBitmap;
    /**
     * Becomes non-null once a picture has been picked and written; updateClicked uses it to decide
     * whether to start the image upload chain.
     */
    File tempImageFile;
    ProgressBar progressBar_image;
    private Bitmap bm;
    /**
     * The live User with the edited fields applied, set by getTempUserFromFilledDetails and stored
     * as the live user after a successful update.
     */
    User uploadedUser;
    /**
     * Target of the PUT, read by UploadImage.doInBackground; startUserImageUpload sets it before
     * the task executes.
     */
    URL myURL = null;

    /**
     * Server-side image record. Its id is needed by fetchPreSignedUrl and notifyServerAboutImage,
     * so one of the user fetches must load it first.
     */
    private SharedImage profileImage = null;

    /**
     * Evaluated once per fragment instance. With setRetainInstance the same name survives
     * rotation, and the URL request and the server notification send the same value, so both refer
     * to one file.
     */
    private String imageName = "profile_" + System.currentTimeMillis() + ".png";

    private OnFragmentInteractionListener mListener;
    /**
     * Host activity captured in onAttach; used as the Context for toasts, Picasso, Retrofit and
     * the content resolver.
     */
    Activity mActivity;

    public EditBasicInfo() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle, so onCreate can read them back when the system
     * recreates the fragment.
     */
    public static EditBasicInfo newInstance(String param1, String param2) {
        EditBasicInfo fragment = new EditBasicInfo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View v_root) {
        tl_firstName = v_root.findViewById(R.id.tl_firstName);
        tl_email = v_root.findViewById(R.id.tl_email);
        tl_phone = v_root.findViewById(R.id.tl_phone);

        editText_firstName = v_root.findViewById(R.id.editText_firstName);
        editText_email = v_root.findViewById(R.id.editText_email);
        editText_phone = v_root.findViewById(R.id.editText_phone);

        bnUpdate = v_root.findViewById(R.id.bn_update);

        progressBar = v_root.findViewById(R.id.progressbar);

        imageView_profilePic = v_root.findViewById(R.id.imageView_profilePic);
        imageView_profilePic_temp = v_root.findViewById(R.id.imageView_profilePic_temp);
        progressBar_image = v_root.findViewById(R.id.progressbar_image);
        textView_changePassword = v_root.findViewById(R.id.textView_changePassword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Keeps this instance, and with it the picked-image fields and imageName, across
        // configuration changes. The listener registered next is removed in onDestroy, matching
        // the fragment's lifetime.
        this.setRetainInstance(true);
        User.registerUserChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v_root = inflater.inflate(R.layout.fragment_edit_basic_info, container, false);
        bindViews(v_root);
        return v_root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after bindViews has set every view it uses and before the click listeners are
        // attached.
        loadUserSpecificDetails();

        //Setting event listeners
        bnUpdate.setOnClickListener(updateClickListener);
        imageView_profilePic.setOnClickListener(picChooserClickedListener);
        textView_changePassword.setOnClickListener(changePasswordClickListener);

    }

    /**
     * Overwrites whatever the user has typed with the live User's values. OnUserDetailsChanged
     * also calls it, so a change notification resets unsaved edits.
     */
    private void loadUserSpecificDetails() {

        currentUser = User.getLiveUser(mActivity);

        editText_firstName.setText(currentUser.getFullName());
        editText_email.setText(currentUser.getEmail());
        editText_phone.setText(currentUser.getPhone());

        //load profile picture
        loadUserProfileImage();
    }

   /*
   Function to load the profile picture of the user.
   */
    private void loadPicture() {
        // Undoes the fade set by IMAGE_UPLOADING. onBitmapLoaded swaps the temp view for the real
        // one; on failure the temp view stays visible.
        imageView_profilePic_temp.setAlpha((float) 1);
        Picasso.with(mActivity)
                .load(profileImage.getOriginalImageUrl())
                .transform(new CircleTransform())
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imageView_profilePic.setImageBitmap(bitmap);
                        imageView_profilePic.setVisibility(View.VISIBLE);
                        imageView_profilePic_temp.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });


    }

    /**
     * Forwards only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public void setEditFragment(EditProfileActivityFragment editFragment) {
        this.editFragment = editFragment;
    }


    View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateClicked();
        }
    };

    private void updateClicked() {
        if(areAllRequiredDetailsAvailable()){
            // The connection is checked first. Without one, only a snackbar is shown and the
            // screen stays editable.
            if(ForTrainertUtil.isDataAdapterOn(mActivity,null)){

                // Freezing before the request stops a second tap from sending a duplicate update
                // while the first is in flight.
                setScreenMode(ScreenMode.FREEZE);
                //Update details

                User tempUser = getTempUserFromFilledDetails();
                final ProgressDialog progressDialog = ProgressDialog.show(mActivity,"Profile","Updating...",true);

                // Only the text fields go in this request; the picture is sent separately by the
                // chain started in success.
                RetrofitHelper.getRetrofitService(mActivity).updateUser(tempUser.getFullName(), tempUser.getEmail(), tempUser.getPhone(), new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        //On successful update
                        //1. Start the image upload if a new image was picked

                        if(tempImageFile != null){
                            // Starts the chain user fetch, pre-signed URL, upload, notify. It is
                            // asynchronous, so it keeps running after this callback returns and
                            // the screen is closed below.
                            loadUserDetails();
                        }

                        //2. Update user details from server
                        User.updateUserDetailsFromServer(mActivity,progressDialog);

                        //3. Update the local copy of user
                        uploadedUser.setUserAsLiveUser(mActivity);

                        // The field errors are cleared with an empty string, which removes
                        // messages left by an earlier 422 failure.
                        progressDialog.dismiss();
                        tl_email.setError("");
                        tl_phone.setError("");
                        tl_firstName.setError("");
                        setScreenMode(ScreenMode.EDITING);

                        Toast.makeText(mActivity,getString(R.string.profile_update_successful),Toast.LENGTH_LONG).show();
                        // Closes the screen through the host's back handling; requireNonNull
                        // throws if the fragment is no longer attached.
                        Objects.requireNonNull(getActivity()).onBackPressed();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        setScreenMode(ScreenMode.EDITING);
                        progressDialog.dismiss();
                        // A 422 is read as a validation failure whose body has an "errors" object
                        // of field arrays; only the first message of each known key is shown. For
                        // example, {"errors":{"email":["has already been taken"]}} sets the email
                        // error to "Email has already been taken". "mobile" and "phone" both go to
                        // the phone field, so when both exist the "phone" message, set last,
                        // remains.
                        if(error.getResponse()!= null && error.getResponse().getStatus() == 422){
                            JsonObject responseObj = (JsonObject) error.getBodyAs(JsonObject.class);
                            JsonObject errorObj = responseObj.getAsJsonObject("errors");
                            String errorString;
                            if(errorObj.has("email")){
                                errorString = errorObj.getAsJsonArray("email").get(0).getAsString();
                                tl_email.setError("Email "+errorString);
                            }
                            if(errorObj.has("mobile")){
                                errorString = errorObj.getAsJsonArray("mobile").get(0).getAsString();
                                tl_phone.setError("Phone "+errorString);
                            }
                            if(errorObj.has("phone")){
                                errorString = errorObj.getAsJsonArray("phone").get(0).getAsString();
                                tl_phone.setError("Phone "+errorString);
                            }
                            if(errorObj.has("please")){
                                errorString = errorObj.getAsJsonArray("please").get(0).getAsString();
                                tl_email.setError("Please "+errorString);
                            }
                        }else {
                            // Every other failure, including one with no HTTP response, goes to
                            // the shared handler.
                            ForTrainertUtil.handleDefaultRetrofitError(mActivity,getView(), error);
                        }
                    }
                });

            }else {
                Snackbar.make(Objects.requireNonNull(getView()), getString(R.string.error_fortrainer_connection_undefined), Snackbar.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Applies the typed values to the User returned by getLiveUser and keeps it in uploadedUser
     * for the success callback to store.
     */
    private User getTempUserFromFilledDetails() {
        String fullname,email,phone;
        fullname = editText_firstName.getText().toString();
        email = editText_email.getText().toString();
        phone = editText_phone.getText().toString();

        uploadedUser = User.getLiveUser(mActivity);
        uploadedUser.setFullName(fullname);
        uploadedUser.setEmail(email);
        uploadedUser.setPhone(phone);

        return uploadedUser;
    }

    /**
     * Checks every field instead of stopping at the first failure, so all errors show at once;
     * each field that passes has its error cleared.
     */
    private boolean areAllRequiredDetailsAvailable() {
        String fullname,email,phone;
        fullname = editText_firstName.getText().toString();
        email = editText_email.getText().toString();
        phone = editText_phone.getText().toString();

        boolean allAns = true;

        // The name check uses the raw length; unlike the phone blank check, it does not trim.
        if(fullname.length() == 0){
            tl_firstName.setError(getString(R.string.error_signUp_name_blank));
            allAns=false;
        }else tl_firstName.setError("");

        if(phone.trim().equals("")){
            tl_phone.setError(getString(R.string.error_phone_blank));
            allAns=false;
        } else if(phone.length() != 10){
            tl_phone.setError(getString(R.string.error_phone_length));
            allAns=false;
        }else {
            tl_phone.setError("");
        }

        //email
        if(email.length() > 0){
            if (email.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9-]+\\.[a-zA-Z0-9-.]+$")) {
                tl_email.setError("");
            }else{
                allAns=false;
                tl_email.setError(getString(R.string.error_signUp_email_format));
            }
        }else{
            allAns=false;
            tl_email.setError(getString(R.string.error_signUp_email_blank));
        }

        return allAns;
    }

    /**
     * Only EDITING enables the three inputs; every other mode disables them. The image modes leave
     * the update button and progress bar untouched. IMAGE_UPLOADING makes the picture unclickable
     * until IMAGE_NORMAL restores the chooser listener.
     */
    private void setScreenMode(ScreenMode mode) {
        boolean editable;
        switch (mode){
            case EDITING:
                progressBar.setVisibility(View.GONE);
                bnUpdate.setText("Update");
                bnUpdate.setClickable(true);
                editable = true;
                break;

            case FREEZE:
                editable = false;
                bnUpdate.setClickable(false);
                bnUpdate.setText("Updating...");
                progressBar.setVisibility(View.VISIBLE);
                break;

            case IMAGE_UPLOADING:
                editable = false;
                imageView_profilePic_temp.setAlpha((float) 0.5);
                imageView_profilePic.setVisibility(View.GONE);
                imageView_profilePic.setOnClickListener(null);
                imageView_profilePic.setClickable(false);
                break;

            case IMAGE_NORMAL:
                editable = false;
                progressBar_image.setVisibility(View.GONE);
                imageView_profilePic.setVisibility(View.VISIBLE);
                imageView_profilePic.setOnClickListener(picChooserClickedListener);
                imageView_profilePic.setClickable(true);
                break;

            default:
                editable = false;
                break;
        }

        tl_firstName.setEnabled(editable);
        tl_email.setEnabled(editable);
        tl_phone.setEnabled(editable);
    }


    /**
     * Called through the User listener registration when the live details change; it reloads the
     * fields and re-fetches the picture.
     */
    @Override
    public void OnUserDetailsChanged() {
        loadUserSpecificDetails();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        User.deregisterUserChangeListener(this);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    View.OnClickListener picChooserClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            launchPicChooser();
        }
    };


    /**
     * Offers image pickers, with the camera as an extra entry. Because the fragment starts the
     * chooser, the result comes back to this fragment's onActivityResult under PICK_IMAGE_REQUEST.
     */
    public void launchPicChooser(){
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT, null);

        contentSelectionIntent.setType("image/*");
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Choose from");

        Intent[] intentArray = new Intent[]{cameraIntent};
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, EditProfileActivity.PICK_IMAGE_REQUEST);
    }



    /**
     * Parses the URL into myURL for the task. A malformed URL only prints the trace and no upload
     * happens. With no picked file, a generic error toast is shown instead.
     */
    public void startUserImageUpload(String strUrl) {

        if (tempImageFile != null) {
            try {
                myURL = new URL(strUrl);
                uploadImage = new UploadImage();
                uploadImage.execute(tempImageFile);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick leaves tempBitmap and tempImageFile as they were.
        if (requestCode == EditProfileActivity.PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            // Picker results carry a content Uri. A camera capture started without an output Uri
            // returns a small bitmap in the "data" extra instead. decodeStream returns null for
            // content it cannot decode, which skips the save below.
            if (data.getData() != null) {
                try {

                    // Get the Uri of the selected file

                    Uri uri = data.getData();

                    ContentResolver resolver = mActivity.getContentResolver();

                    InputStream inputStream = resolver.openInputStream(uri);

                    tempBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Bundle extras = data.getExtras();
                // Throws if the result carried neither a Uri nor extras.
                Objects.requireNonNull(extras);
                tempBitmap = (Bitmap) extras.get("data");
            }


            if (tempBitmap != null) {
                // The name in the cache directory is fixed, so each pick replaces the previous
                // file; FileOutputStream truncates any existing contents.
                tempImageFile = new File(mActivity.getCacheDir(), "tempImage");
                try {
                    tempImageFile.createNewFile();
                    bos = new ByteArrayOutputStream();

                    //Crop the tempBitmap
                    int x,y,height,width;

                    int w = tempBitmap.getWidth();
                    int h = tempBitmap.getHeight();
                    // Centre-crops a square with the shorter side. For 1200x800, h<w gives
                    // x=(1200-800)/2=200, y=0 and side 800, keeping columns 200 to 999. For
                    // 600x900, x=0, y=150 and side 600.
                    if(h<w){
                        x = (w-h)/2;
                        y = 0;
                        height = h;
                        width = h;
                    }else{
                        x=0;
                        y = (h - w)/2;
                        height = w;
                        width = w;
                    }
                    tempBitmap = Bitmap.createBitmap(tempBitmap, x,y,width, height);

                    // PNG is lossless, so the quality value has no effect; the bytes are kept in
                    // bitmapdata for the upload.
                    tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    bitmapdata = bos.toByteArray();

                    //write the bytes in file
                    FileOutputStream fos = new FileOutputStream(tempImageFile);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();

                    if (tempImageFile != null) {
                        // This only previews the picked image; nothing is uploaded until Update
                        // succeeds.
                        Picasso.with(mActivity)
                                .load(new File(tempImageFile.toURI()))
                                .transform(new CircleTransform())
                                .into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        imageView_profilePic.setImageBitmap(bitmap);
                                        imageView_profilePic.setVisibility(View.VISIBLE);
                                        imageView_profilePic_temp.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                        Toast.makeText(mActivity, "Error loading image", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                });

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs profileImage to be set. It requests an upload URL for imageName and then starts the
     * upload; on failure it only shows the error message.
     */
    private void fetchPreSignedUrl() {

        RetrofitHelper.getRetrofitService(mActivity).fetchPresignedUrl(profileImage.getId(), getImageName(), new Callback<PreSignedUrl>() {
            @Override
            public void success(PreSignedUrl preSignedUrl, Response response) {
                uploadUrl = preSignedUrl.getPreSignedUrl();
                startUserImageUpload(uploadUrl);

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }



    public String getImageName() {
        return imageName;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }



    /*
      Uploads the cropped profile image to the pre-signed URL in the background.
    */
    private class UploadImage extends AsyncTask<File, Integer, String> {

        /**
         * Ignores the passed file and sends bitmapdata to myURL. It returns "positive" only for
         * HTTP 200; any other status or an IOException gives "negative".
         */
        @Override
        protected String doInBackground(File... params) {

            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) myURL.openConnection();
                // Allow output
                conn.setDoOutput(true);

                conn.setRequestMethod("PUT");
                conn.setRequestProperty("Content-Type", "application/octet-stream");

                OutputStream out = conn.getOutputStream();

                new ByteArrayOutputStream();

                out.write(bitmapdata);
                out.flush();
                // getResponseCode completes the request and reads the status line.
                if (conn.getResponseCode() == 200) {
                    return "positive";

                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return "negative";
        }

        /**
         * Runs on the main thread before doInBackground. It shows the circular preview in both
         * image views and locks the picture against a new pick.
         */
        @Override
        protected void onPreExecute() {
            Bitmap c = new CircleTransform().transform(tempBitmap);
            imageView_profilePic_temp.setImageBitmap(c);
            imageView_profilePic.setImageBitmap(c);
            setScreenMode(ScreenMode.IMAGE_UPLOADING);
        }

        @Override
        protected void onPostExecute(String s) {
            // Restores the picture controls whatever the upload outcome.
            setScreenMode(ScreenMode.IMAGE_NORMAL);
            imageView_profilePic_temp.setAlpha((float) 1);
            if (s.equals("positive")) {
                // Tells the server the named file is in place under this image id; the returned
                // User supplies the new URLs.
                RetrofitHelper.getRetrofitService(mActivity).notifyServerAboutImage(profileImage.getId(), imageName, new Callback<User>() {
                    @Override
                    public void success(User dummyUser, Response response) {
                        User liveUser = User.getLiveUser(mActivity);
                        liveUser.setProfileImageThumbUrl(dummyUser.getProfileImageThumbUrl());

                        //Fall back to the thumbnail when the full image URL is not available.
                        if(dummyUser.getProfileImageUrl() == null){
                            liveUser.setProfileImageUrl(dummyUser.getProfileImageThumbUrl());
                        }else {
                            liveUser.setProfileImageUrl(dummyUser.getProfileImageUrl());
                        }
                        // Uses the same choice as the live user: the full image URL when present,
                        // otherwise the thumbnail.
                        Picasso.with(mActivity)
                                .load(dummyUser.getProfileImageUrl() != null ? dummyUser.getProfileImageUrl() : dummyUser.getProfileImageThumbUrl())
                                .transform(new CircleTransform())
                                .into(new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        imageView_profilePic.setImageBitmap(bitmap);
                                        imageView_profilePic.setVisibility(View.VISIBLE);
                                        imageView_profilePic_temp.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {

                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                });
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ForTrainertUtil.handleDefaultRetrofitError(mActivity, getView(), error);
                    }
                });

            } else {
                // After a failed upload, it reloads the server's current picture and shows an
                // error.
                loadPicture();
                Toast.makeText(mActivity, mActivity.getString(R.string.error_profile_update), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches the server copy of the user to get the image record. When there is no original URL,
     * the picture view is shown as it is and picking is enabled; otherwise the image is loaded.
     */
    public void loadUserProfileImage() {

        final int userId = User.getLiveUser(getContext()).getId();
        RetrofitHelper.getRetrofitService(getContext()).getUserDetails(userId, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                profileImage = user.getProfileImage();

                if (profileImage.getOriginalImageUrl() == null) {
                    progressBar_image.setVisibility(View.GONE);
                    imageView_profilePic.setVisibility(View.VISIBLE);
                    imageView_profilePic.setOnClickListener(picChooserClickedListener);
                    imageView_profilePic.setClickable(true);

                } else {
                    loadPicture();
                }


            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, R.string.error_fortrainer_connection_undefined, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same fetch as loadUserProfileImage, but only to refresh profileImage so fetchPreSignedUrl
     * has an id; the displayed image is not touched.
     */
    public void loadUserDetails() {

        final int userId = User.getLiveUser(getContext()).getId();
        RetrofitHelper.getRetrofitService(getContext()).getUserDetails(userId, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                profileImage = user.getProfileImage();
                fetchPreSignedUrl();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, mActivity.getString(R.string.error_profile_update), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * EDITING and FREEZE are used around the text update; IMAGE_NORMAL and IMAGE_UPLOADING are
     * used around the picture upload.
     */
    enum ScreenMode{
        EDITING,FREEZE,IMAGE_NORMAL,IMAGE_UPLOADING
    }

    /**
     * Shows the password dialog through the host's support fragment manager; the cast requires the
     * host to be an AppCompatActivity.
     */
    View.OnClickListener changePasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //Show dialog change password
            DialogChangePassword dialogChangePassword = DialogChangePassword.newInstance();
            dialogChangePassword.show(((AppCompatActivity)mActivity).getSupportFragmentManager(),"Buddy as");
        }
    };

}
