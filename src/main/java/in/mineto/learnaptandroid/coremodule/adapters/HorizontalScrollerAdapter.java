/*
 * Fills a horizontal RecyclerView with tiles for courses, collections and home categories.
 * getItemViewType maps each IWRecyclerItem's item type to a code, and onCreateViewHolder picks a
 * layout and holder for that code. onBindViewHolder casts the entry's payload to Course,
 * Collection or CommonHomeItem and attaches it. Course tiles and home category tiles share the
 * fixed-size course layout but use different holders. Any code without its own creation case,
 * including the event and store product codes, gets a spacer view and no binding.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.CommonHomeItem;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.viewholders.CollectionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CommonSpaceViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.CourseTileViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.HomeCategoriesTileViewHolder;

import java.util.List;

public class HorizontalScrollerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context for inflating layouts and for the holders' attach calls.
     */
    Context context;
    List<IWRecyclerItem> iwRecyclerItems;
    /**
     * Codes run from 1 to 7 with 3 absent. Only 1, 2 and 7 have their own layouts; the rest fall
     * through to the spacer.
     */
    private final int TYPE_COURSE_TILE = 1;
    private final int TYPE_COLLECTION_TILE = 2;
    private final int TYPE_EVENT_TILE = 4;
    private final int TYPE_STORE_PRODUCT_TILE = 5;
    private final int TYPE_SPACE = 6;
    private final int TYPE_HOME_CATEGORIES_TILE = 7;

    public HorizontalScrollerAdapter(Context context, List<IWRecyclerItem> iwRecyclerItems) {
        this.context = context;
        this.iwRecyclerItems = iwRecyclerItems;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case TYPE_COURSE_TILE:

                view = LayoutInflater.from(context).inflate(R.layout.layout_fixedsize_courseholder, viewGroup, false);
                viewHolder = new CourseTileViewHolder(view);
                break;

            case TYPE_COLLECTION_TILE:
                view = LayoutInflater.from(context).inflate(R.layout.layout_fixedsize_collectionholder, viewGroup, false);
                viewHolder = new CollectionViewHolder(view);
                break;

            case TYPE_HOME_CATEGORIES_TILE:
                // Uses the same layout as course tiles, but this holder attaches a CommonHomeItem
                // instead of a Course.
                view = LayoutInflater.from(context).inflate(R.layout.layout_fixedsize_courseholder, viewGroup, false);
                viewHolder = new HomeCategoriesTileViewHolder(view);
                break;

            default:
                // The default covers TYPE_SPACE as well as TYPE_EVENT_TILE and
                // TYPE_STORE_PRODUCT_TILE, so those entries take up a spacer slot.
                view = LayoutInflater.from(context).inflate(R.layout.learnapt_recycler_space, viewGroup, false);
                viewHolder = new CommonSpaceViewHolder(view);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Codes without a case below, such as the spacer, event and store codes, leave the holder
        // unbound.
        int viewType = getItemViewType(i);

        switch (viewType) {
            case TYPE_COURSE_TILE:
                CourseTileViewHolder courseTileViewHolder = (CourseTileViewHolder) viewHolder;
                // Course tile entries must hold a Course payload, or the cast throws
                // ClassCastException.
                courseTileViewHolder.attachCourse(context, (Course) iwRecyclerItems.get(i).getItem());
                break;

            case TYPE_COLLECTION_TILE:
                CollectionViewHolder collectionViewHolder = (CollectionViewHolder) viewHolder;
                collectionViewHolder.attachCollection(context, (Collection) iwRecyclerItems.get(i).getItem());
                break;

            case TYPE_HOME_CATEGORIES_TILE:
                HomeCategoriesTileViewHolder homeCategoriesTileViewHolder = (HomeCategoriesTileViewHolder) viewHolder;
                homeCategoriesTileViewHolder.attachCourse(context, (CommonHomeItem) iwRecyclerItems.get(i).getItem());
                break;
        }

    }

    @Override
    public int getItemCount() {
        return iwRecyclerItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an entry of type STORE_PRODUCT_TILE returns 5. onCreateViewHolder has no case
        // for 5, so it shows the spacer layout, and onBindViewHolder skips it.
        switch (iwRecyclerItems.get(position).getItemType()) {
            case COURSE_TILE:
                return TYPE_COURSE_TILE;

            case COLLECTION_TILE:
                return TYPE_COLLECTION_TILE;

            case EVENT_TILE:
                return TYPE_EVENT_TILE;

            case STORE_PRODUCT_TILE:
                return TYPE_STORE_PRODUCT_TILE;

            case HOME_CATEGORIES_TILE:
                return TYPE_HOME_CATEGORIES_TILE;

            default:
                return TYPE_SPACE;
        }
    }
}
