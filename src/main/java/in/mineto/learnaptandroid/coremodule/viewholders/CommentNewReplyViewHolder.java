/*
 * Holds the row where the user types a new reply. A text watcher copies every edit into
 * currentReply and toggles the post button: blank or whitespace-only text makes it unclickable,
 * dimmed and gray, and any other text makes it clickable, opaque and primary-coloured.
 * currentReply must be assigned before the first text change, because afterTextChanged writes into
 * it.
 */
package in.mineto.learnaptandroid.coremodule.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Comment;

public class CommentNewReplyViewHolder extends RecyclerView.ViewHolder {

    RelativeLayout relative_pic;
    ImageView imageView_user;
    TextView textView_name;
    ImageView imageView_close;
    EditText editText_newReply;
    LinearLayout linear_postReply;
    ImageView imageView_send;
    ProgressBar progressBar;
    Comment currentReply;
    Context context;

    /**
     * Kept so the watcher can reach a Context for its colour lookups.
     */
    View rootView;

    public CommentNewReplyViewHolder(View itemView) {
        super(itemView);

        rootView = itemView;
        bindViews(itemView);
        // The watcher is attached once in the constructor, so rebinding the holder never stacks
        // extra watchers on the EditText.
        setTextWatcher();
    }

    private void bindViews(View itemView) {

        relative_pic = itemView.findViewById(R.id.relative_pic);
        imageView_user = itemView.findViewById(R.id.imageView_user);
        textView_name = itemView.findViewById(R.id.textView_name);
        imageView_close = itemView.findViewById(R.id.imageView_close);
        editText_newReply = itemView.findViewById(R.id.editText_new_reply);
        linear_postReply = itemView.findViewById(R.id.linear_postReply);
        imageView_send = itemView.findViewById(R.id.imageView_send);
        progressBar = itemView.findViewById(R.id.progressBar);
    }

    private void setTextWatcher() {

        editText_newReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The content is stored untrimmed, and trim is used only for the emptiness test.
                // For example, "  " disables posting, while " hi " enables it and is saved with
                // its spaces.
                currentReply.setContent(editable.toString());
                if (editable.toString().trim().length() == 0) {
                    linear_postReply.setClickable(false);
                    linear_postReply.setAlpha(0.2f);
                    imageView_send.setColorFilter(rootView.getContext().getResources().getColor(R.color.google_gray_700));
                } else {

                    imageView_send.setColorFilter(rootView.getContext().getResources().getColor(R.color.colorPrimary));
                    linear_postReply.setClickable(true);
                    linear_postReply.setAlpha(1f);
                }

            }
        });
    }
}
