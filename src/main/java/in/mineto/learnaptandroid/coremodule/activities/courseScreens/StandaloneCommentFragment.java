/*
 * Shows the comment thread for one image of an item's image gallery, with an add-comment row, the
 * user's own thumbnail and an up button. onViewCreated runs its steps in order: readIntent
 * resolves the item from ActiveCourseManager using indices in the host activity's intent, then the
 * adapter and a CommentLoader are built over one shared list and fetching starts, so the item must
 * be known before the loader exists. New comments from the compose dialog reach the loader through
 * onNewCommentPosted, and changes made on the replies screen come back through onActivityResult.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.StandaloneCommentAdapter;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.Section;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.models.items.ItemImage;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.AddCommentViewHolder;
import in.mineto.learnaptandroid.coremodule.views.CommonRecyclerScreen;
import in.mineto.learnaptandroid.coremodule.views.DialogComposeNewComment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StandaloneCommentFragment extends Fragment  implements StandaloneCommentAdapter.OnListEndReachedListener{
    Context mContext;
    
    RecyclerView recyclerView;
    ImageView imageViewUp;
    ImageView imageview_retryButton;
    ProgressBar progressBar;
    StandaloneCommentAdapter adapter;
    /**
     * The same list object is handed to both the adapter and the CommentLoader, and a new one is
     * made each time onViewCreated runs.
     */
    List<IWRecyclerItem> recyclerItemList;
    CommonRecyclerScreen crs;
    CommentLoader commentLoader;

    // Args
    Item item;
    int activeCourseIndex;
    int sectionPosition;
    int itemPosition;
    /**
     * Index of the image within the item's gallery; used for the empty-comments check and passed
     * to the CommentLoader.
     */
    int subItemPosition;

    /**
     * Survives view recreation because the instance is retained, so the compose dialog is offered
     * at most once per fragment object, not once per view.
     */
    boolean composeDialogOffered;

    // Views
    private GThumb gThumb;
    AddCommentViewHolder addCommentViewHolder;

    /**
     * Request code for the replies screen; onActivityResult acts only on results that carry it.
     */
    private static final int REQUIRE_UPDATE = 1;

    private void bindViews(View view) {
        imageViewUp = view.findViewById(R.id.imageview_up);
        recyclerView = view.findViewById(R.id.recyclerView);

        imageview_retryButton = view.findViewById(R.id.imageview_retry);
        progressBar = view.findViewById(R.id.progressbar_loading);
        gThumb = view.findViewById(R.id.gthumb);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, and with it fields such as composeDialogOffered, when the activity is
        // recreated; onCreateView and onViewCreated still run again and rebuild the adapter and
        // loader.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standalone_comment, container, false);
        bindViews(view);
        crs = new CommonRecyclerScreen(getContext(), view);
        // The add-comment row is built from the root view here and bound to the item later in
        // onViewCreated, once readIntent has set it.
        addCommentViewHolder = new AddCommentViewHolder(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        readIntent();
        setClickListener();
        getProfile();
        recyclerItemList = new ArrayList<>();
        adapter = new StandaloneCommentAdapter(getContext(), this, recyclerItemList);
        recyclerView.setAdapter(adapter);
        // Gets the item, subItemPosition, the adapter and its list, this fragment and the
        // RecyclerView; fetching starts right after.
        commentLoader = new CommentLoader(getContext(), item, subItemPosition, adapter, recyclerItemList, this, -1, recyclerView);
        commentLoader.startFetching();
        addCommentViewHolder.bindItem(getContext(), ActiveCourseManager.getCourse(activeCourseIndex), item, this);

        // An image with no comments opens the compose dialog once for this instance. This assumes
        // the child images are ItemImage and that subItemPosition is a valid index.
        if(!composeDialogOffered && ((ItemImage) item.getItemImageGallery().getChildImages().get(subItemPosition)).getCommentsCount()==0){
            composeDialogOffered = true;
            onAddCommentButtonClicked();
        }
    }

    private void setClickListener() {
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The up arrow behaves like the host activity's back button.
                getActivity().onBackPressed();
            }
        });
    }

    private void getProfile(){
        // Looks up the live user's id, then fetches the full profile asynchronously to fill the
        // thumbnail with the image URL and names.
        int userId = User.getLiveUser(getContext()).getId();

        RetrofitHelper.getRetrofitService(getContext()).getUserDetails(userId, new Callback<User>() {
            @Override
            public void success(final User user, Response response) {
                gThumb.loadThumbForName(user.getProfileImageThumbUrl(), user.getFirstName(), user.getLastName());
            }

            @Override
            public void failure(RetrofitError error) {
                // The callback can arrive after the fragment is detached, when getContext() is
                // null and no toast can be shown.
                if (getContext() == null) return;
                Toast.makeText(getContext(), R.string.error_fortrainer_connection_undefined, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onAddCommentButtonClicked() {
        DialogComposeNewComment dialogComposeNewComment = new DialogComposeNewComment();
        dialogComposeNewComment.setStandAloneFragment(this);
        // Requires the host to be an AppCompatActivity; any other context type makes this cast
        // throw a ClassCastException.
        dialogComposeNewComment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "Compose comment");
    }

    public void onNewCommentPosted(Comment newCommentToBeSubmitted) {
        // Counts the comment on the item at once, e.g. 4 becomes 5, then lets the loader take it
        // if onViewCreated has created one.
        item.setCommentsCount(item.getCommentsCount()+1);
        if(commentLoader!=null)
            commentLoader.considerSubmittedComment(newCommentToBeSubmitted);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the replies screen's result, returned with RESULT_UPDATE_REQUIRE_UPDATE for
        // REQUIRE_UPDATE, carries these extras.
        if(requestCode == REQUIRE_UPDATE && resultCode == AllRepliesActivity.RESULT_UPDATE_REQUIRE_UPDATE) {
            boolean updatedComment = data.getBooleanExtra(AllRepliesActivity.EXTRA_COMMENT_UPVOTED, false);
            String upvotedReplies = data.getStringExtra(AllRepliesActivity.EXTRA_UPVOTED_REPLIES_ID);
            // 0 is used when the replies screen sent no comment id.
            int commentId = data.getIntExtra(AllRepliesActivity.EXTRA_COMMENT_ID, 0);
            String submittedReplies = data.getStringExtra(AllRepliesActivity.EXTRA_SUBMITTED_REPLIES);

            // Both extras are JSON arrays; for example "[12,15]" parses to the reply ids 12 and
            // 15, and the other string to a list of Comment objects.
            Type integerListType = new TypeToken<ArrayList<Integer>>(){}.getType();
            List<Integer> upvotedRepliesIds = new Gson().fromJson(upvotedReplies, integerListType);

            Type commentListType = new TypeToken<ArrayList<Comment>>(){}.getType();
            List<Comment> submittedRepliesComments = new Gson().fromJson(submittedReplies, commentListType);

            // Forwards only when something changed: the comment itself was upvoted, or at least
            // one reply was upvoted or submitted.
            if(updatedComment || (upvotedRepliesIds.size()>0 || submittedRepliesComments.size()>0)) {
                // Any exception from applying the update is printed and not rethrown, so the
                // returned result cannot crash the screen.
                try {
                    commentLoader.onCommentUpdated(commentId, updatedComment, upvotedRepliesIds, submittedRepliesComments);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Required by StandaloneCommentAdapter.OnListEndReachedListener; this fragment takes no action
     * when the adapter calls it.
     */
    @Override
    public void onListEndReached() {

    }

    public void onViewRepliesClicked(Comment comment, boolean deeperLevelThreadsExists) {
        // Passes REQUIRE_UPDATE as the request code, the value onActivityResult checks before
        // reading the reply extras.
        AllRepliesActivity.launchAllRepliesScreen(StandaloneCommentFragment.this, item.getId(), comment, deeperLevelThreadsExists, REQUIRE_UPDATE);
    }


    /**
     * Each index defaults to -1 when its extra is missing, which is not a valid list position, so
     * the launching intent must carry all of them.
     */
    private void readIntent() {
        activeCourseIndex = getActivity().getIntent().getIntExtra(Course.ARG_ACTIVE_COURSE_INDEX, -1);
        sectionPosition = getActivity().getIntent().getIntExtra(Course.ARG_SECTION_POSITION, -1);
        itemPosition = getActivity().getIntent().getIntExtra(Course.ARG_ITEM_POSITION, -1);
        subItemPosition = getActivity().getIntent().getIntExtra(Course.ARG_SUB_ITEM_POSITION, -1);
        Course course = ActiveCourseManager.getCourse(activeCourseIndex);
        // Cast to Section and then Item, so the course's lists must hold those types at these
        // positions.
        item = (Item) ((Section) course.getSections().get(sectionPosition)).getItems().get(itemPosition);
    }

    public Item getItem() {
        return item;
    }

    /**
     * readIntent reassigns item and the index fields every time onViewCreated runs, so values set
     * through these setters are replaced then.
     */
    public void setItem(Item item) {
        this.item = item;
    }

    public int getactiveCourseIndex() {
        return activeCourseIndex;
    }

    public void setactiveCourseIndex(int activeCourseIndex) {
        this.activeCourseIndex = activeCourseIndex;
    }

    public int getSectionPosition() {
        return sectionPosition;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public int getSubItemPosition() {
        return subItemPosition;
    }

    public void setSubItemPosition(int subItemPosition) {
        this.subItemPosition = subItemPosition;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
