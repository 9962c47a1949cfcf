/*
 * Shows one contributor row: avatar, full name, optional @username and short description, with a
 * tap opening the user's profile. The recycler item carries the User, and its options list may
 * carry a flag that hides the divider below the row. A null user makes the row invisible while
 * keeping its space.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.User;

public class OverviewContributorViewHolder extends RecyclerView.ViewHolder {

    LinearLayout linearHolder;
    GThumb gthumb;
    TextView textViewFullName;
    TextView textViewShortDesc;
    TextView textViewUserName;
    View divider;

    public OverviewContributorViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        linearHolder = view.findViewById(R.id.linear_collection_holder);
        gthumb = view.findViewById(R.id.gthumb);
        textViewFullName = view.findViewById(R.id.textViewFullName);
        textViewUserName = view.findViewById(R.id.textViewUserName);
        textViewShortDesc = view.findViewById(R.id.textView_shortDesc);
        divider = view.findViewById(R.id.divider);
    }

    public void bindIWItem(final Context context, IWRecyclerItem iwRecyclerItem) {

        final User user = (User) iwRecyclerItem.getItem();

        if (user != null) {
            // Set visible again because a recycled row may have been hidden for a null user.
            linearHolder.setVisibility(View.VISIBLE);
            gthumb.loadThumbForName(user.getProfileImageThumbUrl(), user.getFirstName(), user.getLastName());
            textViewFullName.setText(user.getFullName());

            // Hide the divider
            if (iwRecyclerItem.getOptions() != null && (Boolean) iwRecyclerItem.getOptions().get(0)) {
                // Reached only when options is non-null and its first element is Boolean true; a
                // null options list keeps the divider visible.
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // Null and empty usernames both hide the field; "jdoe" shows as "@jdoe".
            if (user.getUsername() != null && user.getUsername().length() > 0) {
                textViewUserName.setVisibility(View.VISIBLE);
                textViewUserName.setText("@" + user.getUsername());
            } else {
                textViewUserName.setVisibility(View.GONE);
            }

            // Same null-or-empty rule as the username.
            if (user.getShortDescription() != null && user.getShortDescription().length() > 0) {
                textViewShortDesc.setVisibility(View.VISIBLE);
                textViewShortDesc.setText(user.getShortDescription());
            } else {
                textViewShortDesc.setVisibility(View.GONE);
            }
            // The listener captures this bind's user and context, and it is replaced on every bind
            // that has a non-null user.
            linearHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.launchProfileScreen(context);
                }
            });

        } else {
            // INVISIBLE keeps the row's space; texts and the click listener from an earlier bind
            // stay on the hidden view.
            linearHolder.setVisibility(View.INVISIBLE);
        }
    }
}
