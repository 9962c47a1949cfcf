/*
 * Shows every collection or every course of one category in a paged grid. launchFor packs the
 * category id, name, readable collection name and an int target type into the Intent. onCreate
 * binds the views, rebuilds the Category and the chosen TYPE from those extras, fills the app bar,
 * then starts loading. Each page request asks for page loadedPages + 1 with PER_PAGE items and
 * appends the returned tiles to recyclerItems, a list shared by the adapter and the grid span
 * lookup. A further page is requested while pages come back full. A failed request hides the grid
 * and shows a retry button, which resumes from the next unloaded page.
 */
package in.mineto.learnaptandroid.coremodule.activities.categoryScreens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.CategoryActivityAdapter;
import in.mineto.learnaptandroid.coremodule.models.Category;
import in.mineto.learnaptandroid.coremodule.models.Collection;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CategoryViewAllActivity extends AppCompatActivity {


    /**
     * Int codes carried in the EXTRA_TYPE extra; readIntent maps them back to TYPE, so the two
     * values must stay distinct.
     */
    public static final int TYPE_COLLECTIONS = 1;
    public static final int TYPE_COURSES = 2;
    public static String EXTRA_TYPE="targetType";
    public static String TAG="ViewAllCategoryTag";
    /**
     * Rows shown by the adapter; the same list object is read by the span lookup and by the paging
     * callbacks, so it is only replaced in loadData, before the layout manager is built.
     */
    List<IWRecyclerItem> recyclerItems;
    TextView textViewTitle,textViewSubTitle;
    ImageView imageViewUp,imageViewRetryButton;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    TYPE currentType;
    CategoryActivityAdapter adapter;

    /**
     * All models received so far for the current type; each list is recreated when the first page
     * arrives (loadedPages is 0) and grows with every later page.
     */
    List<Course> courses;
    List<Collection> collections;
    /**
     * loadedPages counts successful page responses; the next request asks for page loadedPages +
     * 1, so pages are numbered from 1.
     */
    int loadedPages=0, PER_PAGE=10;
    Category category;

    /**
     * The TYPE enum is turned into its int code because only the int travels in the Intent;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen.
     */
    public static void launchFor(Context context, TYPE target,Category category){
        Intent intent=new Intent(context,CategoryViewAllActivity.class);
        intent.putExtra(Category.EXTRA_ID,category.getId());
        intent.putExtra(Category.EXTRA_NAME,category.getName());
        intent.putExtra("categoryCollectionName",category.getReadableCollectionName());
        switch (target){
            case TYPE_COLLECTION:{
                intent.putExtra(EXTRA_TYPE,TYPE_COLLECTIONS);
                break;
            }
            case TYPE_COURSES:{
                intent.putExtra(EXTRA_TYPE,TYPE_COURSES);
                break;
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void bindViews(){
        textViewTitle=findViewById(R.id.textView_title);
        textViewSubTitle=findViewById(R.id.textView_subtitle);
        imageViewUp=findViewById(R.id.imageView_up);
        recyclerView=findViewById(R.id.recyclerView);
        imageViewRetryButton=findViewById(R.id.imageview_retry);
        progressBar=findViewById(R.id.progressbar_loading);
        // Retry keeps loadedPages, so after two pages load and the request for page 3 fails, a tap
        // requests page 3 again rather than page 1.
        imageViewRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAll();
                recyclerView.setVisibility(View.VISIBLE);
                loadNextPage();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view_all);
        // bindViews comes first because setupAppbar writes into the bound views; readIntent must
        // precede setupAppbar and loadData, since both read category and currentType.
        bindViews();
        readIntent();
        setupAppbar();
        loadData();
    }

    /**
     * Starts a fresh load. The list is created before setupRecyclerView so the span lookup
     * captures this same list, a loading row shows until the first page returns, and loadedPages
     * is reset so page 1 is requested.
     */
    private void loadData(){
        recyclerItems=new ArrayList<>();
        setupRecyclerView();
        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.MORE_LOADING,null));
        adapter=new CategoryActivityAdapter(this,recyclerItems);
        recyclerView.setAdapter(adapter);
        loadedPages=0;
        loadNextPage();
    }

    private void setupRecyclerView(){
        // Collections and courses use different column counts from resources; a null currentType
        // falls through to the course count.
        int maxTilesInRow=(currentType == TYPE.TYPE_COLLECTION)? getResources().getInteger(R.integer.maxtile_collection_general)
                : getResources().getInteger(R.integer.maxtile_course_general);
        GridLayoutManager glm=new GridLayoutManager(this,maxTilesInRow);
        setSpanSizeLookUpForLayoutManager(glm,recyclerItems);
        recyclerView.setLayoutManager(glm);
    }

    /**
     * Tiles take one column each while any other row, such as the loading row, spans the full
     * width; with 3 columns, 7 tiles fill rows of 3, 3 and 1, and a loading row sits alone below
     * them.
     */
    private void setSpanSizeLookUpForLayoutManager(GridLayoutManager glm,List<IWRecyclerItem> items){
        int maxSpan=glm.getSpanCount();
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (items.get(position).getItemType()){
                    case COLLECTION_TILE:
                    case CATEGORY_COURSE_TILE:{
                        return 1;
                    }
                    default:return maxSpan;
                }
            }
        });

    }


    /**
     * Does nothing when currentType is null, which happens if the intent type code is neither 1
     * nor 2.
     */
    private void loadNextPage(){
        if(currentType==TYPE.TYPE_COURSES){
            loadNextCoursePage();
        }else if(currentType == TYPE.TYPE_COLLECTION){
            loadNextCollectionPage();
        }
    }

    private void loadNextCollectionPage(){
        ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems,adapter,false);
        // Loading chains until a short page: with 25 collections the calls return 10, 10 and 5 and
        // then stop; with exactly 20, a third call returns 0 items, adds no rows and ends the
        // chain.
        RetrofitHelper.getRetrofitService(this).getCollectionsForCategory(category.getId(), loadedPages + 1, PER_PAGE, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                JsonArray ja=jsonObject.get("collections").getAsJsonArray();
                Type listType = new TypeToken<ArrayList<Collection>>(){}.getType();
                List<Collection> list=new Gson().fromJson(ja,listType);
                // The loading row is removed before new tiles are appended, so the tiles follow
                // the last real row.
                ForTrainertUtil.removeLoadingFromEnd(recyclerItems,adapter);
                if(loadedPages==0)
                    collections=new ArrayList<>();
                collections.addAll(list);
                if(list.size()!=0){
                    // Runs before the new tiles are added, so only tiles from earlier pages lose
                    // their flag.
                    removeIsLastFlagFromPreviousCollectionItem();
                    recyclerItems.addAll(Collection.getIWItemsForColletions(category,list));
                    // The range start assumes one row per returned model: with 11 rows before and
                    // 10 added, the size is 21 and the range starts at 11.
                    adapter.notifyItemRangeInserted(recyclerItems.size()-list.size(),list.size());
                }
                loadedPages++;
                // A full page means more may follow
                if(list.size()>=PER_PAGE){
                    loadNextPage();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setScreen();
            }
        });
    }

    private void loadNextCoursePage(){
        ForTrainertUtil.addLoadingMoreAtEnd(recyclerItems,adapter,false);
        // Same flow as the collection page, but it reads the courses array and builds course
        // tiles.
        RetrofitHelper.getRetrofitService(this).getCoursesForCategory(category.getId(), loadedPages + 1, PER_PAGE, new Callback<JsonObject>() {
            @Override
            public void success(JsonObject jsonObject, Response response) {
                JsonArray ja=jsonObject.get("courses").getAsJsonArray();
                Type listType = new TypeToken<ArrayList<Course>>(){}.getType();
                List<Course> list=new Gson().fromJson(ja,listType);
                ForTrainertUtil.removeLoadingFromEnd(recyclerItems,adapter);
                if(loadedPages==0)
                    courses=new ArrayList<>();
                courses.addAll(list);
                if(list.size()!=0){
                    removeIsLastFlagFromPreviousCourseItem();
                    recyclerItems.addAll(Course.getIWItemsForCourses(list));
                    adapter.notifyItemRangeInserted(recyclerItems.size()-list.size(),list.size());
                }
                loadedPages++;
                if(list.size()>=PER_PAGE){
                    loadNextPage();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                setScreen();
            }
        });
    }

    /**
     * Sets the first option flag to false on every collection tile that has options and redraws
     * that tile; the tiles of the incoming page are added afterwards and keep their own value.
     */
    private void removeIsLastFlagFromPreviousCollectionItem(){
        for(IWRecyclerItem iwRecyclerItem : recyclerItems){
            if(iwRecyclerItem.getItemType()== IWRecyclerItem.ItemType.COLLECTION_TILE
                    && iwRecyclerItem.getOptions()!=null){
                iwRecyclerItem.getOptions().set(0,false);
                adapter.notifyItemChanged(recyclerItems.indexOf(iwRecyclerItem));
            }
        }
    }

    /**
     * Course-tile counterpart of the collection flag reset, matching CATEGORY_COURSE_TILE rows.
     */
    private void removeIsLastFlagFromPreviousCourseItem(){
        for(IWRecyclerItem iwRecyclerItem : recyclerItems){
            if(iwRecyclerItem.getItemType()== IWRecyclerItem.ItemType.CATEGORY_COURSE_TILE
                    && iwRecyclerItem.getOptions()!=null){
                iwRecyclerItem.getOptions().set(0,false);
                adapter.notifyItemChanged(recyclerItems.indexOf(iwRecyclerItem));
            }
        }
    }

    private void setupAppbar(){
        textViewTitle.setText(category.getName());
        textViewSubTitle.setText(getSubtitle());
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * For a readable collection name such as "Modules" this returns "All modules"; an unknown type
     * gives an empty subtitle.
     */
    private String getSubtitle(){
        if(currentType== TYPE.TYPE_COURSES){
            return "All courses";
        }else if(currentType == TYPE.TYPE_COLLECTION){
            return "All "+category.getReadableCollectionName().toLowerCase();
        }
        return "";
    }

    /**
     * Missing extras fall back to id 0 and the collections type; the name fields stay null when
     * their extras are absent.
     */
    private void readIntent() {
        category=new Category();
        category.setId(getIntent().getIntExtra(Category.EXTRA_ID,0));
        category.setName(getIntent().getStringExtra(Category.EXTRA_NAME));
        category.setCollectionName(getIntent().getStringExtra("categoryCollectionName"));


        int targetType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_COLLECTIONS);
        if(targetType==TYPE_COLLECTIONS){
            currentType= TYPE.TYPE_COLLECTION;
        }else if(targetType==TYPE_COURSES){
            currentType= TYPE.TYPE_COURSES;
        }
    }
    enum  ScreenMode{
        LOADING,RETRY,DONE
    }

    /**
     * Called from both failure callbacks: after hiding the grid, spinner and retry button, it
     * leaves the retry button visible.
     */
    private void setScreen(){
        hideAll();
        switch (ScreenMode.RETRY){
            case LOADING:{
                progressBar.setVisibility(View.VISIBLE );
                break;
            }
            case RETRY:{
                imageViewRetryButton.setVisibility(View.VISIBLE);
                break;
            }
            case DONE:{
                recyclerView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Used by setScreen and the retry handler so that only the view they then show remains
     * visible.
     */
    private void hideAll(){
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        imageViewRetryButton.setVisibility(View.GONE);
    }

    /**
     * Selects which list the screen pages through; launchFor and readIntent translate it to and
     * from the int codes.
     */
    public static enum TYPE{
        TYPE_COLLECTION,
        TYPE_COURSES
    }


}
