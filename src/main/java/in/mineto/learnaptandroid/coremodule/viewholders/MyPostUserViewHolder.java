/*
 * Binds one user in the list of people who liked a post. It shows the full name and a
 * circle-cropped profile image or a placeholder, and forwards taps on the profile area to the
 * activity's getUserProfile with the user's id.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.postScreens.PostLikeUsersActivity;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.PostLikeUser;
import in.mineto.learnaptandroid.coremodule.utilities.CircleTransform;

public class MyPostUserViewHolder extends RecyclerView.ViewHolder {


    CardView cardSection;
    ImageView gthumb;
    TextView textViewName;
    RelativeLayout relativeProfile;
    PostLikeUser postLikeUser;
    private Context context;

    public MyPostUserViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        cardSection = itemView.findViewById(R.id.card_section);
        relativeProfile = itemView.findViewById(R.id.relative_profile);
        gthumb = itemView.findViewById(R.id.gthumb);
        textViewName = itemView.findViewById(R.id.textView_name);
    }

    public void bindCRItem(Context context, IWRecyclerItem item, final PostLikeUsersActivity postLikeUsersActivity) {
        this.context = context;
        postLikeUser = (PostLikeUser) item.getItem();


        textViewName.setText(postLikeUser.getFullName());

        // With a URL the image loads only when a context was given; a null URL shows the
        // placeholder drawable through getResources, which returns the stored context.
        if (postLikeUser.getProfileImageUrl() != null) {
            if (context != null) loadImage();
        } else {
            gthumb.setImageDrawable(getResources().getDrawable(R.drawable.imageprofile));
        }

        // The listener reads the postLikeUser field when the tap happens, so after the holder is
        // rebound it opens the profile of the user bound last.
        relativeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postLikeUsersActivity.getUserProfile(postLikeUser.getId());
            }
        });
    }

    private void loadImage() {
        Picasso
                .with(context)
                .load(postLikeUser.getProfileImageUrl())
                .transform(new CircleTransform())
                .into(gthumb);
    }

    public Context getResources() {
        return context;
    }
}
