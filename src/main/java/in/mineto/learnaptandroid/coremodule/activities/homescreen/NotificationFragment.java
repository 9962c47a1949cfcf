/*
 * Shows the signed-in user's notifications in a paged RecyclerView, fetching them from the server
 * through RetrofitHelper in pages of PER_PAGE items. A full reload (first open, retry, swipe
 * refresh, delete-all, or a user change with unread items) resets the paging counters and calls
 * fetchNextPage. The adapter's page-end callback then calls fetchNextPage again to append the next
 * page. The first page marks everything as read, both locally and on the server. The first load is
 * deferred until the tab becomes visible, tracked by initLoadCompleted. Per-row actions (delete,
 * action-pending) find the row by its index in notifications and refresh only that row.
 */
package in.mineto.learnaptandroid.coremodule.activities.homescreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.NotificationAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Notification;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself with the adapter for page-end events and implements
 * User.UserDetailChangeListener so a change in the live user can trigger a reload.
 */
public class NotificationFragment extends Fragment implements  NotificationAdapter.OnPageEndReachedListener, User.UserDetailChangeListener {

    public RecyclerView recyclerView;
    RelativeLayout relative_recyclerHolder, relative_deleteAll;
    ProgressBar progressBar, progressBar_deleteAll;
    ImageView imageView_retryButton;
    /**
     * Rows backing the adapter: one NOTIFICATION_GENERIC item per notification, in the same order
     * as notifications, plus whatever ForTrainertUtil.addLoadingMoreAtEnd appends after a full
     * page.
     */
    List<IWRecyclerItem> recyclerItems;
    /**
     * Every notification loaded so far; an index in this list is used as the adapter position for
     * single-row updates, which holds because both lists are appended in the same order.
     */
    List<Notification> notifications;

    NotificationAdapter notificationAdapter;
    Context context;
    /**
     * A page that comes back with exactly this many items means more may exist; e.g. with 30 on
     * the server, pages 1 and 2 return 15 each, so page 3 is still requested, and its 0 items end
     * the paging.
     */
    int PER_PAGE = 15;
    /**
     * Count of pages received successfully; 0 means the next response is treated as the first
     * page, and the request asks for loadedPages + 1.
     */
    int loadedPages;
    /**
     * True while a page request is in flight, so a second fetchNextPage call is ignored until the
     * callback releases it.
     */
    boolean lockOnLoad;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linear_footer;
    /**
     * -1 until the first response arrives; after that it holds the server's total_notifications
     * value.
     */
    int totalNotifications;
    /**
     * -1 until a first page is handled, then the running count of notifications received.
     */
    int loadedNotifications;
    /**
     * progressOnGoing guards delete-all and markReadOnGoing guards mark-all-read, so each request
     * type runs at most once at a time.
     */
    boolean progressOnGoing = false, areAllNotificationsLoaded = false, markReadOnGoing = false;
    LinearLayout llError, llNoRequestAck;
    ImageView imgError, imgNotification;
    TextView tvError;
    Button bnError;

    public NotificationFragment() {
        // Required empty public constructor
    }


    /**
     * Both parameters are ignored, and the arguments bundle stays empty.
     */
    public static NotificationFragment newInstance(String param1, String param2) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        imageView_retryButton = view.findViewById(R.id.imageview_retry);
        progressBar = view.findViewById(R.id.progressbar_loading);
        relative_recyclerHolder = view.findViewById(R.id.relative_common_recycler_holder);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        progressBar_deleteAll = view.findViewById(R.id.progressbar_deleteAll);
        linear_footer = view.findViewById(R.id.linear_footer);
        relative_deleteAll = view.findViewById(R.id.relative_deleteAll);
        llError = view.findViewById(R.id.ll_error);
        imgError = view.findViewById(R.id.img_error);
        tvError = view.findViewById(R.id.tv_error);
        bnError = view.findViewById(R.id.bn_error);
        llNoRequestAck = view.findViewById(R.id.ll_no_request_ack);
        imgNotification = view.findViewById(R.id.img_notification);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned arguments are not used.
        getArguments();
        // Retaining the instance keeps notificationAdapter and the lists across configuration
        // changes, so onViewCreated can reattach the existing adapter instead of refetching.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Every view field must be bound here, because onViewCreated installs listeners on them
        // right after.
        bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRetryClickListener();
        setSwipeRefreshListener();
        setDeleteAllClickListener();
        setLayoutManager();

        // Before the tab has been shown, nothing loads here; setUserVisibleHint starts the load
        // later. A surviving adapter from a retained instance is simply attached to the new
        // RecyclerView.
        if (initLoadCompleted) {
            if (notificationAdapter == null) {
                fetchNotificationFromBegin();
            } else {
                setScreen(ScreenState.DONE);
                recyclerView.setAdapter(notificationAdapter);
            }
        }
    }

    /**
     * Called from setUserVisibleHint only once recyclerView exists; it loads from scratch unless
     * an adapter already holds data.
     */
    public void init() {

        if (notificationAdapter == null) {
            fetchNotificationFromBegin();
        } else {
            recyclerView.setAdapter(notificationAdapter);
        }
    }

    private void setDeleteAllClickListener() {
        relative_deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptToDeleteAllNotifications();
            }
        });
    }

    private void setSwipeRefreshListener() {
        swipeRefreshLayout.setColorSchemeResources(R.color.swipeRefreshColor);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Existing rows are cleared and the footer is hidden before the reload repopulates
                // them.
                recyclerItems.clear();
                linear_footer.setVisibility(View.GONE);
                fetchNotificationFromBegin();
            }
        });

    }

    /**
     * Resets all paging state to "nothing loaded" (pages 0, lock off, counters -1) and then
     * requests page 1.
     */
    private void fetchNotificationFromBegin() {
        loadedPages = 0;
        lockOnLoad = false;
        totalNotifications = -1;
        loadedNotifications = -1;
        areAllNotificationsLoaded = false;
        // Also hides the offline error layout that a previous offline attempt may have shown.
        imageView_retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);

        // A fresh list; the first page's response replaces it again before building the adapter.
        recyclerItems = new ArrayList<>();

        if (notificationAdapter != null) {
            notificationAdapter.notifyDataSetChanged();
        }

        fetchNextPage();
    }


    /**
     * Requests one page when online and neither a request is in flight nor has the last page been
     * seen; offline, it shows the error layout instead.
     */
    private void fetchNextPage() {

        // Check if the User is online/offline by checking dataAdapter on or off
        if (ForTrainertUtil.isDataAdapterOn(getContext(), null)) {


            // lockOnLoad is used to prevent loading of two pages at a time when user swipe very fast
            if (!lockOnLoad && !areAllNotificationsLoaded) {

                // Released only in the callbacks, which keeps a fast scroll from starting a second
                // overlapping request.
                lockOnLoad = true;

                if (loadedPages == 0)
                    setScreen(ScreenState.LOADING);


                // Pages are 1-based on the server side: with loadedPages 2, page 3 of size 15 is
                // requested.
                RetrofitHelper.getRetrofitService(context).fetchNotifications(loadedPages + 1, PER_PAGE, new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {

                        // Read on every page, so it tracks the server's current total.
                        totalNotifications = jsonObject.get("total_notifications").getAsInt();

                        // First-page handling: stop the swipe spinner, mark everything read, and
                        // start both lists over.
                        if (loadedPages == 0) {

                            if (swipeRefreshLayout.isRefreshing())
                                swipeRefreshLayout.setRefreshing(false);

                            // mark all notifications as read
                            markAllNotificationsAsRead();

                            notifications = new ArrayList<>();
                            recyclerItems = new ArrayList<>();

                            loadedNotifications = 0;

                            // With nothing on the server, the empty-state layout is shown and an
                            // adapter over the empty list is built. This branch returns before
                            // lockOnLoad is cleared and loadedPages is incremented, so further
                            // page fetches stay blocked until fetchNotificationFromBegin resets
                            // them.
                            if (totalNotifications == 0) {
                                llNoRequestAck.setVisibility(View.VISIBLE);
                                imgNotification.setColorFilter(getResources().getColor(R.color.colorPrimary));
                                initializeAdapter();
                                return;
                            } else {
                                llNoRequestAck.setVisibility(View.GONE);
                                linear_footer.setVisibility(View.VISIBLE);
                            }
                        }

                        Gson gson = new Gson();
                        // Gson maps the notifications JSON array into Notification objects using
                        // the TypeToken's generic type.
                        List<Notification> notificationList = gson.fromJson(jsonObject.get("notifications").getAsJsonArray(), new TypeToken<ArrayList<Notification>>() {
                        }.getType());

                        notifications.addAll(notificationList);
                        // The running count is what areAllNotificationFetched compares against
                        // totalNotifications.
                        loadedNotifications += notificationList.size();

                        // if this is not first page then remove the item of type loading end
                        int lastInsertIndex = 0;
                        // On later pages the trailing row added for the previous page is removed
                        // first, so the size then marks where new rows start; e.g. 15 rows plus
                        // that row become 15 rows, and page 2 is inserted at positions 15 to 29.
                        if (loadedPages != 0) {

                            ForTrainertUtil.removeLoadingFromEnd(recyclerItems, notificationAdapter);
                            lastInsertIndex = recyclerItems.size();
                        }

                        addNotificationToRecyclerList(notificationList);

                        // The first page creates the adapter; later pages only announce the
                        // inserted range.
                        if (loadedPages == 0) {
                            initializeAdapter();
                        } else {
                            notificationAdapter.notifyItemRangeInserted(lastInsertIndex, notificationList.size());
                        }

                        setScreen(ScreenState.DONE);

                        // A full page keeps paging open by appending a row at the end, and a short
                        // page ends paging for this load.
                        if (notificationList.size() == PER_PAGE) {
                            // there might be more items to be loaded
                            ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems, notificationAdapter, false);
                        } else {
                            areAllNotificationsLoaded = true;
                        }

                        // The page counts as loaded only on success. Because a failure leaves
                        // loadedPages unchanged, the next call requests the same page again.
                        lockOnLoad = false;
                        loadedPages++;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only a failed first page switches to the retry screen; a failed later
                        // page just releases the lock and leaves the list as it is.
                        if (loadedPages == 0) {
                            imageView_retryButton.setVisibility(View.VISIBLE);
                            setScreen(ScreenState.RETRY);
                        }

                        lockOnLoad = false;
                    }
                });

            }
        } else {

            // Offline: the progress bar, the retry image and the empty state are hidden, bnError's
            // layout is shown, and any swipe spinner is stopped.
            progressBar.setVisibility(View.GONE);
            imageView_retryButton.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
            llNoRequestAck.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    private void markAllNotificationsAsRead() {

        // since all the notifications on the server has now been read, so we mark them as read locally
        // so that our app will know that there is no unread notifications for the user, Such that badge count of notification
        // icon in bottom bar and the dot appearing on each notification can be removed
        User.getLiveUser(getContext()).setUserAsLiveUser(getContext());
        // Listeners are told that the live user changed, so views showing unread state can
        // refresh.
        User.notifyAllListenersAboutChange();

        // markReadOnGoing is separate from delete-all's progressOnGoing, so neither request
        // blocks the other.
        if (!markReadOnGoing) {
            markReadOnGoing = true;

            // The server call's result is ignored apart from clearing the flag, so a failure shows
            // nothing to the user.
            RetrofitHelper.getRetrofitService(context).markAllNotificationAsRead("dummy", new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {
                    markReadOnGoing = false;
                    // no task as of now
                }

                @Override
                public void failure(RetrofitError error) {
                    markReadOnGoing = false;
                    // any exception will not show the error
                }
            });
        }
    }

    /**
     * Appends one generic notification row per item, keeping recyclerItems in the same order as
     * notifications.
     */
    private void addNotificationToRecyclerList(List<Notification> notificationList) {
        for (Notification notification : notificationList) {
            recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.NOTIFICATION_GENERIC, notification));
        }
    }

    private void initializeAdapter() {
        // The fragment is passed in both listener slots, and the adapter is built over whatever
        // recyclerItems holds at this point.
        notificationAdapter = new NotificationAdapter(context, recyclerItems, this, this);
        recyclerView.setAdapter(notificationAdapter);
        setScreen(ScreenState.DONE);
    }

    private void setLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    // Interaction Methods //

    public boolean areAllNotificationFetched() {
        // -1 means no response yet, so the answer is false; e.g. total 20 with 20 loaded gives
        // true, and total 20 with 15 loaded gives false.
        if (totalNotifications == -1)
            return false;
        else if (totalNotifications == 0 || loadedNotifications >= totalNotifications)
            return true;

        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    // Interface Methods //

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for Retrofit calls, adapter construction and the delete-all dialog, all of which
        // may run outside view callbacks.
        this.context = context;
    }

    @Override
    public void onPageEndReached() {
        // Duplicate end-of-list events are dropped by the lock and the all-loaded checks inside
        // fetchNextPage.
        fetchNextPage();
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    // UI Methods //

    enum ScreenState {
        /**
         * LOADING shows the central spinner, DONE shows the list, and RETRY shows the retry image.
         */
        LOADING, DONE, RETRY;
    }

    /**
     * Hides the list, spinner and retry image first, then shows only what the chosen state needs.
     * LOADING skips the central spinner while a swipe refresh is already showing its own spinner.
     */
    public void setScreen(ScreenState screenState) {

        hideAllElements();
        switch (screenState) {
            case LOADING:
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                    progressBar.setVisibility(View.GONE);
                else
                    progressBar.setVisibility(View.VISIBLE);
                linear_footer.setVisibility(View.GONE);
                break;
            case DONE:
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case RETRY:
                imageView_retryButton.setVisibility(View.VISIBLE);
                linear_footer.setVisibility(View.GONE);
                break;
        }
    }

    private void hideAllElements() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        imageView_retryButton.setVisibility(View.GONE);
    }

    private void setRetryClickListener() {
        imageView_retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchNotificationFromBegin();
            }
        });

        // bnError sits in the offline error layout; like the retry image, it restarts from page 1.
        bnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchNotificationFromBegin();
            }
        });
    }

    /**
     * On success the list is reloaded from page 1. INVISIBLE rather than GONE keeps the spinner's
     * space in the layout.
     */
    private void deleteAllNotificationsOnServer() {

        if (!progressOnGoing) {
            progressOnGoing = true;

            progressBar_deleteAll.setVisibility(View.VISIBLE);

            RetrofitHelper.getRetrofitService(context).deleteAllNotification(new Callback<JsonObject>() {
                @Override
                public void success(JsonObject jsonObject, Response response) {

                    fetchNotificationFromBegin();
                    progressBar_deleteAll.setVisibility(View.INVISIBLE);
                    progressOnGoing = false;
                }

                @Override
                public void failure(RetrofitError error) {
                    progressBar_deleteAll.setVisibility(View.INVISIBLE);
                    progressOnGoing = false;
                    ForTrainertUtil.handleDefaultRetrofitError(context, getView(), error);
                }
            });
        }
    }

    public void deleteNotificationAtPosition(final Notification notification) {

        // indexOf depends on Notification equality, and the result doubles as the adapter
        // position; when the item isn't found, no request is sent.
        final int position = notifications.indexOf(notification);

        notification.setOnProgress(true);
        if (position != -1) {
            notificationAdapter.notifyItemChanged(position);
            deleteNotification(notification, position);

        }
    }

    private void deleteNotification(final Notification notification, final int position) {

        RetrofitHelper.getRetrofitService(context).deleteSingleNotification(notification.getId(), new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                // The position captured before the request is removed from recyclerItems, so both
                // lists shrink together.
                notifications.remove(notification);
                recyclerItems.remove(position);
                notificationAdapter.notifyItemRemoved(position);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the row leaves its in-progress state and the default Retrofit error
                // handling runs.
                notification.setOnProgress(false);
                notificationAdapter.notifyItemChanged(position);
                ForTrainertUtil.handleDefaultRetrofitError(context, getView(), error);
            }
        });

    }

    public void markActionPending(final Notification notification, final boolean actionPending) {

        final int position = notifications.indexOf(notification);

        notification.setOnProgress(true);
        if (position != -1) {
            notificationAdapter.notifyItemChanged(position);
            markNotificationActionPendingToServer(notification, position, actionPending);

        }
    }

    private void markNotificationActionPendingToServer(final Notification notification, final int position, final boolean actionPending) {

        // The flag goes to the server as the string "true" or "false".
        RetrofitHelper.getRetrofitService(context).setActionPendingStatus(notification.getId(), actionPending + "", new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {

                // The local flag changes only after the server accepts it, and both outcomes clear
                // the in-progress state for that row.
                notification.setActionPending(actionPending);
                notification.setOnProgress(false);
                notificationAdapter.notifyItemChanged(position);
            }

            @Override
            public void failure(final RetrofitError error) {
                notification.setOnProgress(false);
                notificationAdapter.notifyItemChanged(position);
                ForTrainertUtil.handleDefaultRetrofitError(context, getView(), error);
            }
        });

    }

    public void promptToDeleteAllNotifications() {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts the server delete; both buttons dismiss the
                // dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        deleteAllNotificationsOnServer();
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        // Built with the context stored in onAttach.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Do you want to delete all notifications?")
                .setPositiveButton("Yes, delete", onClickListener)
                .setNegativeButton("No", onClickListener)
                .setTitle("Delete all")
                .show();
    }

    ////////////////////////////////////////////////////////////////////////////////////////

    // Lifecycle Callbacks //

    boolean initLoadCompleted = false;

    /**
     * The first time the tab becomes visible it marks the load as started and loads if the views
     * exist. Later visits only refresh the live user's details in the background, and any
     * exception there is printed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!initLoadCompleted) {
                initLoadCompleted = true;
                // A tab chosen before the views exist (an app link) loads in onViewCreated.
                if (recyclerView != null) init();
            } else {
                try {
                    User.updateLiveUserDetailsInBackground(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void OnUserDetailsChanged() {


        // When ever user change happen and the notification count in user is updated then reload
        // the notifications
        if (initLoadCompleted && User.getLiveUser(context).getUnreadNotificationsCount() > 0) {
            // Reloads from page 1 after the first load, but only when the live user reports unread
            // notifications.
            fetchNotificationFromBegin();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
}
