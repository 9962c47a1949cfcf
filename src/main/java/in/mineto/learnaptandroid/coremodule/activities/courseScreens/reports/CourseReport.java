/*
 * Shows a report screen for one course. It reads a course index from the launching intent, fetches
 * that course from ActiveCourseManager and builds a flat list for CourseReportAdapter: one summary
 * row, then a header and its items for each content list that has entries. The header rows are
 * kept in fields so that an optional section type in the intent can jump straight to one of them.
 * An up button slides in once the first row scrolls away and scrolls the list back to the top.
 * onItemClicked opens CoursePlayer at the chosen item, and a RESULT_OPEN_NEW_COURSE result from
 * the player is handed back to this screen's caller and this screen closes.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.CoursePlayer;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.coursehome.CourseHomeActivity;
import in.mineto.learnaptandroid.coremodule.adapters.CourseReportAdapter;
import in.mineto.learnaptandroid.coremodule.models.Course;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.Item;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CourseReport extends AppCompatActivity {
    /**
     * Intent key for a section type string such as "quiz" or "video". autoScroll reads it only
     * after the list has been built, and the values must match the cases in scrollToType.
     */
    public static final String EXTRA_SELECTED_TYPE = "targetSection";
    /**
     * Intent key for the int index passed to ActiveCourseManager.getCourse. When the extra is
     * absent, the index stays -1 and no course is loaded.
     */
    public static String EXTRA_COURSE_ACTIVE_INDEX = "courseIndex";

    RecyclerView recyclerView;
    ImageView imageViewRetryButton;
    ProgressBar progressBar;
    RelativeLayout relativeRecyclerHolder;
    ImageView imageView_up;
    LinearLayout relativeHeader;
    RelativeLayout rlIconHolder;
    LinearLayout rlHomeText;
    TextView tvSubTitle;
    ImageView imageViewButtonUp;
    /**
     * Built once in prepareRecyclerList, in this order: the summary row, then quizzes, questions,
     * reads, galleries, pictures, videos and PDFs. The adapter is given this same list object, and
     * scrollToType finds positions in it with indexOf.
     */
    List<IWRecyclerItem> recyclerItems;
    CourseReportAdapter reportAdapter;
    Course course;
    /**
     * Each field points at its section's header row. It stays null when that section's list is
     * null or empty, so scrollToType finds no position and shows a toast instead of scrolling.
     */
    IWRecyclerItem iwVideoHeader = null,
            iwReadsHeader = null,
            iwLinkHeader = null,
            iwPictureHeader = null,
            iwGalleryHeader = null,
            iwQuestionHeader = null,
            iwQuizHeader = null,
            iwPDFHeader = null;
    Animation bubbleShowAnimation, bubbleHideAnimation;
    /**
     * The animation listeners set and clear these flags. They stop a second start of the same
     * animation while one is already running, because the scroll listener fires on every scroll
     * step.
     */
    boolean hideAnimInProgress = false, showAnimInProgress = false;
    /**
     * autoScroll jumps to the requested section only while this flag is true.
     */
    boolean isAutoScrollPending = true;
    int activeCourseIndex = -1; //NO ACTIVE COURSE INDEX
    /**
     * On each scroll step, the up button is hidden once row 0 is the first visible row again and
     * shown otherwise. The cast to LinearLayoutManager matches the manager installed in
     * setRecyclerViewAndAdapter, which runs before this listener is attached.
     */
    RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Throws NullPointerException if the RecyclerView has no layout manager.
            Objects.requireNonNull(layoutManager);
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).
                    findFirstVisibleItemPosition();
            if (firstVisibleItemPosition == 0) {

                if (imageView_up.getVisibility() == View.VISIBLE) {
                    hideBubbleAnimate();
                }
            } else {
                // This is called on every scroll step away from the top. The guards in
                // showBubbleAnimate make the repeat calls do nothing while the button is visible
                // or sliding in.
                showBubbleAnimate();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
        }
    };

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        imageViewRetryButton = findViewById(R.id.imageview_retry);
        progressBar = findViewById(R.id.progressbar_loading);
        relativeRecyclerHolder = findViewById(R.id.relative_common_recycler_holder);
        imageView_up = findViewById(R.id.imageView_up);
        relativeHeader = findViewById(R.id.relative_header);
        rlIconHolder = findViewById(R.id.rl_icon_holder);
        rlHomeText = findViewById(R.id.rl_home_text);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        imageViewButtonUp = findViewById(R.id.imageView_button_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_report);

        bindViews();
        /* Let's get the course index from the intent */
        activeCourseIndex = getIntent().getIntExtra(EXTRA_COURSE_ACTIVE_INDEX, -1);
        // Without a valid index the course stays null and onCourseLoaded is skipped. The views
        // keep their layout defaults, and onItemClicked ignores clicks.
        if (activeCourseIndex != -1) {
            course = ActiveCourseManager.getCourse(activeCourseIndex);
            onCourseLoaded();
        }
        setOnClickListener();

    }

    private void setOnClickListener() {
        rlIconHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The order matters. The list must exist before the adapter is created with it, and the layout
     * manager and adapter must be set before autoScroll calls scrollToPositionWithOffset. The
     * scroll listener must be attached after the animations are loaded.
     */
    public void onCourseLoaded() {
        setScreenStat(ScreenStat.DONE);
        //set course name in tool bar and list item
        tvSubTitle.setText(course.getName());
        prepareRecyclerList();
        setRecyclerViewAndAdapter();
        setUpJumpButton();
        autoScroll();
    }

    private void setUpJumpButton() {
        // The animations are loaded first because the scroll listener may call hideBubbleAnimate
        // or showBubbleAnimate as soon as it is attached.
        setupAnimations();
        recyclerView.addOnScrollListener(recyclerScrollListener);
        imageView_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToTop();
            }
        });

    }

    private void scrollToTop() {
        // As row 0 comes back into view, the scroll listener starts the hide animation for the
        // button.
        recyclerView.smoothScrollToPosition(0);
    }

    private void autoScroll() {
        String targetSection = getIntent().getStringExtra(EXTRA_SELECTED_TYPE);
        // A missing extra gives null, so no jump is made and the list opens at the summary row.
        if (isAutoScrollPending && targetSection != null) {
            scrollToType(targetSection);
        }
    }

    private void setRecyclerViewAndAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the same list object, so changes to recyclerItems are what
        // notifyDataSetChanged redraws.
        reportAdapter = new CourseReportAdapter(this, this, recyclerItems);
        recyclerView.setAdapter(reportAdapter);
    }

    private void prepareRecyclerList() {
        recyclerItems = new ArrayList<>();
        //add course summary
        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.COURSE_REPORT_SUMMARY, course));
        addAllTypeList();
    }

    private void addAllTypeList() {
        // These calls set the order in which sections are displayed. The second argument picks
        // which header field records the section.
        addListToRecyclerItems("Quizzes", "quiz", course.getItemQuizList());
        addListToRecyclerItems("Questions", "question", course.getItemQuestionList());
        addListToRecyclerItems("Reads", "text", course.getItemReadsList());
        addListToRecyclerItems("Image galleries", "image_gallery", course.getItemGalleryList());
        addListToRecyclerItems("Pictures", "image", course.getItemImageList());
        addListToRecyclerItems("Videos", "video", course.getItemVideoList());
        addListToRecyclerItems("PDFs", "pdf", course.getItemPDFList());
    }

    /**
     * Null or empty lists add nothing, not even a header. For example, three quizzes add four
     * rows: a header whose options hold the whole three-item list, so completion can be counted
     * from it, then three normal rows, the third of which carries options [true].
     */
    private void addListToRecyclerItems(String title, String sectionType, List<Item> childItems) {
        if (childItems != null && childItems.size() > 0) {
            IWRecyclerItem iwHeader = new IWRecyclerItem(IWRecyclerItem.ItemType.COURSE_REPORT_HEADER, title);
            //send a list here for further calculation of completion count
            List<Object> options = new ArrayList<>();
            options.add(childItems);
            //set list to header
            iwHeader.setOptions(options);
            //add header to list since it has child items
            recyclerItems.add(iwHeader);
            // Maps the section type to its header field. "word_power" shares the quiz header, the
            // same way scrollToType resolves it, and any type not listed here records no header.
            switch (sectionType) {
                case "video":
                    iwVideoHeader = iwHeader;
                    break;
                case "quiz":
                    iwQuizHeader = iwHeader;
                    break;
                case "word_power":
                    iwQuizHeader = iwHeader; //word power belong to the quizlist
                    break;
                case "question":
                    iwQuestionHeader = iwHeader;
                    break;
                case "pdf":
                    iwPDFHeader = iwHeader;
                    break;
                case "image_gallery":
                    iwGalleryHeader = iwHeader;
                    break;
                case "text":
                    iwReadsHeader = iwHeader;
                    break;
                case "image":
                    iwPictureHeader = iwHeader;
                    break;
            }

            //now iterate through the child list and add to recycler
            for (int i = 0; i < childItems.size(); i++) {
                //now create normal items
                IWRecyclerItem normalRecyclerItem = new IWRecyclerItem(IWRecyclerItem.ItemType.COURSE_REPORT_NORMAL_ITEM, childItems.get(i));
                //if last child, add boolean true to options, mark this will add extra space
                if (i==childItems.size()-1){
                    // Only the last row of a section gets options. The single true value marks it
                    // as the end of the section, and earlier rows are left without options.
                    List<Object> options2 = new ArrayList<>();
                    options2.add(true);
                    normalRecyclerItem.setOptions(options2);
                }
                recyclerItems.add(normalRecyclerItem);
            }

        }

    }


    //animation of the button which appears on top of recyclerview content
    private void setupAnimations() {
        // The show animation makes the button VISIBLE when it starts, so it can be seen sliding
        // in. The hide animation sets it to GONE only when it ends, so the slide out is seen
        // before it disappears.
        bubbleShowAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        bubbleShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                imageView_up.setVisibility(View.VISIBLE);
                showAnimInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showAnimInProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bubbleHideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        bubbleHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                hideAnimInProgress = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView_up.setVisibility(View.GONE);
                hideAnimInProgress = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void hideBubbleAnimate() {
        // Does nothing if the button is already hidden or a hide animation is running.
        if (imageView_up.getVisibility() == View.VISIBLE && !hideAnimInProgress) {
            imageView_up.startAnimation(bubbleHideAnimation);

        }
    }


    private void showBubbleAnimate() {
        // Does nothing if the button is already visible or a show animation is running.
        if (imageView_up.getVisibility() != View.VISIBLE && !showAnimInProgress) {
            imageView_up.startAnimation(bubbleShowAnimation);
        }
    }


    //thus  will return ex. 5 of 10
    private String getCompletionStatus(List<Item> childItemList) {
        // A null or empty list returns "Not specified". Otherwise, completed items are counted:
        // for 3 items with one completed, the result is "1 of 3".
        if (childItemList == null || childItemList.size() == 0) {
            return "Not specified";

        } else {
            int noOfSeenItem = 0;
            for (Item item : childItemList) {
                if (item.isCompleted()) {
                    noOfSeenItem++;
                }
            }

            return noOfSeenItem + " of " + childItemList.size();
        }
    }

    public void setScreenStat(ScreenStat screenStat) {
        // Every state first hides the list, the retry button and the progress bar, then shows just
        // the one view for that state.
        hideAll();
        switch (screenStat) {
            case LOADING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case DONE:
                recyclerView.setVisibility(View.VISIBLE);
                break;
            case RETRY:
                imageViewRetryButton.setVisibility(View.VISIBLE);
                break;

        }
    }

    private void hideAll() {
        recyclerView.setVisibility(View.GONE);
        imageViewRetryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }




    /**
     * LOADING shows the progress bar, DONE shows the list and RETRY shows the retry button.
     */
    enum ScreenStat {
        LOADING, DONE, RETRY;
    }

    /**
     * An unknown type leaves iwRecyclerItem null. Since recyclerItems holds no null entries,
     * indexOf then returns -1, the same as for a section that has no header.
     */
    public void scrollToType(String sectionTypeName) {
        IWRecyclerItem iwRecyclerItem = null;
        switch (sectionTypeName) {
            case "pdf":
                iwRecyclerItem = iwPDFHeader;
                break;
            case "video":
                iwRecyclerItem = iwVideoHeader;
                break;
            case "word_power":
                iwRecyclerItem = iwQuizHeader;
                break;
            case "question":
                iwRecyclerItem = iwQuestionHeader;
                break;
            case "text":
                iwRecyclerItem = iwReadsHeader;
                break;
            case "image":
                iwRecyclerItem = iwPictureHeader;
                break;
            case "image_gallery":
                iwRecyclerItem = iwGalleryHeader;
                break;
            case "quiz":
                iwRecyclerItem = iwQuizHeader;
                break;
        }
        int targetPosition = recyclerItems.indexOf(iwRecyclerItem);
        if (targetPosition != -1) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            Objects.requireNonNull(linearLayoutManager);
            // Puts the header at the top edge immediately, without the smooth scrolling used by
            // scrollToTop.
            linearLayoutManager.scrollToPositionWithOffset(targetPosition, 0);
        } else {
            Toast.makeText(this, "Item not listed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Handles the toolbar's home or up action the same way as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*A child adapter will call this method whenever a child item
    is clicked. In turn this method will pass the message to attached activity
    * which can do further actions. Currently this method will launch course
    player for self without changing mode*/
    public void onItemClicked(Item clickedItem) {
        // With no course index there is nothing valid to hand the player, so the click is ignored.
        if (activeCourseIndex != -1) {
            launchCoursePlayerForSelf(clickedItem);
        }
    }

    public void launchCoursePlayerForSelf(Item requestedItem) {
        // The player gets the course index and the item's location, given as the section's index
        // in its parent and the item's index within that section.
        Intent intent = new Intent(this, CoursePlayer.class);
        intent.putExtra(ActiveCourseManager.EXTRA_ACTIVE_COURSE_INDEX, activeCourseIndex);
        intent.putExtra("sectionPos", requestedItem.getParentSection().getIndexInParent());
        intent.putExtra("itemPos", requestedItem.getIndexInParent());
        //open the player
        startActivityForResult(intent, CourseHomeActivity.EXTRA_REQUEST_OPEN_NEW_COURSE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, whatever the request code. When the player asks to open
        // a new course, this screen passes the code and data to its own caller and finishes, so
        // the screen that started it can act on the request.
        if (resultCode == CourseHomeActivity.RESULT_OPEN_NEW_COURSE) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //this is to prevent calling this method during init
        if (recyclerView!=null&&recyclerView.getAdapter()!=null) {
            // Rebinds every row, so changes to the shared items made while another screen was on
            // top, such as completion in the player, are shown on return.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
