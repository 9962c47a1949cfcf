/*
 * Binds the custom app bar's up button, title and subtitle from a root view. setDetails points the
 * up button at the activity's back action and fills the text.
 */
package in.mineto.learnaptandroid.coremodule.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;

public class CustomAppBar {
    ImageView imageViewUpButton;
    TextView textViewTitle, textViewSubtitle;
    public CustomAppBar(View rootView) {
        bindViews(rootView);
    }

    private void bindViews(View rootView){
        imageViewUpButton = rootView.findViewById(R.id.upButton);
        textViewTitle = rootView.findViewById(R.id.textView_custom_appbar_title);
        textViewSubtitle = rootView.findViewById(R.id.textView_custom_appbar_subTitle);
    }
    public void setDetails(Activity activity,String title,String subtitle){
        // With a null activity the up button gets no listener.
        if(activity!=null) {
            imageViewUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.onBackPressed();
                }
            });
        }
        textViewTitle.setText(title);
        // An empty subtitle hides its view, and a null subtitle throws NullPointerException here.
        // A non-empty subtitle only sets the text and leaves visibility as it was.
        if(subtitle.isEmpty()){
            textViewSubtitle.setVisibility(View.GONE);
        }else {
            textViewSubtitle.setText(subtitle);
        }
    }
}
