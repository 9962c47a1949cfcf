/*
 * Shows an options dialog for one notification, offering to flip its pending-action flag, open the
 * course item it refers to, open the sender's profile, or delete it. The caller must call
 * setElements before the view is created; that call stores the notification, adapter, owning
 * fragment and row position, and decides from the item id, section id, course and sender whether
 * the visit-item and profile rows apply. onViewCreated then labels the read row, hides rows that
 * do not apply, and wires listeners. Each listener changes the notification through the fragment,
 * redraws the stored adapter row where needed, and dismisses.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.NotificationFragment;
import in.mineto.learnaptandroid.coremodule.adapters.NotificationAdapter;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.Notification;

public class DialogNotificationOption extends DialogFragment  {

    LinearLayout linear_optionRead,linear_visitItem,linear_openProfile,linear_delete;
    ImageView imageView_iconRead;
    TextView textViewRead,textView_profile;
    Notification notification;
    NotificationAdapter adapter;
    Context context;
    /**
     * Adapter row index used by notifyItemChanged; it is only set in setElements, so it must match
     * the row the notification sits in.
     */
    int position;
    View rootView;
    private NotificationFragment  notificationFragment;
    /**
     * Both flags start true and only setElements turns them off; together they decide whether a
     * row is visible and whether it gets a click listener.
     */
    boolean showuser=true;
    boolean showItem=true;

    /**
     * Looks up the option rows and labels by id; applyVisibilities and setClickListeners
     * dereference these, so this must run first.
     */
    private void bindViews(View view) {
        linear_optionRead=view.findViewById(R.id.linear_optionRead);
        linear_visitItem=view.findViewById(R.id.linear_optionVisitItem);
        linear_openProfile=view.findViewById(R.id.linear_optionOpenProfile);
        linear_delete=view.findViewById(R.id.linear_optionDelete);
        imageView_iconRead=view.findViewById(R.id.imageView_iconRead);
        textViewRead=view.findViewById(R.id.textView_read);
        textView_profile=view.findViewById(R.id.textView_openProfile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.layout_notification_dialog, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A dialog that the system restores has had no setElements call, so it closes.
        if (notification == null) {
            dismissAllowingStateLoss();
            return;
        }
        applyVisibilities();
        setClickListeners();
    }

    private void setClickListeners() {
        final DialogNotificationOption dialog=this;
        linear_optionRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the inverse of the current flag, so a pending notification becomes done
                // and a done one becomes pending; the row is then redrawn.
                notificationFragment.markActionPending(notification,!notification.isActionPending());
                adapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });

        // The listener is attached only when the row is shown; a hidden row has no handler.
        if(showItem) {
            linear_visitItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notificationFragment.markActionPending(notification,false);
                    adapter.notifyItemChanged(position);
                    // Passes the comment id when the notification carries a comment, otherwise -1,
                    // plus a fixed -1 as the last argument.
                    Course.launchCoursePlayerOnItem(context,notification.getCourse(),notification.getSectionId(),notification.getItemId(),
                            notification.getComment()!=null ? notification.getComment().getId() : -1, -1);
                    dialog.dismiss();
                }
            });
        }
        if(showuser) {
            linear_openProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the profile also clears the pending flag and redraws the row only
                    // when there is no item row; with an item row, the flag is left unchanged.
                    if(!showItem) {
                        notificationFragment.markActionPending(notification, false);
                        adapter.notifyItemChanged(position);
                    }
                    notification.getSender().launchProfileScreen(context);
                    dialog.dismiss();
                }
            });
        }
        linear_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion goes through the fragment by notification object, not by position, and
                // this listener does not notify the adapter itself.
                notificationFragment.deleteNotificationAtPosition(notification);
                dialog.dismiss();
            }
        });

    }

    /**
     * A pending notification shows a check icon with "Mark as done". Otherwise it shows a close
     * icon tinted black with "Mark as undone". The visit and profile rows are VISIBLE or GONE
     * according to the two flags.
     */
    private void applyVisibilities() {
        if(notification.isActionPending()) {
            imageView_iconRead.setImageResource(R.drawable.ic_check);
            textViewRead.setText("Mark as done");
        }else{
            imageView_iconRead.setImageResource(R.drawable.ic_close_white_24dp);
            imageView_iconRead.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
            textViewRead.setText("Mark as undone");
        }
        if(showItem) {
            linear_visitItem.setVisibility(View.VISIBLE);
        }else{
            linear_visitItem.setVisibility(View.GONE);
        }
        if(showuser) {
            linear_openProfile.setVisibility(View.VISIBLE);
        }else{
            linear_openProfile.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the dialog is shown. The flags only move from true to false here, so
     * calling it again on the same instance cannot re-enable a row.
     */
    public void setElements(Context context, Notification notification, NotificationAdapter adapter,
                            NotificationFragment notificationFragment, int position) {
        this.notification=notification;
        this.adapter=adapter;
        this.position=position;
        this.context=context;
        this.notificationFragment=notificationFragment;
        // Any one of a zero item id, a missing course or a zero section id hides the visit row;
        // for example, item 12 with section 0 gives showItem false.
        if(notification.getItemId()==0 || (this.notification.getCourse()==null) || this.notification.getSectionId()==0){
            showItem=false;
        }
        if(notification.getSender()==null){
            showuser=false;
        }
    }

}
