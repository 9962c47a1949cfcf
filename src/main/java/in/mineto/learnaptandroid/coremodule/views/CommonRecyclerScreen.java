/*
 * Wraps a shared recycler layout that has a progress bar, a retry image and an optional
 * swipe-refresh, and keeps paging state for incremental loading. Callers attach an adapter and
 * switch screens with setScreen. Each loaded page goes through newItemsLoaded, which appends
 * wrapped items, notifies the adapter, shows the list and counts the page. shouldLoadMoreEntries
 * checks the load lock against totalEntries, and a MORE_LOADING placeholder can be added to or
 * removed from the list end.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class CommonRecyclerScreen {
    private static final String TAG ="CRS" ;
    Context context;
    RecyclerView recyclerView;
    ImageView imageView_retryButton;
    ProgressBar progressBar;
    RelativeLayout relative_recyclerHolder;
    SwipeRefreshLayout swipeRefreshLayout;
    private List<IWRecyclerItem> recyclerItems;

    private void bindViews(View rootView) {
        recyclerView=rootView.findViewById(R.id.recyclerView);
        imageView_retryButton=rootView.findViewById(R.id.imageview_retry);
        progressBar=rootView.findViewById(R.id.progressbar_loading);
        relative_recyclerHolder=rootView.findViewById(R.id.relative_common_recycler_holder);
        swipeRefreshLayout=rootView.findViewById(R.id.swipeRefreshLayout);
    }
    public List<IWRecyclerItem> iwRecyclerItems;
    public static int PER_PAGE=10;
    public enum ScreenMode {
        LOADING, RETRY, DONE
    }

    public CommonRecyclerScreen(Context context, View rootView) {
        this.context=context;
        bindViews(rootView);
        lockOnLoad =false;
        // Starting at -1 makes shouldLoadMoreEntries return false for every non-negative position
        // until setTotalEntries is called. Example: position 0 < -1 is false.
        totalEntries=-1;
        loadedPages=0;
        iwRecyclerItems = new ArrayList<>();
        // Default vertical list; setLayoutManager can replace it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        //changes colour of SwipeRefreshLayout
        if(swipeRefreshLayout !=null){
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        }
    }

    public static CommonRecyclerScreen setupWithFragment(Fragment fragment) {
        return new CommonRecyclerScreen(fragment.getContext(),fragment.getView());
    }
    public static CommonRecyclerScreen setupWithActivity(Activity activity){
        // Finds the root by the holder id, so the activity's layout must contain
        // relative_common_recycler_holder.
        return new CommonRecyclerScreen(activity,activity.findViewById(R.id.relative_common_recycler_holder));
    }
    /**
     * While true, shouldLoadMoreEntries returns false. lockOnLoad() sets it and releaseLoadLock()
     * clears it.
     */
    public boolean lockOnLoad;
    public void lockOnLoad(){
        lockOnLoad=true;
    }
    public void setScreen(ScreenMode screenMode){
        // hideAll runs first, so afterwards the list, progress bar and retry image are not shown
        // together. Exceptions from missing views are printed and swallowed.
        try {
            hideAll();
            switch (screenMode){
                case LOADING:
                    // Skips the progress bar while the swipe spinner is active, so only one
                    // spinner shows.
                    if(swipeRefreshLayout!=null &&swipeRefreshLayout.isRefreshing()){
                        //do nothing
                    }else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case RETRY:
                    imageView_retryButton.setVisibility(View.VISIBLE);
                    break;
                case DONE:
                    if(swipeRefreshLayout!=null){
                        // DONE also stops the swipe spinner.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setRetryClickListener(View.OnClickListener retryClick){
        imageView_retryButton.setOnClickListener(retryClick);
    }

    public void releaseLoadLock() {
        lockOnLoad =false;
    }

    public void setSwipeListener(SwipeRefreshLayout.OnRefreshListener changeListener) {
        if(swipeRefreshLayout!=null){
            swipeRefreshLayout.setOnRefreshListener(changeListener);
        }
    }
    public int totalEntries,loadedPages;

    public void hideAll(){
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        imageView_retryButton.setVisibility(View.GONE);
    }

    public void attachAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter){
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public boolean isSwipeRefreshing() {
        if(swipeRefreshLayout!=null)
        return swipeRefreshLayout.isRefreshing();
        else return false;
    }

    public void setSwipeRefreshing(boolean b) {
        if(swipeRefreshLayout!=null)
        swipeRefreshLayout.setRefreshing(b);
    }

    public List<IWRecyclerItem> getIWRecyclerItems() {
        return iwRecyclerItems;
    }

    public void setIWRecyclerItems(List<IWRecyclerItem> iwRecyclerItems) {
        this.iwRecyclerItems = iwRecyclerItems;
    }

    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public void increaseLoadedPageValue(){
        loadedPages++;
    }
    public int getLoadedPagesCount() {
        return loadedPages;
    }

    public int getTotalEntries() {
        return totalEntries;
    }

    public void setTotalEntries(int totalEntries) {
        this.totalEntries = totalEntries;
    }

    public List<IWRecyclerItem> getRecyclerItems(){
        return iwRecyclerItems;
    }

    /**
     *
     * @param loadedEntriesList entries to wrap as recycler items and append to the list
     */
    public <T> void newItemsLoaded(List<T> loadedEntriesList) {
        // An adapter must already be attached, since getAdapter() is dereferenced here. generate
        // wraps each loaded entry into an IWRecyclerItem.
        iwRecyclerItems.addAll(IWRecyclerItem.generate(loadedEntriesList));
        //notify the adapter so the new items are shown
        recyclerView.getAdapter().notifyDataSetChanged();
        setScreen(ScreenMode.DONE);
        // Counts one page per call whatever the list size, including an empty list.
        increaseLoadedPageValue();
    }
    public boolean shouldLoadMoreEntries(int position){
        // Example: with totalEntries 25, position 20 returns true when unlocked and false when
        // locked.
        return !lockOnLoad && position < totalEntries;
    }
    public void addLoadingMoreAtEnd() {
        try {
            if(iwRecyclerItems!=null){
                // If the last item is already a MORE_LOADING placeholder, nothing is added, so
                // repeated calls leave a single placeholder.
                if(iwRecyclerItems.size()!=0 && iwRecyclerItems.get(iwRecyclerItems.size()-1).getItemType()== IWRecyclerItem.ItemType.MORE_LOADING){
                    return;//this is already been added
                } else {
                    // The placeholder has no payload and is announced at its new last index.
                    iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.MORE_LOADING,null));
                    if(recyclerView.getAdapter()!=null) {
                        recyclerView.getAdapter().notifyItemInserted(iwRecyclerItems.size() - 1);
                    }
                }
            }
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
    public void removeLoadingFromEnd() {
        if(iwRecyclerItems!=null&&iwRecyclerItems.size()>0){
            boolean removed=false;
            try {
                // Removes only a trailing placeholder. The size after removal equals the removed
                // index. Example: a placeholder at index 10 of 11 leaves size 10, and position 10
                // is notified.
                if(iwRecyclerItems.get(iwRecyclerItems.size()-1).getItemType()== IWRecyclerItem.ItemType.MORE_LOADING){
                    iwRecyclerItems.remove(iwRecyclerItems.size()-1);
                    removed=true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(removed && recyclerView.getAdapter()!=null) {
                try {
                    recyclerView.getAdapter().notifyItemRemoved(iwRecyclerItems.size());
                } catch (Exception e){
                    //notification failures are ignored
                }
            }
        }
    }
}
