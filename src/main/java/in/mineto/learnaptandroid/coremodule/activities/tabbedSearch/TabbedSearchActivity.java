/*
 * Runs a search screen where one query, typed into a single field, is applied to three result tabs
 * held in a ViewPager, each page a TabbedSearchFragment. Fragments passed to
 * registerTabbedFragment receive each new query and the per-tab result counts.
 * onFragmentViewCreated lets a query supplied in the intent run once every page exists, and
 * onFirstPageReceived turns reported counts into tab titles and may move the pager to a tab with
 * results. Each new query resets the counts to -1, shows a progress bar in the action area and
 * notifies every registered fragment. Before the first query the tabs stay hidden, and a tab
 * requested through the intent is shown as an overlay fragment.
 */
package in.mineto.learnaptandroid.coremodule.activities.tabbedSearch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;

import java.util.HashMap;
import java.util.Objects;

public class TabbedSearchActivity extends AppCompatActivity {

    private static final String TAG = "tabbedSearch";
    /**
     * Intent extra holding a tab name; it is matched against the three tab name constants below,
     * and any other value selects the courses tab.
     */
    public static final String EXTRA_REQUESTED_TAB_NAME = "requestedTab";
    /**
     * Intent extra holding a query; when non-blank it is placed in the field and searched
     * automatically once all tab fragments have created their views.
     */
    public static final String EXTRA_REQUESTED_QUERY = "requestedQuery";
    public static final String COURSES_TAB_NAME = "courses";
    public static final String COLLECTIONS_TAB_NAME = "collections";
    public static final String CATEGORIES_TAB_NAME = "categories";
    PagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    EditText editTextSearch;
    /**
     * Filled by registerTabbedFragment; queries and counts reach only the fragments stored here,
     * and a later registration for the same type replaces the earlier one.
     */
    HashMap<SearchTabType, TabbedSearchFragment> tabFragmentHashMap;
    /**
     * Result count per tab, where -1 means not yet known for the active query and shows as (~~) in
     * the tab title.
     */
    HashMap<SearchTabType, Integer> tabResultCountHashMap;
    /**
     * Last query actually sent; onGoClicked compares against it to skip repeating a search, and
     * onFirstPageReceived uses it to ignore reports for older queries.
     */
    String activeSearchText;
    ImageView imageViewUp;
    AppBarLayout appbar;
    RelativeLayout relativeAppbar;
    RelativeLayout relativeOptionHolder;
    TextView textViewActionSearch;
    ProgressBar progressbarAction;
    ImageView imageViewActionClearQuery;
    RelativeLayout relativeTabHolder;
    FrameLayout overlayFrameLayout;
    /**
     * Set only when the intent names a tab; freezeScrolling then shows an overlay fragment of that
     * type.
     */
    SearchTabType requestedSearchType;
    SearchTabType trackableType;
    /**
     * Marks that the intent supplied a query that onFragmentViewCreated still has to run.
     */
    boolean queryRequested = false;
    /**
     * Counts onFragmentViewCreated calls and is not reset anywhere in this class, so the deferred
     * query fires only when it first equals the page count.
     */
    int preparedFragmentCount = 0;
    boolean needTrackable = true; //this will be true upto first non zero result tab
    /**
     * Once true, a result report no longer moves the pager to a tab with results; set by a tab
     * named in the intent or by the first report.
     */
    private boolean lockOnTabScroll = false;
    /**
     * Set to true by each onQueryUpdated and cleared by the first onFirstPageReceived that matches
     * the active query.
     */
    private boolean isFirstReportingPending = true;
    /**
     * Set by onCallFailed so that pressing Go with an unchanged query sends it again instead of
     * treating it as a repeat.
     */
    private boolean wasCallFailed = false;

    private void bindViews() {
        appbar = findViewById(R.id.appbar);
        relativeAppbar = findViewById(R.id.relative_appbar);
        imageViewUp = findViewById(R.id.imageView_up);
        editTextSearch = findViewById(R.id.editText_search);
        relativeOptionHolder = findViewById(R.id.relative_optionHolder);
        textViewActionSearch = findViewById(R.id.textView_action_search);
        progressbarAction = findViewById(R.id.progressbar_action);
        imageViewActionClearQuery = findViewById(R.id.imageView_action_clearQuery);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        relativeTabHolder = findViewById(R.id.relative_tabHolder);
        overlayFrameLayout = findViewById(R.id.overlayFrameLayout);
    }

    /**
     * Order matters: views are bound before listeners and the adapter use them, and readIntent
     * comes last because it moves the pager, hides the tabs and may set text, which fires the
     * TextWatcher added by setClickListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_search);
        bindViews();
        setClickListeners();
        prepareViewPager();
        readIntent();
    }

    /**
     * With a tab name such as courses, the pager opens on that page, the hint reads Search
     * courses... and auto-scroll is locked. A non-blank query is only placed in the field here;
     * the search waits for onFragmentViewCreated. Without one, the action area is emptied and the
     * keyboard is opened.
     */
    private void readIntent() {
        if (getIntent().getStringExtra(EXTRA_REQUESTED_TAB_NAME) != null) {
            requestedSearchType = SearchTabType.getTypeForName(getIntent().getStringExtra(EXTRA_REQUESTED_TAB_NAME));
            viewPager.setCurrentItem(requestedSearchType.getValue());
            editTextSearch.setHint("Search " + requestedSearchType.getName() + "...");
            lockOnTabScroll = true;
        }

        // Runs whether or not a tab was named; the tabs stay hidden until the first query calls
        // unfreezeScrolling.
        freezeScrolling();
        if (getIntent().getStringExtra(EXTRA_REQUESTED_QUERY) != null &&
                getIntent().getStringExtra(EXTRA_REQUESTED_QUERY).trim().length() > 0) {
            queryRequested = true;
            // Setting the text fires the TextWatcher, which shows Go until the deferred search
            // starts.
            editTextSearch.setText(getIntent().getStringExtra(EXTRA_REQUESTED_QUERY) + "");
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } else {
            setActionOption(SearchAction.NONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            openKeyboard();
        }
    }

    private void setClickListeners() {
        imageViewUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textViewActionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoClicked();
            }
        });
        imageViewActionClearQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearQuery();
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Blank or whitespace-only text hides every action and anything else shows Go; this
            // also runs for setText calls made by the code, such as in onGoClicked and clearQuery.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    setActionOption(SearchAction.NONE);
                } else {
                    setActionOption(SearchAction.ACTION_GO);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addKeyBoardSearchAction();
    }

    /**
     * The keyboard's search key acts like Go; a blank query is cleared with a message. Both cases
     * return true to consume the action, and other actions return false so default handling
     * applies.
     */
    public void addKeyBoardSearchAction() {
        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (editTextSearch.getText().toString().trim().length() > 0) {
                        onGoClicked();
                        return true;
                    } else {
                        Toast.makeText(getBaseContext(), "Enter a valid search term.", Toast.LENGTH_SHORT).show();
                        editTextSearch.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * An identical query that did not fail is not resent; only the keyboard is hidden and the
     * clear action shown. A new query is sent only when ForTrainertUtil.isDataAdapterOn returns
     * true; otherwise the connection message is shown and activeSearchText stays unchanged.
     */
    private void onGoClicked() {
        if (editTextSearch.getText().toString().trim().length() > 0) {
            String finalText = editTextSearch.getText().toString().trim();
            //validate for repeated search
            if (finalText.equals(activeSearchText) && !wasCallFailed) {
                hideKeyBoard();
                setActionOption(SearchAction.CLEAR_QUERY);
            } else {
                if (ForTrainertUtil.isDataAdapterOn(TabbedSearchActivity.this, null)) {
                    wasCallFailed = false;
                    activeSearchText = finalText;
                    // Writing back the trimmed text fires the TextWatcher, which shows Go;
                    // onQueryUpdated runs afterwards so its PROCESSING state is the one left
                    // visible. For example "  java " becomes "java" with the cursor at position 4.
                    editTextSearch.setText(activeSearchText);
                    editTextSearch.setSelection(activeSearchText.length());
                    onQueryUpdated();
                } else {
                    Toast.makeText(this, getString(R.string.error_fortrainer_connection_unavailable), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, "Enter a valid term.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a new query cycle: records the current tab, re-arms the first-report and tracking
     * flags, reveals the tabs, shows progress and marks all counts unknown before notifying
     * fragments.
     */
    private void onQueryUpdated() {
        trackableType = SearchTabType.getTypeForID(viewPager.getCurrentItem());
        needTrackable = true;
        isFirstReportingPending = true;
        hideKeyBoard();
        unfreezeScrolling();
        setActionOption(SearchAction.PROCESSING);
        refreshTabResultCountMap();
        refreshTabTitles();
        // Before any fragment registers the map is null and nothing is notified; pages without a
        // registered fragment are skipped.
        if (tabFragmentHashMap != null) {
            for (int index = 0; index < pagerAdapter.getCount(); index++) {
                TabbedSearchFragment tabbedSearchFragment = tabFragmentHashMap.get(SearchTabType.getTypeForID(index));
                if (tabbedSearchFragment != null) {
                    tabbedSearchFragment.onQueryUpdated();
                }
            }
        }
    }

    /**
     * A count of 12 on the courses tab gives courses and (12) on two lines, while -1 gives (~~).
     */
    private void refreshTabTitles() {
        if (tabResultCountHashMap == null) return;

        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            int count = tabResultCountHashMap.get(SearchTabType.getTypeForID(index));
            if (count > -1) {
                Objects.requireNonNull(tabLayout.getTabAt(index)).setText(SearchTabType.getTypeForID(index).getName() + "\n(" + count + ")");
            } else {
                Objects.requireNonNull(tabLayout.getTabAt(index)).setText(SearchTabType.getTypeForID(index).getName() + "\n(~~)");
            }
        }
    }

    /**
     * Every position is reset to -1, so counts from a previous query never show while the new one
     * loads.
     */
    private void refreshTabResultCountMap() {
        if (tabResultCountHashMap == null) {
            tabResultCountHashMap = new HashMap<>();
        }
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            tabResultCountHashMap.put(SearchTabType.getTypeForID(index), -1);
        }
    }

    /**
     * When a tab was requested, a new TabbedSearchFragment marked as overlay is placed in
     * overlayFrameLayout, replacing any fragment already there.
     */
    void freezeScrolling() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.INVISIBLE);
        if (requestedSearchType != null) {
            Fragment newFragment = TabbedSearchFragment.newInstance(requestedSearchType.getValue());

            TabbedSearchFragment tabbedSearchFragment = (TabbedSearchFragment) newFragment;
            tabbedSearchFragment.setOverlayFragment(true);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.overlayFrameLayout, newFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * Called on each new query, so the tabs and pager become visible from the first search
     * onwards.
     */
    void unfreezeScrolling() {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        overlayFrameLayout.setVisibility(View.GONE);

    }

    /**
     * With three pages, an offscreen limit of 3 keeps every page alive, so all fragments are
     * created and can receive query updates even when not visible.
     */
    private void prepareViewPager() {
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void registerTabbedFragment(TabbedSearchFragment fragment, SearchTabType searchTabType) {
        if (tabFragmentHashMap == null) {
            tabFragmentHashMap = new HashMap<>();
        }
        tabFragmentHashMap.put(searchTabType, fragment);
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view.
     */
    private void openKeyboard() {
        editTextSearch.findFocus();
        editTextSearch.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(inputMethodManager).showSoftInput(editTextSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Two hide requests are made with different flags, then focus is dropped so the field no
     * longer holds the cursor.
     */
    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Objects.requireNonNull(inputMethodManager);
        inputMethodManager.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        inputMethodManager.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        editTextSearch.clearFocus();
    }

    /**
     * Emptying the field fires the TextWatcher, which hides every action; activeSearchText is
     * kept, so retyping the same query counts as a repeat unless the last call failed.
     */
    private void clearQuery() {
        editTextSearch.setText("");
        openKeyboard();
    }

    public SearchTabType getTrackableType() {
        return trackableType;
    }

    public void setTrackableType(SearchTabType trackableType) {
        this.trackableType = trackableType;
    }

    public String getActiveSearchText() {
        return activeSearchText;
    }

    public void setActiveSearchText(String activeSearchText) {
        this.activeSearchText = activeSearchText;
    }

    /**
     * At most one action view is visible; hideAllOptions runs first so states never overlap, and
     * NONE leaves all hidden.
     */
    private void setActionOption(SearchAction searchAction) {
        hideAllOptions();
        switch (searchAction) {
            case PROCESSING:
                progressbarAction.setVisibility(View.VISIBLE);
                break;
            case CLEAR_QUERY:
                imageViewActionClearQuery.setVisibility(View.VISIBLE);
                break;
            case ACTION_GO:
                textViewActionSearch.setVisibility(View.VISIBLE);
                break;
            case NONE:
                break;
        }
    }

    private void hideAllOptions() {
        textViewActionSearch.setVisibility(View.GONE);
        progressbarAction.setVisibility(View.GONE);
        imageViewActionClearQuery.setVisibility(View.GONE);
    }

    public boolean isNeedToTrackHistory() {
        return needTrackable;
    }

    public void setNeedTrackable(boolean needTrackable) {
        this.needTrackable = needTrackable;
    }

    /**
     * Stores the courses, collections and categories counts, pushes the whole map to every page's
     * fragment, retitles the tabs and swaps the progress bar for the clear action.
     */
    public void onFirstPageReceived(String searchQuery, SearchTabType trackableTabType,
                                    int coursesCount, int collectionsCount, int categoriesCount, int teammatesCount, int appreciationsCount) {
        // Only the first report for the active query after each onQueryUpdated updates counts and
        // titles. Other reports only affect needTrackable.
        if (isFirstReportingPending && searchQuery.equals(getActiveSearchText())) {
            isFirstReportingPending = false;
            // Counts from a query that is no longer active are not stored.
            if (searchQuery.equals(getActiveSearchText())) {
                tabResultCountHashMap.put(SearchTabType.TAB_COURSES, coursesCount);
                tabResultCountHashMap.put(SearchTabType.TAB_COLLECTIONS, collectionsCount);
                tabResultCountHashMap.put(SearchTabType.TAB_CATEGORIES, categoriesCount);
            }

            for (int index = 0; index < pagerAdapter.getCount(); index++) {
                // Requires every page to have registered a fragment by the time the first report
                // arrives.
                tabFragmentHashMap.get(SearchTabType.getTypeForID(index)).onResultCountReceived(tabResultCountHashMap);
            }

            refreshTabTitles();
            setActionOption(SearchAction.CLEAR_QUERY);
            if (lockOnTabScroll) { //not allowing the page to auto-scroll after the first query
                editTextSearch.setHint("Search....");
            } else {
                lockOnTabScroll = true;
                editTextSearch.setHint("Search....");
                // Auto-scroll happens at most once: if the current tab has no results, the pager
                // moves to the lowest-index tab with any. For example counts 0, 0 and 4 move it to
                // categories at position 2; if all are 0 it stays.
                int currentItem = viewPager.getCurrentItem();
                if (tabResultCountHashMap.get(SearchTabType.getTypeForID(currentItem)) <= 0) {
                    for (int index = 0; index < pagerAdapter.getCount(); index++) {
                        if (tabResultCountHashMap.get(SearchTabType.getTypeForID(index)) > 0) {
                            viewPager.setCurrentItem(index);
                            break;
                        }
                    }
                }
            }
        }

        // Checked for every report, including those for older queries; needTrackable stays true
        // until a report shows a positive stored count for its own tab type.
        if (needTrackable && tabResultCountHashMap.get(trackableTabType) > 0) {
            needTrackable = false;
        }
    }

    /**
     * When the counter reaches the page count and the intent supplied a query, the text already
     * placed by readIntent is searched once through onGoClicked.
     */
    public void onFragmentViewCreated(SearchTabType searchTabType) {
        preparedFragmentCount++;
        if (preparedFragmentCount == pagerAdapter.getCount() && queryRequested) {
            onGoClicked();
            queryRequested = false;
        }
    }

    /**
     * Shows Go again and lets the same query be resent.
     */
    public void onCallFailed() {
        wasCallFailed = true;
        setActionOption(SearchAction.ACTION_GO);
    }

    /**
     * Any exception, including one from a null type, is printed and swallowed, leaving the current
     * page unchanged.
     */
    public void scrollToTabType(SearchTabType searchTabType) {
        try {
            viewPager.setCurrentItem(searchTabType.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selecting all text means the next keystroke replaces the whole query.
     */
    public void onEditQueryRequested() {
        editTextSearch.selectAll();
        openKeyboard();
    }

    /**
     * value is the pager position and name is both the tab label and the intent tab name.
     */
    public enum SearchTabType {
        TAB_COURSES(0, COURSES_TAB_NAME),
        TAB_COLLECTIONS(1, COLLECTIONS_TAB_NAME),
        TAB_CATEGORIES(2, CATEGORIES_TAB_NAME);

        final int value;
        final String name;

        SearchTabType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Maps a pager position to its tab; any position outside 0 to 2 falls back to courses.
         */
        public static SearchTabType getTypeForID(int id) {
            switch (id) {
                case 0:
                    return TAB_COURSES;
                case 1:
                    return TAB_COLLECTIONS;
                case 2:
                    return TAB_CATEGORIES;
                default:
                    return TAB_COURSES;
            }
        }

        /**
         * Unknown names fall back to courses; a null name throws in a string switch, which is why
         * readIntent checks for null first.
         */
        public static SearchTabType getTypeForName(String tabName) {
            switch (tabName) {
                case COURSES_TAB_NAME:
                    return TAB_COURSES;
                case COLLECTIONS_TAB_NAME:
                    return TAB_COLLECTIONS;
                case CATEGORIES_TAB_NAME:
                    return TAB_CATEGORIES;
                default:
                    return TAB_COURSES;
            }
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Which single control setActionOption shows in the action area beside the search field.
     */
    enum SearchAction {
        ACTION_GO,
        PROCESSING,
        CLEAR_QUERY,
        NONE
    }

    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates a fresh fragment for a position; FragmentPagerAdapter calls this only when it
         * holds no fragment for that page yet.
         */
        @Override
        public Fragment getItem(int position) {
            return TabbedSearchFragment.newInstance(SearchTabType.getTypeForID(position).getValue());
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return SearchTabType.getTypeForID(position).getName() + "\n";
        }

        /**
         * Must stay equal to the number of SearchTabType values, since positions are mapped
         * through getTypeForID and the count loops use this value.
         */
        @Override
        public int getCount() {
            return 3;
        }
    }
}
