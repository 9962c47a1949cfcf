/*
 * Binds one row of a user list: avatar, full name, username and an optional short description.
 * Rank and points are written into their text views, but those views and their icons are then
 * hidden on every bind. Getters hand the inner views to callers. setProfileOpenerListener, called
 * separately from bindUser, makes relative_holder open ProfileActivity for the user.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.show.ProfileActivity;

public class UserRecyclerViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView_institute;
    GThumb gThumb;
    TextView textView_name, textView_userName, textView_rank, textView_points, textView_organizations;
    RelativeLayout relative_organizations,relative_username,relative_holder;
    ImageView imageViewRank,imageViewPoint;


    /**
     * The item view passed to the constructor, returned by getRootView.
     */
    View rootView;

    public UserRecyclerViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        bindViews(itemView);
    }

    private void bindViews(View v) {
        this.textView_name = v.findViewById(R.id.textView_user_name);
        this.textView_userName = v.findViewById(R.id.textview_user_username);
        this.textView_rank = v.findViewById(R.id.textview_user_rank);
        this.textView_points = v.findViewById(R.id.textView_xps);
        this.textView_organizations = v.findViewById(R.id.textview_user_organizations);

        this.relative_organizations = v.findViewById(R.id.relative_user_organizations);
        this.relative_username = v.findViewById(R.id.relative_user_username);

        this.relative_holder= v.findViewById(R.id.relative_holder);
        this.imageView_institute = v.findViewById(R.id.image_institute);
        this.gThumb = v.findViewById(R.id.gthumb);
        this.imageViewRank = v.findViewById(R.id.image_rank);
        this.imageViewPoint = v.findViewById(R.id.image_point);
    }


    /**
     * Sets every field on each call, since the holder may be reused for another user.
     */
    public void bindUser(Context context, User user){
        gThumb.loadThumbForName(user.getProfileImageThumbUrl(),user.getFirstName(),user.getLastName());
        getTextView_name().setText(user.getFullName());
        getTextView_userName().setText(user.getUsername());



        // The description row shows only for a non-null, non-empty string. It is not trimmed, so "
        // " still shows while "" hides the row.
        if (user.getShortDescription()!=null&&user.getShortDescription().length()>0){
            relative_organizations.setVisibility(View.VISIBLE);
            textView_organizations.setText(user.getShortDescription());
        }else{
            relative_organizations.setVisibility(View.GONE);
        }

        // The null checks cover layouts that lack these ids, where findViewById returned null. The
        // leading "" makes the argument a String, so setText takes the CharSequence overload and
        // does not treat a number as a resource id.
        if (getTextView_points()!=null) {
            getTextView_points().setText("" + user.getPoints());
        }
        if (getTextView_rank()!=null) {
            getTextView_rank().setText("" + user.getRank());
        }
        // Runs after the texts above are set, so rank and points stay hidden unless a caller makes
        // these views visible again, for example through getTextView_rank.
        imageViewPoint.setVisibility(View.GONE);
        imageViewRank.setVisibility(View.GONE);
        textView_rank.setVisibility(View.GONE);
        textView_points.setVisibility(View.GONE);
    }

    public ImageView getImageView_institute() {
        return imageView_institute;
    }

    /**
     * The row's tap target; setProfileOpenerListener attaches its listener here.
     */
    public RelativeLayout getRelative_holder() {
        return relative_holder;
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getTextView_name() {
        return textView_name;
    }

    public TextView getTextView_userName() {
        return textView_userName;
    }

    public TextView getTextView_rank() {
        return textView_rank;
    }

    public TextView getTextView_points() {
        return textView_points;
    }

    public TextView getTextView_organizations() {
        return textView_organizations;
    }

    public RelativeLayout getRelative_organizations() {
        return relative_organizations;
    }

    public RelativeLayout getRelative_username() {
        return relative_username;
    }

    /**
     * bindUser does not call this, so callers must invoke it on each bind. Each call replaces the
     * previous listener, so a recycled row opens the user it currently shows.
     */
    public void setProfileOpenerListener(final Context context, final User user){
        getRelative_holder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfileActivity.class);
                // Lets startActivity work when context is not an Activity, since starting an
                // activity from such a context requires this flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The intent returned by getFillIntentDetails replaces the local one and is the
                // one started, carrying the user's details to ProfileActivity.
                intent = user.getFillIntentDetails(intent);
                context.startActivity(intent);
            }
        });
    }
}
