/*
 * Shows one user as an avatar plus full name in a horizontally scrolling list. Tapping either the
 * avatar or the surrounding layout calls launchProfileScreen for that user.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.User;

public class UserHScrollingThumbViewHolder extends RecyclerView.ViewHolder {
    GThumb gThumb;
    TextView textViewName;
    LinearLayout linearHolder;

    public UserHScrollingThumbViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View v) {
        linearHolder = v.findViewById(R.id.linearHolder);
        gThumb = v.findViewById(R.id.gthumb);
        textViewName = v.findViewById(R.id.textViewName);
    }
    /**
     * context and user are final so the click listeners can capture them. Each bind replaces both
     * listeners, so a recycled row opens the profile of the user it now shows.
     */
    public void bindUser(final Context context, final User user){
        gThumb.loadThumbForName(user.getProfileImageThumbUrl(),user.getFirstName(),user.getLastName());
        gThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.launchProfileScreen(context);
            }
        });
        textViewName.setText(user.getFullName());
        linearHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.launchProfileScreen(context);
            }
        });
    }
}
