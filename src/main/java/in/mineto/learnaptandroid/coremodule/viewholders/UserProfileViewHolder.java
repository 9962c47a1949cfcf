/*
 * Fills the profile header for any user. The name is always shown, while email, phone and the edit
 * icon appear only when isSameAsLoggedInUser is true; in that case a tap on the main holder opens
 * EditProfileActivity. When its URL is non-null, the original-size profile image is loaded through
 * Picasso with CircleTransform. bindUser stores the user in a field that loadPicture and the click
 * listener both read, so it must run before either.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.edit.EditProfileActivity;
import in.mineto.learnaptandroid.coremodule.utilities.CircleTransform;

public class UserProfileViewHolder extends RecyclerView.ViewHolder {


    /**
     * The most recently bound user. loadPicture reads it, and so does the click listener at tap
     * time, rather than using a copy captured at bind time.
     */
    private User user;
    private LinearLayout rlBasicInfo;

    private RelativeLayout rlImage;
    private ImageView imgProfile;
    private TextView tvName;
    private TextView tvEmail;
    private TextView tvPhone;
    private RelativeLayout loadingPanelInfo;
    private RelativeLayout rlMainHolder;
    private ImageView imgEditProfileIcon;

    public UserProfileViewHolder(View itemView) {
        super(itemView);

        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        this.rlBasicInfo = itemView.findViewById(R.id.rl_basic_info);
        this.rlImage = itemView.findViewById(R.id.rl_image);
        this.imgProfile = itemView.findViewById(R.id.img_profile);
        this.tvName = itemView.findViewById(R.id.tv_name);
        this.tvEmail = itemView.findViewById(R.id.tv_email);
        this.tvPhone = itemView.findViewById(R.id.tv_phone);
        this.loadingPanelInfo = itemView.findViewById(R.id.loadingPanelInfo);
        this.rlMainHolder = itemView.findViewById(R.id.rl_main_holder);
        this.imgEditProfileIcon = itemView.findViewById(R.id.img_edit_profile_icon);
    }

    public void bindUser(final Context context, User user) {
        this.user = user;
        // Every view's visibility is set in both branches because the holder may be reused for a
        // different user. For someone else, email and phone are hidden and never filled in.
        if(user.isSameAsLoggedInUser(context)){
            imgEditProfileIcon.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.VISIBLE);
            tvPhone.setVisibility(View.VISIBLE);
            tvName.setText(this.user.getFullName());
            tvEmail.setText(this.user.getEmail());
            tvPhone.setText(this.user.getPhone());
        }else{
            imgEditProfileIcon.setVisibility(View.GONE);
            tvName.setText(this.user.getFullName());
            tvEmail.setVisibility(View.GONE);
            tvPhone.setVisibility(View.GONE);
        }
        // getProfileImage() is dereferenced directly, so it must be non-null. When only the URL is
        // null, no load starts and imgProfile is left as it is.
        if (this.user.getProfileImage().getOriginalImageUrl()!= null) {
            loadPicture(context);
        }
        rlMainHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at click time, so tapping someone else's header does nothing.
                if (UserProfileViewHolder.this.user.isSameAsLoggedInUser(context)) {
                    Intent intent = new Intent(context, EditProfileActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }


    private void loadPicture(Context context) {
        // Resets opacity to fully visible before the load. Picasso fetches the URL, crops it to a
        // circle and places the result in imgProfile.
        imgProfile.setAlpha(1f);
        Picasso.with(context)
                .load(user.getProfileImage().getOriginalImageUrl())
                .transform(new CircleTransform())
                .into(imgProfile);
    }


}
