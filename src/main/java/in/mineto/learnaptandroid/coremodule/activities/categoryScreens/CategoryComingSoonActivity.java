/*
 * Shows a placeholder screen for a category, with the category's name as title and its coming-soon
 * image. The static launcher serializes the whole Category to JSON in the "category" extra, and
 * readIntent deserializes it, so both sides must use the same key. onCreate binds views before
 * reading the intent, and reads the intent before setting the title or loading the image, since
 * both read category.
 */
package in.mineto.learnaptandroid.coremodule.activities.categoryScreens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.models.Category;

public class CategoryComingSoonActivity extends AppCompatActivity {

    private Context context;
    private Category category;

    /**
     * Passes the category as one Gson JSON string rather than as separate extras, so its
     * serialized fields, including the coming-soon image URLs, reach the new activity together.
     */
    public static void launchForCategoryComingSoonActivity(Context context, Category category) {
        Intent launchCatActivity = new Intent(context, CategoryComingSoonActivity.class);
        launchCatActivity.putExtra("category", new Gson().toJson(category));
        context.startActivity(launchCatActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_coming_soon);
        context = this;

        bindViews();
        readIntent();
        setAppBarTitle();
        showComingSoonImage();
        setClickListener();
    }

    TextView textViewCategoryTitle;
    ImageView imageViewButtonUp;
    ImageView imgComingSoon;
    ProgressBar progressBar;

    private void bindViews() {
        imageViewButtonUp = findViewById(R.id.imageView_buttonUp);
        textViewCategoryTitle = findViewById(R.id.textView_category_title);
        imgComingSoon = findViewById(R.id.img_comingSoon);
        progressBar = findViewById(R.id.progressBar);
    }

    private void readIntent() {
        category = new Gson().fromJson(getIntent().getStringExtra("category"), Category.class);
    }

    private void setAppBarTitle() {
        textViewCategoryTitle.setText(category.getName());
    }

    private void showComingSoonImage() {
        // The large image URL is loaded, or the original one when there is no large one.
        String url = category.getComingSoonImage().getLargeImageUrl();
        if (url == null)
            url = category.getComingSoonImage().getOriginalImageUrl();
        // If both URLs are null, no Picasso request is made and the image view keeps what the
        // layout gives it.
        if (url != null) {
            Picasso.with(context).load(url).into(imgComingSoon);
        }
    }

    /**
     * The up image behaves like the system back button.
     */
    private void setClickListener() {
        imageViewButtonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
