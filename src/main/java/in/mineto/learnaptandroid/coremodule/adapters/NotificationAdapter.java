/*
 * Shows a notification feed that can also hold acknowledgement and loading rows, and requests the
 * next page as the user scrolls. getItemViewType gives CARD_ACK and MORE_LOADING their own keys
 * and sends every other item type to VIEWTYPE_GENERIC, which is inflated as a notification row and
 * bound with a Notification payload. Notification holders get this adapter when they are created,
 * and the row index and fragment when they are bound. After each bind, the page-end listener fires
 * once the bound position is exactly five from the end.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.homescreen.NotificationFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Notification;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonAckViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonLoadingViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.NotificationCommonViewHolder;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<IWRecyclerItem> recyclerItemList;
    LayoutInflater inflater;
    /**
     * Set in the constructor and called without a null check in onBindViewHolder, so callers must
     * supply a listener.
     */
    OnPageEndReachedListener onPageEndReachedListener;
    NotificationFragment notificationFragment;

    final private static int TYPE_ACK = 1;
    final private static int TYPE_MORE = 2;
    /**
     * Zero is the fallback key: any item type without a case in getItemViewType resolves to it.
     */
    final private static int VIEWTYPE_GENERIC = 0;

    public NotificationAdapter(Context context, List<IWRecyclerItem> recyclerList,
                               OnPageEndReachedListener onPageEndReachedListener,
                               NotificationFragment notificationFragment) {
        this.context = context;
        this.notificationFragment = notificationFragment;
        this.recyclerItemList = recyclerList;
        inflater = LayoutInflater.from(context);
        this.onPageEndReachedListener = onPageEndReachedListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case VIEWTYPE_GENERIC: {
                View view = inflater.inflate(R.layout.layout_notification_common, parent, false);
                // The holder is given this adapter so it has a reference back to the adapter that
                // created it.
                holder = new NotificationCommonViewHolder(view, this);
                break;
            }
            case TYPE_ACK: {
                View view = inflater.inflate(R.layout.layout_card_ack, parent, false);
                holder = new CommonAckViewHolder(view);
                break;
            }
            case TYPE_MORE: {
                View view = inflater.inflate(R.layout.item_common_loading_symbol, parent, false);
                holder = new CommonLoadingViewHolder(view);
                break;
            }
            // Mirrors the generic case so any other key still gets a notification row.
            default: {
                View view = inflater.inflate(R.layout.layout_notification_common, parent, false);
                holder = new NotificationCommonViewHolder(view, this);
                break;
            }

        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {

            // The payload must be a Notification; the position and fragment are passed along so
            // the holder knows which row it is showing and its owning fragment.
            case VIEWTYPE_GENERIC: {
                ((NotificationCommonViewHolder) holder).bindNotification
                        (context, (Notification) recyclerItemList.get(position)
                                .getItem(), position, notificationFragment);
                break;
            }

            case TYPE_ACK: {
                ((CommonAckViewHolder) holder).setAcknowledgement((String) recyclerItemList.get
                        (position).getItem());
                break;
            }
            // The loading row has no data, so nothing is bound.
            case TYPE_MORE:
                break;
            // Same binding as the generic case, matching the default in onCreateViewHolder.
            default:
                ((NotificationCommonViewHolder) holder).bindNotification
                        (context, (Notification) recyclerItemList.get(position)
                                .getItem(), position, notificationFragment);
                break;
        }

        // Fires only for that one position, after the row is bound: with 20 items it fires when
        // position 15 is bound. With fewer than five items the target is negative and the listener
        // never fires.
        if (position == recyclerItemList.size() - 5) {
            onPageEndReachedListener.onPageEndReached();
        }

    }

    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default branch means a new item type is treated as a notification, so its payload
        // must be a Notification or the cast in onBindViewHolder fails.
        switch (recyclerItemList.get(position).getItemType()) {

            case CARD_ACK: {
                return TYPE_ACK;
            }
            case MORE_LOADING: {
                return TYPE_MORE;
            }
            default:
                return VIEWTYPE_GENERIC;
        }
    }

    public interface OnPageEndReachedListener{
         void onPageEndReached();
    }

}
