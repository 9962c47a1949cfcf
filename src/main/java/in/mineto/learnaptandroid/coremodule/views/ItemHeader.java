/*
 * Shows an item's title and, when the item sits in an ItemFragment, an options button that
 * forwards taps to that fragment. bindItem stores the Context, Item and fragment, then
 * refreshDetails sets visibility and styling from them.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.models.items.Item;

public class ItemHeader {

    Context context;
    RelativeLayout relativeHeaderHolder;
    TextView textViewTitle;
    ImageView imageOptionMenu;
    Item item;
    ItemFragment itemFragment;

    public ItemHeader(View rootView) {
        bindViews(rootView);
    }

    private void bindViews(View rootView){
        textViewTitle = rootView.findViewById(R.id.textView_itemTitle);
        relativeHeaderHolder = rootView.findViewById(R.id.relativeItemHeaderHolder);
        imageOptionMenu = rootView.findViewById(R.id.image_option_menu);
    }

    /**
     * A null fragment casts to null, which hides the options button. A fragment of another type
     * makes the cast throw; the trace is printed and itemFragment keeps whatever value it held
     * before.
     */
    public void bindItem(Context context, Item item, Fragment itemFragment){

        this.item = item;
        this.context = context;
        try{
            this.itemFragment = (ItemFragment) itemFragment;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        refreshDetails();
    }

    private void refreshDetails(){

        // A null or empty title removes the text view from layout entirely.
        if(item.getItemTitleText()!=null && !item.getItemTitleText().isEmpty()) {
            textViewTitle.setVisibility(View.VISIBLE);
            textViewTitle.setText(this.item.getItemTitleText());
        }
        else textViewTitle.setVisibility(View.GONE);

        //Use the reads header style for text items
        if(item.getItemType().equals("text") && context!=null){
            // Text items get the reads_header_text style; the context check guards this
            // Context-taking setTextAppearance overload.
            textViewTitle.setTextAppearance(context, R.style.reads_header_text);
        }

        if(itemFragment==null){
            imageOptionMenu.setVisibility(View.GONE);
        }
        else{
            imageOptionMenu.setVisibility(View.VISIBLE);
            imageOptionMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemFragment.onOptionButtonClicked();
                }
            });

        }

    }
}
