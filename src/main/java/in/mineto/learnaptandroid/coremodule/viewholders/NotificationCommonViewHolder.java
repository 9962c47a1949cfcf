/*
 * Binds one notification row: an avatar, content text, time, a progress spinner, and a background
 * colour that marks whether the notification still awaits action. The NotificationAdapter passed
 * to the constructor is kept. On each bind it is handed, with the row position and the
 * NotificationFragment, to the click and long-press listeners that the Notification model builds
 * itself, so row taps are handled outside this class.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.NotificationFragment;
import in.mineto.learnaptandroid.coremodule.adapters.NotificationAdapter;
import in.mineto.learnaptandroid.coremodule.models.Notification;
import in.mineto.learnaptandroid.coremodule.models.User;

public class NotificationCommonViewHolder extends RecyclerView.ViewHolder {

    GThumb gThumb;
    TextView textView_content;
    TextView textView_time;
    RelativeLayout relative_notification;
    LinearLayout linear_optionHolder;
    ProgressBar progressBar;

    /**
     * Passed to each notification's click and long-press listeners on every bind.
     */
    NotificationAdapter notificationAdapter;


    public NotificationCommonViewHolder(View itemView, NotificationAdapter adapter) {
        super(itemView);
        bindViews(itemView);
        this.notificationAdapter = adapter;
    }

    private void bindViews(View view) {
        textView_content = view.findViewById(R.id.textView_content);
        textView_time = view.findViewById(R.id.textView_time);
        relative_notification = view.findViewById(R.id.relative_notification);
        linear_optionHolder = view.findViewById(R.id.linear_optionHolder);
        progressBar = view.findViewById(R.id.progressBar);
        gThumb = view.findViewById(R.id.gthumb);
    }


    /**
     * The avatar comes from the sender, falling back to the comment's author. If neither exists,
     * the avatar is hidden on this bind.
     */
    public void bindNotification(final Context context, final Notification notification, final int position, final NotificationFragment notificationFragment) {
        // Starts null so a row with neither a sender nor a comment author hides the avatar rather
        // than showing a recycled one.
        User user = null;
        if(notification!=null && notification.getSender()!=null) {
            user = notification.getSender();
        }
        else if(notification!=null && notification.getComment()!=null &&
                notification.getComment().getUser()!=null){
            user = notification.getComment().getUser();
        }

        if(user!=null) {
            gThumb.setVisibility(View.VISIBLE);
            gThumb.loadThumbForName(user.getProfileImageThumbUrl(),
                    user.getFirstName(), user.getLastName());
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space in the layout.
            gThumb.setVisibility(View.INVISIBLE);
        }

        // Both states are set on each bind, since a recycled row may still show the spinner from
        // an earlier notification.
        if(notification.isOnProgress()){
            progressBar.setVisibility(View.VISIBLE);
        }
        else {
            progressBar.setVisibility(View.GONE);
        }

        if (notification != null) {

            textView_content.setText(notification.getContentString());
            textView_time.setText(notification.getCreatedAt());

            // Notifications that still need action get the white card background; the others use
            // the home-screen background.
            if(!notification.isActionPending())
                relative_notification.setBackgroundColor(context.getResources().getColor(R.color.home_screen_bg));
            else
                relative_notification.setBackgroundColor(context.getResources().getColor(R.color.white_card_background));

            // Only a sender makes the avatar clickable; an avatar taken from the comment's author
            // gets no profile click.
            if (notification.getSender() != null) {
                gThumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notification.getSender().launchProfileScreen(context);
                    }
                });
            } else {
                // Clearing the listener stops a recycled row from opening the previous
                // notification's sender.
                gThumb.setOnClickListener(null);
            }

            // The model builds both listeners from the fragment, adapter and this row's position,
            // so tap and long-press behaviour is defined in Notification.
            relative_notification.setOnClickListener(notification.getNotificationClickListener(notificationFragment, notificationAdapter,
                    position, context));

            relative_notification.setOnLongClickListener(notification.getLongPressListener(context, notificationAdapter,
                    position, notificationFragment));


        }
    }
}
