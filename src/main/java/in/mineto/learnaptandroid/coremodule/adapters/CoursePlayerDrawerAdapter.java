/*
 * Feeds the course player's drawer list from a shared list of IWRecyclerItem rows. getItemViewType
 * maps each row's item type to one of four codes, and onCreateViewHolder builds a section, item,
 * finish-link or empty spacer holder for it. onBindViewHolder derives the code again, casts the
 * payload where needed and binds it with playerFragment, so drawer rows can act on the player.
 * Unknown item types become empty spacer rows.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.viewholders.DrawerNormalItemViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.DrawerSectionViewHolder;
import in.mineto.learnaptandroid.coremodule.viewholders.FinishCourseLinkViewHolder;

import java.util.List;

public class CoursePlayerDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Given to every bound drawer holder, so it must be set before section, item or finish-link
     * rows appear.
     */
    CoursePlayerFragment playerFragment;

    /**
     * The caller's list, read live by position.
     */
    List<IWRecyclerItem> recyclerItems;

    /**
     * Distinct codes are required, because RecyclerView recycles holders by this int.
     */
    final int TYPE_SPACE = 0;
    final int TYPE_SECTION =1;
    final int TYPE_ITEM=2;
    final int TYPE_COURSE_FINISH = 3;
    private LayoutInflater inflater;

    public CoursePlayerDrawerAdapter(Context context, CoursePlayerFragment playerFragment, List<IWRecyclerItem> recyclerItems){
        mContext = context;
        this.playerFragment = playerFragment;
        this.recyclerItems = recyclerItems;
        // The inflater is built once here and reused for each new row view.
        inflater = LayoutInflater.from(context); // create a inflater
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType){

            case TYPE_SPACE:
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps a bare
                // View created in code; spacer rows need no layout resource and show nothing.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
            case TYPE_SECTION:

                view = inflater.inflate(R.layout.layout_drawer_section_item, parent,
                        false);
                holder = new DrawerSectionViewHolder(view);
                break;

            case TYPE_COURSE_FINISH:
                view = inflater.inflate(R.layout.layout_course_finish_link, parent,
                        false);
                holder = new FinishCourseLinkViewHolder(view);
                break;

            case TYPE_ITEM:

                view = inflater.inflate(R.layout.layout_drawer_normal_item, parent,
                        false);
                holder = new DrawerNormalItemViewHolder(view);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the list, so the row at position must match the holder's
        // kind or the casts below throw ClassCastException. Spacer rows have no case and stay
        // empty.
        int viewType = getItemViewType(position);

        switch (viewType){

            case TYPE_SECTION:

                final DrawerSectionViewHolder indexSectionViewHolder = (DrawerSectionViewHolder) holder;
                // A DRAWER_SECTION row must carry a Section payload.
                Section section = (Section) recyclerItems.get(position).getItem();
                indexSectionViewHolder.attachSection(mContext,section,playerFragment);

                break;

            case TYPE_ITEM:


                final DrawerNormalItemViewHolder drawerNormalItemViewHolder = (DrawerNormalItemViewHolder) holder;
                drawerNormalItemViewHolder.attachItem(mContext,playerFragment,recyclerItems.get(position));

                break;

            case TYPE_COURSE_FINISH:

                final FinishCourseLinkViewHolder finishCourseLinkViewHolder = (FinishCourseLinkViewHolder) holder;
                // The drawer variant of the finish-link binding is used here, with the player
                // fragment and the whole row.
                finishCourseLinkViewHolder.bindDrawerItem(mContext,playerFragment,recyclerItems.get(position));

                break;

        }

    }

    @Override
    public int getItemViewType(int position) {
        switch (recyclerItems.get(position).getItemType()){

            case DRAWER_ITEM:
                return TYPE_ITEM;

            case DRAWER_SECTION:
                return TYPE_SECTION;

            case COURSE_FINISH_LINK:
                return TYPE_COURSE_FINISH;

            default:
                return TYPE_SPACE;
        }
    }

    @Override
    public int getItemCount() {
        return recyclerItems.size();
    }

    /**
     * Returns the live list that the adapter reads, not a copy.
     */
    public List<IWRecyclerItem> getRecyclerItems() {
        return recyclerItems;
    }
}
