/*
 * Binds the row that invites the user to add a comment. It shows the current user's avatar in the
 * GThumb and forwards taps on the row to whichever fragment hosts the list. The two bindItem
 * overloads differ by host. The ItemFragment overload fetches the user from the server before
 * drawing the avatar. The StandaloneCommentFragment overload draws it at once from the locally
 * stored live user.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.StandaloneCommentFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.SharedImage;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddCommentViewHolder extends RecyclerView.ViewHolder{
    GThumb gthumb;
    LinearLayout linearHolder;
    View itemView;

    /**
     * Set by the success callback of the ItemFragment overload to the fetched user's profile
     * image; it stays null until that call returns.
     */
    private SharedImage profileImage =  null;

    public AddCommentViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        this.gthumb = itemView.findViewById(R.id.gthumb);
        this.linearHolder = itemView.findViewById(R.id.linear_holder);
    }

    public void bindItem(final Context context , final Course course , Item item , final ItemFragment itemFragment){
        int userId = User.getLiveUser(itemView.getContext()).getId();

        // The avatar appears only after this network call returns. On failure a toast is shown and
        // the thumbnail is left as it was. The click listener below is attached immediately,
        // whatever the outcome of the call.
        RetrofitHelper.getRetrofitService(itemView.getContext())
                .getUserDetails(userId, new Callback<User>() {
                    @Override
                    public void success(final User user, Response response) {
                        profileImage = user.getProfileImage();
                        // Uses the thumbnail URL, whereas the standalone overload passes the full
                        // profile image URL.
                        gthumb.loadThumbForName(user.getProfileImageThumbUrl(),
                                user.getFirstName() , user.getLastName());
                    }
                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(itemView.getContext(),
                                R.string.error_fortrainer_connection_undefined , Toast.LENGTH_SHORT)
                                .show();
                    }
                });

        this.linearHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemFragment.onAddCommentButtonClicked();
            }
        });

    }

    public void bindItem(final Context context , final Course course ,
                         Item item , final StandaloneCommentFragment standaloneCommentFragment){
        // No network call here, so the avatar is drawn as soon as the row binds.
        final User user = User.getLiveUser(context);
        this.gthumb.loadThumbForName(user.getProfileImageUrl() , user.getFirstName() , user.getLastName());
        this.linearHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                standaloneCommentFragment.onAddCommentButtonClicked();
            }
        });

    }
}
