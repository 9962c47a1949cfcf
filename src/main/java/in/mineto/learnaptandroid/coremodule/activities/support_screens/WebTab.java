package in.mineto.learnaptandroid.coremodule.activities.support_screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import in.mineto.learnaptandroid.coremodule.R;

/**
 * In-app browser tab. WebTabFragment, declared in activity_web_tab, reads the "URL" and "title"
 * extras that ForTrainertUtil.openLinkInWebTab puts.
 */
public class WebTab extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_tab);
    }
}
