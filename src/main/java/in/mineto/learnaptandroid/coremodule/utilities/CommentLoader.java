/*
 * Builds and keeps up the comment section inside a RecyclerView's shared row list. It appends a
 * header row, then fills comment rows, reply-preview rows and view-all-replies rows. Those rows
 * come either from comments already cached on the item or image model, or page by page from the
 * web service. One constructor binds to a single gallery image and the other to an ItemFragment's
 * item, and isStandalone routes every cached-state getter and setter to the image or to the item.
 * The adapters call back through the list-end and retry listeners to ask for the next page, and
 * FetchComment sets lockOnLoad while a request runs so a second page is not requested at the same
 * time. Comments posted or changed elsewhere are spliced in through considerSubmittedComment and
 * onCommentUpdated, and each list change is followed by the matching adapter notify call.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.StandaloneCommentFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.adapters.StandaloneCommentAdapter;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

/**
 * Implements the list-end and retry callbacks for both adapter types, but each constructor
 * registers this loader only with the adapter type it was given.
 */
public class CommentLoader implements
        ItemRecyclerAdapter.OnListEndReachedListener,
        StandaloneCommentAdapter.OnListEndReachedListener,
        ItemRecyclerAdapter.RetryClickListener {

    private static final String TAG = "CommentLoader";
    /**
     * Page size sent with each request. A page whose parsed row list is shorter than this is
     * treated as the last one.
     */
    final int PER_PAGE = 10;


    /**
     * Row list shared with the adapter. Every structural change here is followed by the matching
     * notify call so adapter positions stay in step.
     */
    List<IWRecyclerItem> iwRecyclerItems;
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    Context context;
    Item item;
    StandaloneCommentFragment standaloneCommentFragment;
    /**
     * True only when built by the image-gallery constructor. It decides whether cached comments,
     * counts and pages are read from and written to itemImage or item.
     */
    boolean isStandalone = false;


    //max number of replies previewed under each comment
    int maxPreviewReplies = 2;
    /**
     * Number of pages fetched so far. The next request asks for pageLoaded + 1, and startFetching
     * either resets it to 0 or copies it from the cache.
     */
    int pageLoaded = 0;
    /**
     * Set while a FetchComment request runs and cleared in onPostExecute, so list-end and retry
     * events during a load do not start another request.
     */
    boolean lockOnLoad = false;
    int itemID, imageGalleryID, imagePosition;
    /**
     * Header row added by initSetup. refreshHeader rewrites its text in place and finds its
     * position with indexOf.
     */
    IWRecyclerItem commentHeader;
    RecyclerView holderRecyclerView;
    ItemImage itemImage;

    /**
     * When true, startFetching shows the comments already cached on the model instead of fetching
     * page 1 again.
     */
    boolean reuseComments = true;
    /**
     * Once true, fetchNextPage stops issuing requests and no loading row is appended after a page.
     */
    boolean areAllCommentsLoaded = false;

    Course course;

    ItemFragment itemFragment;

    /**
     * Binds to one image of the item's gallery, reading the gallery and image ids up front for the
     * gallery comments request. The adapter must be a StandaloneCommentAdapter.
     */
    public CommentLoader(Context context, Item item, int imagePosition, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, List<IWRecyclerItem> iwRecyclerItems, StandaloneCommentFragment standaloneCommentFragment, int courseIndex, RecyclerView holderRecyclerView) {
        this.context = context;
        isStandalone = true;

        this.item = item;
        this.adapter = adapter;
        this.iwRecyclerItems = iwRecyclerItems;

        this.imagePosition = imagePosition;
        this.itemID = item.getId();
        this.imageGalleryID = item.getItemImageGallery().getId();
        // imagePosition must be a valid index into the gallery's child images.
        this.itemImage = item.getItemImageGallery().getChildImages().get(imagePosition);

        // The course may be null, in which case considerSubmittedComment skips activity logging.
        this.course = ActiveCourseManager.getCourse(courseIndex);
        this.holderRecyclerView = holderRecyclerView;
        this.standaloneCommentFragment = standaloneCommentFragment;
        // Adds the header, then either a loading row or the empty-state card, before any fetch
        // starts.
        initSetup();

        StandaloneCommentAdapter standaloneAdapter = (StandaloneCommentAdapter) adapter;
        standaloneAdapter.setmListEndListener(this);
        //we pass this object into adapter so that we can trigger retry from adapter supplying this recyclerview info
        if (adapter instanceof StandaloneCommentAdapter) {
            standaloneAdapter.setCommentLoader(this);
        }
    }

    /**
     * Binds to the item shown by an ItemFragment and reuses that fragment's adapter and row list,
     * so rows added here appear in the fragment's list. The adapter must be an
     * ItemRecyclerAdapter.
     */
    public CommentLoader(ItemFragment itemFragment, RecyclerView holderRecyclerView) {
        this.itemFragment = itemFragment;
        this.context = itemFragment.getContext();
        isStandalone = false;
        this.item = this.itemFragment.getItem();
        this.itemID = item.getId();
        this.adapter = this.itemFragment.getAdapter();
        this.iwRecyclerItems = itemFragment.getRecyclerItems();
        this.course = ActiveCourseManager.getCourse(this.itemFragment.getActiveCourseIndex());
        this.holderRecyclerView = holderRecyclerView;
        initSetup();

        ((ItemRecyclerAdapter) adapter).setmListEndListener(this);
        //we pass this object into adapter so that we can trigger retry from adapter supplying this recyclerview info
        if (adapter instanceof ItemRecyclerAdapter) {
            ((ItemRecyclerAdapter) adapter).setCommentLoader(this);
        }
    }


    /**
     * Inserts a newly posted comment above the existing ones. getIndexOfFirstCommentInList returns
     * 0 both when the first row is a comment and when no comment exists. In the second case the
     * empty-state card, if found, is removed and its slot reused. Example: rows [header, ack] give
     * indexToAdd 0, the ack is found at 1 and removed, and the comment goes in at 1.
     */
    public void considerSubmittedComment(Comment comment) {
        //if ack card at top then remove before adding comment
        int indexToAdd = getIndexOfFirstCommentInList();
        if (indexToAdd == 0) {
            int i = getIndexOfFirstACKInList();
            if(i != 0) {
                iwRecyclerItems.remove(i);
                adapter.notifyItemRemoved(i);
                indexToAdd = i;
            }
        }
        //add the comment to categoryItem object to keep it in sync when getting refresh triggered
        if (isStandalone) {
            itemImage.addCommentAtTop(comment);
        } else {
            item.addCommentAtTop(comment);
        }

        IWRecyclerItem iwRecyclerItem = new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT, comment);
        iwRecyclerItems.add(indexToAdd, iwRecyclerItem);
        adapter.notifyItemInserted(indexToAdd);
        // Adds one to the cached count and rewrites the header text, so for example "1 Comment"
        // becomes "2 Comments".
        increaseCommentCountNUpdateHeader();
        // holderRecyclerView may be null, in which case scrolling is skipped.
        if(holderRecyclerView !=null)
            holderRecyclerView.smoothScrollToPosition(indexToAdd);

        if (course != null)
            ActivityTracker.logActivity(this.context,  course.getId(), comment.getId(), "commented_on_item", "Comment");
    }

    /**
     * Creates the row list when none was passed in, then appends the header. A nonzero cached
     * comment count adds a loading row that stands in until startFetching fills the comments. A
     * count of 0 adds the empty-state card instead.
     */
    private void initSetup() {
        if (iwRecyclerItems == null)
            iwRecyclerItems = new ArrayList<>();

        //add a header to the recycler list
        commentHeader = new IWRecyclerItem(IWRecyclerItem.ItemType.FULL_SPAN_HEADER, "Comments unrefreshed (" + getItemCommentCount() +")");
        iwRecyclerItems.add(commentHeader);
        adapter.notifyItemInserted(iwRecyclerItems.size() - 1);
        refreshHeader();
        if (getItemCommentCount() != 0) {
            ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItems, adapter, false);
        } else {
            iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.CARD_ACK, "No comment added yet. Be the first one to comment."));
            adapter.notifyItemInserted(iwRecyclerItems.size() - 1);
        }

    }

    /**
     * Sets the header text from the cached count: 0 gives "Comments", 1 gives "1 Comment", 5 gives
     * "5 Comments". A negative count leaves the text unchanged, and nothing happens before
     * initSetup has created the header.
     */
    private void refreshHeader() {
        if (commentHeader != null) {
            if (getItemCommentCount() == 0) {
                commentHeader.setItem("Comments");
            } else if (getItemCommentCount() == 1) {
                commentHeader.setItem("1 Comment");
            } else if (getItemCommentCount() > 1) {
                commentHeader.setItem(getItemCommentCount() + " Comments");
            }
            adapter.notifyItemChanged(iwRecyclerItems.indexOf(commentHeader));
        }
    }


    /**
     * This getter and the ones below route to itemImage in standalone mode and to item otherwise.
     * In item mode a null item reads as 0, null or false, and writes are dropped.
     */
    private int getItemCommentCount() {
        if (isStandalone) {
            return itemImage.getCommentsCount();
        } else {
            if (item != null)
                return item.getCommentsCount();
            else
                return 0;
        }
    }

    private void setItemCommentCount(int commentsCount) {
        if (isStandalone) {
            itemImage.setCommentsCount(commentsCount);
        } else {
            if (item != null)
                item.setCommentsCount(commentsCount);
        }
    }

    /**
     * In standalone mode this returns the image id, not the item id. The item comments request
     * uses it only in item mode.
     */
    private int getItemID() {
        if (isStandalone) {
            return itemImage.getId();
        } else {
            if (item != null)
                return item.getId();
            else
                return 0;
        }
    }


    private List<Comment> getItemComments() {
        if (isStandalone) {
            return itemImage.getComments();
        } else {
            if (item != null)
                return item.getComments();
            else
                return null;
        }
    }

    private void setItemComments(List<Comment> comments) {
        if (isStandalone) {
            itemImage.setComments(comments);
        } else {
            if (item != null)
                item.setComments(comments);
        }
    }

    private int getItemCommentLoadedPage() {
        if (isStandalone) {
            return itemImage.getCommentLoadedPage();
        } else {
            if (item != null)
                return item.getCommentLoadedPage();
            else
                return 0;
        }
    }

    private void setItemCommentLoadedPage(int pageLoaded) {
        if (isStandalone) {
            itemImage.setCommentLoadedPage(pageLoaded);
        } else {
            if (item != null)
                item.setCommentLoadedPage(pageLoaded);
        }
    }

    /**
     * A false result in standalone mode means reused gallery comments always keep a loading row,
     * so the next list-end fetches again.
     */
    private boolean getItemAllPagesLoaded() {
        if (isStandalone) {
            //TODO add this comment fetch info to be stored to image gallery too
            // until that is done lets not hide these loadings forever in image galleries
            return false;
        } else {
            if (item != null)
                return item.isAreAllCommentsLoaded();
            else
                return false;
        }
    }

    /**
     * Entry point once the loader is built. It shows cached comments if reuse is on and the model
     * holds at least one. Otherwise it resets paging and requests page 1.
     */
    public void startFetching() {
        if (reuseComments && getItemComments() != null && getItemComments().size() > 0) {
            setPreloadedComments();
        } else {
            pageLoaded = 0;
            areAllCommentsLoaded = false;
            fetchNextPage();
        }
    }

    /**
     * Restores paging state from the model so the next fetch continues after the last cached page;
     * for example, a cached page count of 2 makes the next request ask for page 3. The loading row
     * from initSetup is removed before appending and added back afterwards only if more pages may
     * remain.
     */
    private void setPreloadedComments() {
        if (getItemComments() != null) {
            pageLoaded = getItemCommentLoadedPage();
            areAllCommentsLoaded = getItemAllPagesLoaded();
            ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItems, adapter);
            List<IWRecyclerItem> preloadedItems = getIWItemListForComments(getItemComments());
            int insertStart = iwRecyclerItems.size();
            iwRecyclerItems.addAll(preloadedItems);
            adapter.notifyItemRangeInserted(insertStart, preloadedItems.size());
            if (!areAllCommentsLoaded)
                ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItems, adapter, false);
        }
    }

    /**
     * Every fetch path passes through here: startFetching, the list-end callback and retry.
     */
    private void fetchNextPage() {
        //stop when all the replies loaded or accidentally triggered when locked on load
        if (!areAllCommentsLoaded && !lockOnLoad)
            new FetchComment().execute();
    }

    /**
     * Called by the adapter this loader registered with. The lock check repeats the one in
     * fetchNextPage.
     */
    @Override
    public void onListEndReached() {
        if (!lockOnLoad) {
            fetchNextPage();
        }
    }

    /**
     * Flattens comments into rows in order, each comment followed by its own reply rows and
     * view-all row.
     */
    private List<IWRecyclerItem> getIWItemListForComments(List<Comment> comments) {
        List<IWRecyclerItem> iwCommentsList = new ArrayList<>();
        for (int i = 0; i < comments.size(); i++) {
            iwCommentsList.addAll(getIWItemListForSingleComment(comments.get(i)));
        }
        return iwCommentsList;
    }

    /**
     * Builds one thread: the comment row, at most maxPreviewReplies reply rows, and a view-all row
     * when there are more replies. Example with maxPreviewReplies 2 and 5 replies: comment, reply
     * 1, reply 2, view-all, which is 4 rows.
     */
    private List<IWRecyclerItem> getIWItemListForSingleComment(Comment comment) {
        List<IWRecyclerItem> iwRecyclerItems = new ArrayList<>();
        iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT, comment));
        if (comment.getReplies() != null && comment.getReplies().size() != 0) {
            List<Comment> commentReplies = comment.getReplies();
            if (commentReplies.size() > maxPreviewReplies) {
                commentReplies = commentReplies.subList(0, maxPreviewReplies);
            }
            for (Comment reply : commentReplies) {
                iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COMMENT_REPLY, reply));
            }
        }
        //if there are more replies sets the viewallreplies item into the list
        if (comment.getReplies() != null && comment.getReplies().size() > maxPreviewReplies) {
            // The view-all row carries whichever fragment the constructor set, itemFragment or
            // standaloneCommentFragment.
            IWRecyclerItem viewAllReplies = null;
            if (itemFragment != null) {
                viewAllReplies = new IWRecyclerItem(IWRecyclerItem.ItemType.VIEW_ALL_REPLIES, comment, itemFragment);
            } else if (standaloneCommentFragment != null) {
                viewAllReplies = new IWRecyclerItem(IWRecyclerItem.ItemType.VIEW_ALL_REPLIES, comment, standaloneCommentFragment);
            }
            iwRecyclerItems.add(viewAllReplies);
        }

        return iwRecyclerItems;

    }


    /**
     * Matches comment rows by equals on the comment object and returns 0 when none matches.
     * onCommentUpdated calls it only after getCommentForID has found the same row.
     */
    private int getIndexOfComment(Comment comment) {
        for (int i = 0; i < iwRecyclerItems.size(); i++) {
            IWRecyclerItem iwRecyclerItem = iwRecyclerItems.get(i);
            if (iwRecyclerItem.getItemType() == IWRecyclerItem.ItemType.COMMENT && iwRecyclerItem.getItem().equals(comment)) {
                return i;
            }
        }
        return 0;
    }

    //this is not downloading anything. if you expecting comment download that is different
    private void increaseCommentCountNUpdateHeader() {
        setItemCommentCount(getItemCommentCount() +1);
        refreshHeader();
    }

    /**
     * Returns 0 both when no comment row exists and when the first row is a comment, and callers
     * must tell these cases apart.
     */
    private int getIndexOfFirstCommentInList() {
        for (int i = 0; i < iwRecyclerItems.size(); i++) {
            IWRecyclerItem iwRecyclerItem = iwRecyclerItems.get(i);
            if (iwRecyclerItem.getItemType() == IWRecyclerItem.ItemType.COMMENT) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Uses the same 0 fallback when no empty-state card is present.
     */
    private int getIndexOfFirstACKInList() {
        for (int i = 0; i < iwRecyclerItems.size(); i++) {
            IWRecyclerItem iwRecyclerItem = iwRecyclerItems.get(i);
            if (iwRecyclerItem.getItemType() == IWRecyclerItem.ItemType.CARD_ACK) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Applies an upvote or new replies made elsewhere to a top-level comment, then rebuilds that
     * thread's rows in place. Unknown ids are ignored, and an upvote the list already shows is not
     * counted again.
     */
    public void onCommentUpdated(int commentID, boolean commentUpvoted, List<Integer> upvotedCommentIDs, List<Comment> replies) {
        Comment comment = getCommentForID(commentID);
        if(comment != null) {
            int index = getIndexOfComment(comment);
            if(commentUpvoted && !comment.isUpvoted()) {
                comment.setUpvoted(true);
                comment.setUpvotes(comment.getUpvotes() +1);
            }
            // New replies are appended after the existing ones. The replies list must be non-null.
            if(replies.size() > 0) {
                if(comment.getReplies() == null)
                    comment.setReplies(new ArrayList<>());
                comment.getReplies().addAll(replies);
            }
            // Only replies not yet marked upvoted get +1, so repeating an id does nothing the
            // second time.
            if(upvotedCommentIDs.size() > 0) {
                for (Comment commentReply : comment.getReplies()) {
                    if(upvotedCommentIDs.contains(commentReply.getId()) && !commentReply.isUpvoted()) {
                        commentReply.setUpvoted(true);
                        commentReply.setUpvotes(commentReply.getUpvotes() +1);
                    }

                }
            }
            //first remove the old thread and attached replies to start over again
            //keep removing until the next comment or the end of the list is reached
            do {
                // Removes at least the comment row itself, then each following reply or view-all
                // row until the next comment. For example, rows [C1, R, R, V, C2] with index 0
                // lose four rows and stop at C2.
                iwRecyclerItems.remove(index);
                adapter.notifyItemRemoved(index);
            } while (iwRecyclerItems.size() > index && !iwRecyclerItems.get(index).getItemType().equals(IWRecyclerItem.ItemType.COMMENT));
            // The thread is rebuilt with the same preview rules. For example, 2 replies plus 1 new
            // reply make 3, which exceeds maxPreviewReplies 2, so a view-all row now appears.
            List<IWRecyclerItem> parsedThread = getIWItemListForSingleComment(comment);
            iwRecyclerItems.addAll(index, parsedThread);
            adapter.notifyItemRangeInserted(index, parsedThread.size());
            // Scrolls to the rebuilt thread's last row. Any exception from scrolling, including
            // one from a null holderRecyclerView, is caught and printed.
            try {
                holderRecyclerView.smoothScrollToPosition(index + parsedThread.size() -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Searches only top-level comment rows by id, so a reply's id returns null.
     */
    private Comment getCommentForID(int commentID) {
        for (IWRecyclerItem item : iwRecyclerItems)
            if(item.getItemType() == IWRecyclerItem.ItemType.COMMENT && ((Comment) item.getItem()).getId() == commentID)
                return (Comment) item.getItem();

        return null;
    }

    /**
     * Retry resumes at pageLoaded + 1 because a failed fetch never advances pageLoaded.
     */
    @Override
    public void onRetryClick() {
        //continue with the next page that is not loaded yet
        fetchNextPage();
    }

    /**
     * Fetches page pageLoaded + 1 in the background, adds the parsed comments to the model's list,
     * and appends their rows on the main thread.
     */
    class FetchComment extends AsyncTask<Integer, Integer, List<IWRecyclerItem>> {
        /**
         * Row position where the new page starts. onPostExecute sets it again right before
         * appending, since the list can change while the request runs.
         */
        int itemsBeforeSection = 0;
        /**
         * Set when the request throws RetrofitError. onPostExecute then drops the loading row.
         */
        boolean failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // With no connection, the loading row is replaced by the connection-error card and the
            // task is cancelled. onPostExecute then does not run, and lockOnLoad stays unset so
            // retry can fetch later.
            if (!ForTrainertUtil.isDataAdapterOn(context, null)) {
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItems, adapter);
                //show error info instead of loading when there is no connection
                try {
                    iwRecyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.CARD_ACK, context.getString(R.string.error_fortrainer_connection_unavailable)));
                    adapter.notifyItemInserted(iwRecyclerItems.size() -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancel(true);
            } else {
                // Locks before the request starts so list-end events during the load are ignored.
                lockOnLoad = true;
            }
        }

        @Override
        protected List<IWRecyclerItem> doInBackground(Integer... integers) {
            // Requests the page after the last one loaded. pageLoaded changes only in
            // onPostExecute.
            int page = pageLoaded + 1;
            JsonObject response;
            ForTrainerRetrofitService webServices = RetrofitHelper.getRetrofitService(context);
            List<IWRecyclerItem> parsedComments = null;
            try {
                if (isStandalone) {
                    // Gallery comments are requested with the item, gallery and image ids
                    // together.
                    response = webServices.fetchImageGalleryCommentsAsync(item.getId(), imageGalleryID, itemImage.getId(), page, PER_PAGE);
                } else {
                    response = webServices.fetchCommentsAsync(getItemID(), page, PER_PAGE);
                    Log.d(TAG, "doInBackground: " + response);
                }
                // A response without a comments array leaves parsedComments null, so onPostExecute
                // appends nothing and pageLoaded stays the same.
                if (response.has("comments")) {
                    JsonArray commentsArray = response.getAsJsonArray("comments");

                    //now iterate and add each comment to the item's comments
                    List<Comment> comments = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int i = 0; i < commentsArray.size(); i++) {
                        JsonObject commentObject = commentsArray.get(i).getAsJsonObject();

                        // Each parsed comment is also added to the model's list, so a later
                        // startFetching with reuse can show it without a request.
                        Comment comment = gson.fromJson(commentObject, Comment.class);
                        comments.add(comment);
                        if(getItemComments() == null) {
                            setItemComments(new ArrayList<>());
                        }
                        getItemComments().add(comment);
                    }
                    itemsBeforeSection = iwRecyclerItems.size();
                    parsedComments = getIWItemListForComments(comments);
                }
            } catch (RetrofitError e) {
                // On a network error null is returned and the loading row is removed in
                // onPostExecute, so nothing is appended.
                failed = true;
            }
            return parsedComments;
        }

        @Override
        protected void onPostExecute(List<IWRecyclerItem> results) {
            super.onPostExecute(results);
            // Unlocked before anything else, so even a failed or empty response lets the next
            // list-end or retry fetch.
            lockOnLoad = false;
            if (failed)
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItems, adapter);
            if (results != null) {
                //remove ack card only when first time comments are loaded
                if (pageLoaded == 0) {
                    if (iwRecyclerItems != null) {
                        if (results.size() > 0) {
                            for (int i = 0; i < iwRecyclerItems.size(); i++) {
                                if (iwRecyclerItems.get(i).getItemType() == IWRecyclerItem.ItemType.CARD_ACK) {
                                    iwRecyclerItems.remove(i);
                                    adapter.notifyItemRemoved(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The loading row is removed before appending so it can be added back as the last
                // row if more pages remain.
                ForTrainertUtil.removeLoadingFromEnd(iwRecyclerItems, adapter);
                //if there are any comments received then add them in global list
                itemsBeforeSection = iwRecyclerItems.size();
                iwRecyclerItems.addAll(results);
                //then notify the item count
                adapter.notifyItemRangeInserted(itemsBeforeSection, results.size());

                //unlock the onload when all set
                lockOnLoad = false;

                //increase page count
                pageLoaded++;
                // The page count is saved on the model so reused comments resume paging from here.
                setItemCommentLoadedPage(pageLoaded);

                //if results are less than 10 (per page var) then there wont be any pages ahead
                if (results.size() < PER_PAGE) {
                    areAllCommentsLoaded = true;
                    // In standalone mode completion is kept only in this loader, not on the image.
                    if(!isStandalone && item != null)
                        item.setAreAllCommentsLoaded(true);
                }

                if(!areAllCommentsLoaded)
                    ForTrainertUtil.addLoadingMoreAtEnd(iwRecyclerItems, adapter, false);

            }
        }

    }
}
