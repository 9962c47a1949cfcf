/*
 * Shows who replied to a comment as a row of up to five avatar thumbnails. Tapping the row hands
 * the comment to the fragment stored as the item's first option. Both bind methods fill the
 * thumbnails through the shared routine first, then set the click listener. They differ only in
 * the fragment type that the option is cast to.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.hbb20.GThumb;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.StandaloneCommentFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.Comment;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;

import java.util.ArrayList;
import java.util.List;

public class ViewAllRepliesViewHolder extends RecyclerView.ViewHolder{
    RelativeLayout relativeLayoutHolder;
    GThumb gThumb1,gThumb2,gThumb3,gThumb4,gThumb5;
    public ViewAllRepliesViewHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        relativeLayoutHolder=itemView.findViewById(R.id.relativeHolder);
        gThumb1=itemView.findViewById(R.id.gthumb1);
        gThumb2=itemView.findViewById(R.id.gthumb2);
        gThumb3=itemView.findViewById(R.id.gthumb3);
        gThumb4=itemView.findViewById(R.id.gthumb4);
        gThumb5=itemView.findViewById(R.id.gthumb5);
    }

    public void bindIWRecyclerItemForItemFragment(Context context, IWRecyclerItem iwRecyclerItem){
        final Comment comment= (Comment) iwRecyclerItem.getItem();
        setThumbsForCommentReplies(comment);
        // The first option must be an ItemFragment here (a StandaloneCommentFragment in the other
        // bind method), otherwise the cast throws ClassCastException while binding.
        final ItemFragment fragment = (ItemFragment) iwRecyclerItem.getOptions().get(0);
        relativeLayoutHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewRepliesClicked(comment,false);
            }
        });
    }
    public void bindIWRecyclerItemForStandalone(Context context, IWRecyclerItem iwRecyclerItem, int position){
        Comment comment = (Comment) iwRecyclerItem.getItem();
        setThumbsForCommentReplies(comment);
        final StandaloneCommentFragment fragment = (StandaloneCommentFragment) iwRecyclerItem.getOptions().get(0);

        relativeLayoutHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onViewRepliesClicked(comment,false);
            }
        });
    }

    /**
     * Every thumb is hidden first, so a recycled holder never keeps avatars from an earlier
     * comment. Then one thumb is shown per distinct reply author, in reply order. Example: replies
     * by users 7, 7 and 9 fill gThumb1 with user 7 and gThumb2 with user 9, and the other three
     * stay hidden.
     */
    private void setThumbsForCommentReplies(Comment comment) {
        List<GThumb> gThumbs=new ArrayList<>();
        gThumbs.add(gThumb1);
        gThumbs.add(gThumb2);
        gThumbs.add(gThumb3);
        gThumbs.add(gThumb4);
        gThumbs.add(gThumb5);

        for(GThumb gThumb:gThumbs){
            gThumb.setVisibility(View.INVISIBLE);
        }

        List<Integer> loadedThumbsUserIds=new ArrayList<>();

        for(Comment reply:comment.getReplies()){
            // Repeat authors are skipped before the capacity check, so only a sixth distinct
            // author ends the loop. The number of ids loaded so far also serves as the index of
            // the next free thumb.
            if(!loadedThumbsUserIds.contains(reply.getUser().getId())){
                if(loadedThumbsUserIds.size()==gThumbs.size()){
                    break;
                }
                gThumbs.get(loadedThumbsUserIds.size()).setVisibility(View.VISIBLE);
                gThumbs.get(loadedThumbsUserIds.size()).loadThumbForName(reply.getUser().getProfileImageThumbUrl(),reply.getUser().getFirstName(),reply.getUser().getLastName());
                loadedThumbsUserIds.add(reply.getUser().getId());
            }
        }
    }
}
