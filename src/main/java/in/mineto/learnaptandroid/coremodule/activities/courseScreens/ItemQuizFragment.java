/*
 * Shows a quiz course item as a RecyclerView list: a quiz row, a new-comment row, comments loaded
 * by CommentLoader and, for eligible quizzes, a collapsible section of previous attempts fetched
 * page by page. After onViewCreated builds the rows, taps on the header go to
 * togglePreviousAttempts. That method either expands from the cached previousAttempts or calls
 * fetchNextAttemptPage, whose Retrofit callback drops repeated attempts and hands the rest to
 * addAttemptsToItemList. The quiz player starts from launchQuizPlayer, and onNewAttemptCreated and
 * onAttemptCompleted fold a new or finished attempt into the cache and collapse an open section.
 * Every change to recyclerItems is paired with an adapter notify call, and previousAttemptsState
 * is mirrored into slot 0 of the header's options.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerActivity;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.QuizAttempt;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.utilities.CommentLoader;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import in.mineto.learnaptandroid.coremodule.viewholders.AttemptHeaderViewHolder;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemQuizFragment extends ItemFragment {

    /**
     * Set in onAttach and used for the adapter, layout manager, intents, toasts and Retrofit
     * calls, so all of those need the fragment attached.
     */
    Context mContext;
    ItemQuiz quiz;
    /**
     * Cached completed attempts, newest first: locally finished attempts are prepended and fetched
     * pages are appended. It is null until the first fetch or local completion, and it survives a
     * collapse, so expanding again reuses it without a request.
     */
    List<QuizAttempt> previousAttempts;

    RecyclerView recyclerView;

    IWRecyclerItem iwQuizItem = null;
    IWRecyclerItem iwPreviousAttemptHeader = null;
    IWRecyclerItem iwPreviousAttemptFooter = null;
    /**
     * Load-more row, whose item is a Boolean that is true while a page request runs. The field
     * keeps its reference after a collapse removes the row, which is why addAttemptsToItemList
     * checks indexOf as well as null.
     */
    IWRecyclerItem iwAddMoreAttempt = null;
    /**
     * The header row's options slot 0 mirrors this value. LOADING matches neither branch of
     * togglePreviousAttempts, so taps do nothing while a page is loading.
     */
    int previousAttemptsState; // one of AttemptHeaderViewHolder's EXPANDED, COLLAPSED, LOADING


    /**
     * Number of pages fetched successfully; each request asks for this plus one, so the first asks
     * for page 1.
     */
    int loadedAttemptPage = 0;
    /**
     * Display number for the next fetched attempt that has no sequence position, counted down by
     * addAttemptsToItemList. Example: 10 completed and none cached gives 10, so a first page of
     * three is numbered 10, 9, 8.
     */
    int nextSequenceToAssign = 0;


    private OnFragmentInteractionListener mListener;

    public ItemQuizFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the course, section and item indices, in that order, under the same keys
     * ItemRichTextFragment uses.
     */
    public static ItemQuizFragment newInstance(int param1, int param2, int param3) {
        ItemQuizFragment fragment = new ItemQuizFragment();
        Bundle args = new Bundle();
        args.putInt("activeCourseIndex", param1);
        args.putInt("sectionIndexPosition", param2);
        args.putInt("itemIndexPosition", param3);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_item_quiz, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // quiz must be set before setUpRecyclerView because addPreviousAttemptHeader decides from
        // it whether the header row exists.
        quiz = item.getItemQuiz();
        setUpRecyclerView();
    }

    /**
     * Builds the rows only when the inherited list is empty, so a recreated view reuses the
     * existing rows, adapter and comment loader; the new RecyclerView still needs a layout manager
     * and the adapter every time.
     */
    private void setUpRecyclerView(){
        if(recyclerItems == null || recyclerItems.size() == 0) {

            recyclerItems = new ArrayList<>();

            iwQuizItem = new IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_QUIZ, item);
            recyclerItems.add(iwQuizItem);

            iwNewCommentItem = new IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item);
            recyclerItems.add(iwNewCommentItem);

            addPreviousAttemptHeader();

            adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);

            commentLoader = new CommentLoader(this, recyclerView);
            commentLoader.startFetching();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds the header at most once and only for eligible quizzes, so callers may repeat it after
     * each attempt change and it appears once the quiz becomes eligible. It starts collapsed, sits
     * right after the new-comment row, and seeds nextSequenceToAssign with the completed count.
     * The insertion sends no adapter notification of its own.
     */
    private void addPreviousAttemptHeader(){
        if(quiz != null && quiz.isEligibleToShowPreviousAttempts()){
            if(iwPreviousAttemptHeader == null) {
                iwPreviousAttemptHeader = new IWRecyclerItem(
                        IWRecyclerItem.ItemType.PREVIOUS_ATTEMPT_HEADER, quiz);
                List<Object> options = new ArrayList<>();
                previousAttemptsState = AttemptHeaderViewHolder.COLLAPSED; // we assume it is in collapsed state
                options.add(0, previousAttemptsState);
                iwPreviousAttemptHeader.setOptions(options);

                int previousAttemptHeaderPosition = recyclerItems.indexOf(iwNewCommentItem) + 1;
                recyclerItems.add(previousAttemptHeaderPosition, iwPreviousAttemptHeader);

                nextSequenceToAssign = quiz.getCompletedQuizAttemptsCount();
            }
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void startNewQuiz(){
        // A new quiz starts from an empty attempt; resume and review pass an existing attempt, and
        // only review sets the direct-review flag.
        launchQuizPlayer(QuizAttempt.getEmptyQuizAttempt(), false);
    }

    public void resumeQuiz(QuizAttempt attempt) {
        launchQuizPlayer(attempt, false);
    }

    public void reviewQuiz(QuizAttempt attempt){
        launchQuizPlayer(attempt, true);
    }

    /**
     * Only assessment and practice quizzes open the player; other quiz types get a toast. The quiz
     * and attempt travel as Gson JSON extras, and the course id comes from ActiveCourseManager at
     * activeCourseIndex. The fragment registers itself statically with QuizPlayerFragment before
     * the activity starts.
     */
    public void launchQuizPlayer(QuizAttempt attempt, boolean isDirectReview){
        ItemQuiz quiz = item.getItemQuiz();
        if(quiz.isAssessmentQuiz()
                || quiz.isPracticeQuiz()) {
            QuizPlayerFragment.setCurrentItemQuizFragment(this);
            Intent intent = new Intent(mContext, QuizPlayerActivity.class);
            intent.putExtra(QuizPlayerActivity.EXTRA_DIRECT_REVIEW, isDirectReview);
            Gson gson = new Gson();
            String quizJSON = gson.toJson(quiz);
            intent.putExtra(QuizPlayerActivity.EXTRA_QUIZ_JSON, quizJSON);
            String attemptJSON = gson.toJson(attempt);
            intent.putExtra(QuizPlayerActivity.EXTRA_ATTEMPT_JSON, attemptJSON);
            intent.putExtra("courseID", ActiveCourseManager.getCourse(activeCourseIndex).getId());
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "This quiz is not supported in mobile.", Toast.LENGTH_SHORT).show();
        }
    }

    public void onNewAttemptCreated(QuizAttempt newAttempt) {
        // When a practice quiz still has an unfinished last attempt, that attempt is closed
        // locally before the new one replaces it. The completed count goes up, the old attempt
        // takes the new count as its sequence number and the current time as completedAt, and it
        // is prepended. Example: 3 completed plus an open attempt gives a count of 4, and that
        // attempt shows as number 4 at the top. An expanded section is then collapsed so the next
        // expand rebuilds it from the list.
        if(quiz.hasLastQuizAttempt() && quiz.isPracticeQuiz() && !quiz.getLastQuizAttempt().isCompleted()){
            if(previousAttempts == null)
                previousAttempts = new ArrayList<>();

            // Prevents adding the same last attempt to the list twice
            if(!isLastAttemptAlreadyAddedToList()){
                quiz.setCompletedQuizAttemptsCount(quiz.getCompletedQuizAttemptsCount() + 1);
                QuizAttempt lastAttempt = quiz.getLastQuizAttempt();
                lastAttempt.setTotalQuestions(quiz.getQuestionsCount());
                lastAttempt.setSequencePosition(quiz.getCompletedQuizAttemptsCount());
                lastAttempt.setCompletedAt(ForTrainertUtil.getCurrentTimeInCompletedAtFormat(mContext));
                lastAttempt.setCompleted(true);
                previousAttempts.add(0, lastAttempt);
            }
            addPreviousAttemptHeader();
            if(previousAttemptsState == AttemptHeaderViewHolder.EXPANDED){
                togglePreviousAttempts();
            }
        }
        // This runs for every quiz type: the new attempt becomes the last one and the quiz row
        // redraws. The header check is repeated because the quiz may only now be eligible.
        updatePendingAttempt(newAttempt);
        addPreviousAttemptHeader();
    }

    /**
     * Matches on id only, and returns false for a null or empty list.
     */
    private boolean isLastAttemptAlreadyAddedToList(){
        if(previousAttempts == null || previousAttempts.size() == 0)
            return false;

        for(QuizAttempt attempt: previousAttempts){
            if(attempt.getId() == quiz.getLastQuizAttempt().getId()){
                return true;
            }
        }
        return false;
    }


    public void updatePendingAttempt(QuizAttempt newAttempt){
        quiz.setLastQuizAttempt(newAttempt);
        int quizIWItemPosition = recyclerItems.indexOf(iwQuizItem);
        adapter.notifyItemChanged(quizIWItemPosition);
    }

    /**
     * Acts on previousAttemptsState, so in the LOADING state neither branch runs.
     */
    public void togglePreviousAttempts() {
        if (previousAttemptsState == AttemptHeaderViewHolder.COLLAPSED) {
            if (previousAttempts == null || previousAttempts.size() == 0)
                fetchNextAttemptPage();
            else {
                // With attempts cached, the section expands without a request, and the cached
                // entries keep their sequence numbers.
                previousAttemptsState = AttemptHeaderViewHolder.EXPANDED;
                iwPreviousAttemptHeader.getOptions().set(0, previousAttemptsState);
                int headerPosition = recyclerItems.indexOf(iwPreviousAttemptHeader);
                adapter.notifyItemChanged(headerPosition);
                addAttemptsToItemList(previousAttempts);
            }
        } else if (previousAttemptsState == AttemptHeaderViewHolder.EXPANDED) {
            // Removes each entry, load-more and footer row directly after the header, stopping at
            // the first row of another type. Every removal is notified at the same index because
            // later rows shift up.
            int firstAttemptEntryPosition = recyclerItems.indexOf(iwPreviousAttemptHeader) + 1;
            while (recyclerItems.get(firstAttemptEntryPosition).getItemType() == IWRecyclerItem.ItemType.PREVIOUS_ATTEMPT_ENTRY
                    || recyclerItems.get(firstAttemptEntryPosition).getItemType() == IWRecyclerItem.ItemType.PREVIOUS_ATTEMPT_FOOTER
                    || recyclerItems.get(firstAttemptEntryPosition).getItemType() == IWRecyclerItem.ItemType.PREVIOUS_ATTEMPT_LOADMORE) {
                recyclerItems.remove(firstAttemptEntryPosition);
                adapter.notifyItemRemoved(firstAttemptEntryPosition);
            }
            previousAttemptsState = AttemptHeaderViewHolder.COLLAPSED;
            iwPreviousAttemptHeader.getOptions().set(0, previousAttemptsState);
            int headerPosition = recyclerItems.indexOf(iwPreviousAttemptHeader);
            adapter.notifyItemChanged(headerPosition);
        }
    }

    /**
     * Works in two modes. While the load-more row is in the list, a further page replaces it at
     * its position and the existing footer stays. Otherwise the section is opening, so rows go
     * right after the header and a footer is added.
     */
    private void addAttemptsToItemList(List<QuizAttempt> fetchedAttempts){
        int insertFrom;
        boolean addFooter = false;
        if(iwAddMoreAttempt != null && recyclerItems.indexOf(iwAddMoreAttempt) != -1) {
            insertFrom = recyclerItems.indexOf(iwAddMoreAttempt);
            recyclerItems.remove(insertFrom);
            adapter.notifyItemRemoved(insertFrom);
        } else {
            insertFrom = recyclerItems.indexOf(iwPreviousAttemptHeader) + 1;
            addFooter = true;
        }

        for(int i=0; i < fetchedAttempts.size(); i++){
            QuizAttempt attempt = fetchedAttempts.get(i);
            // An attempt with sequence position 0 takes nextSequenceToAssign, which then counts
            // down, and gets the quiz's question count.
            if(attempt.getSequencePosition() == 0) {
                attempt.setSequencePosition(nextSequenceToAssign--);
                attempt.setTotalQuestions(quiz.getQuestionsCount());
            }
            recyclerItems.add(insertFrom + i, new IWRecyclerItem(IWRecyclerItem.ItemType.PREVIOUS_ATTEMPT_ENTRY, fetchedAttempts.get(i)));
            adapter.notifyItemInserted(insertFrom + i);
        }

        boolean hasMoreAttempts = false;
        // The load-more row appears while the completed count exceeds the cached attempts, e.g. 10
        // completed with 6 cached; its false item means not loading.
        if(quiz.getCompletedQuizAttemptsCount() > previousAttempts.size()){
            hasMoreAttempts = true;
            iwAddMoreAttempt = new IWRecyclerItem(IWRecyclerItem.ItemType.PREVIOUS_ATTEMPT_LOADMORE, false);
            recyclerItems.add(insertFrom + fetchedAttempts.size(), iwAddMoreAttempt);
            adapter.notifyItemInserted(insertFrom + fetchedAttempts.size());
        }

        if(addFooter){
            iwPreviousAttemptFooter = new IWRecyclerItem(IWRecyclerItem.ItemType.PREVIOUS_ATTEMPT_FOOTER, null);
            // The footer goes after the last entry, or after the load-more row when one was added.
            recyclerItems.add(insertFrom + fetchedAttempts.size() + (hasMoreAttempts ? 1 : 0), iwPreviousAttemptFooter);
            adapter.notifyItemInserted(insertFrom + fetchedAttempts.size() + (hasMoreAttempts ? 1 : 0));
        }

        // Only the header's slot 0 is set here; the callers set the previousAttemptsState field
        // themselves.
        iwPreviousAttemptHeader.getOptions().set(0, AttemptHeaderViewHolder.EXPANDED);
        int headerPosition = recyclerItems.indexOf(iwPreviousAttemptHeader);
        adapter.notifyItemChanged(headerPosition);
    }

    public void fetchNextAttemptPage() {
        // Marks the header and any load-more row as loading, then asks for the next page of
        // completed attempts for the active course and this quiz. Both callbacks update
        // recyclerItems and the adapter together.
        previousAttemptsState = AttemptHeaderViewHolder.LOADING;
        iwPreviousAttemptHeader.getOptions().set(0, previousAttemptsState);
        adapter.notifyItemChanged(recyclerItems.indexOf(iwPreviousAttemptHeader));

        if(iwAddMoreAttempt != null){
            iwAddMoreAttempt.setItem(true);
            adapter.notifyItemChanged(recyclerItems.indexOf(iwAddMoreAttempt));
        }

        RetrofitHelper.getRetrofitService(mContext)
                .fetchPreviousAttempts(cpPagerHolder.getActiveCourse().getId(), quiz.getId(),
                loadedAttemptPage + 1,
                "completed", new Callback<JsonObject>() {
                    @Override
                    public void success(JsonObject jsonObject, Response response) {
                        JsonArray quizAttemptsArray = jsonObject.get("quiz_attempts").getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<QuizAttempt>>() {
                        }.getType();
                        List<QuizAttempt> fetchedAttempts = new Gson().fromJson(quizAttemptsArray, listType);
                        if (previousAttempts == null)
                            previousAttempts = new ArrayList<>();

                        // Numbering for this page continues below what is already cached: with 10
                        // completed and 3 cached, it starts at 7.
                        nextSequenceToAssign = quiz.getCompletedQuizAttemptsCount() - previousAttempts.size();

                        int lastAttemptId = -12345;
                        if (previousAttempts.size() > 0)
                            lastAttemptId = previousAttempts.get(previousAttempts.size() - 1).getId();

                        // Leading attempts that are already in the list are dropped
                        boolean addingFisrtAtempt = true;
                        // Example: with cached ids 50, 40, 30 and fetched ids 30, 20, 10, the 30
                        // is removed from fetchedAttempts and i steps back so the shifted element
                        // is not skipped, then 20 and 10 are appended. After the first new
                        // attempt, no more checks are made.
                        for (int i = 0; i < fetchedAttempts.size(); i++) {
                            QuizAttempt attmpt = fetchedAttempts.get(i);
                            if(addingFisrtAtempt){
                                if (!isAttemptExist(attmpt)) {
                                    previousAttempts.add(attmpt);
                                    addingFisrtAtempt = false;
                                } else {
                                    // means, previuosly we have added an attempt with same Id
                                    fetchedAttempts.remove(attmpt);
                                    i--;
                                    continue;
                                }
                            } else {
                                previousAttempts.add(attmpt);
                            }
                        }
                        // The page counter grows even when every fetched attempt was a repeat.
                        loadedAttemptPage += 1;

                        ItemQuizFragment.this.addAttemptsToItemList(fetchedAttempts);
                        ItemQuizFragment.this.previousAttemptsState = AttemptHeaderViewHolder.EXPANDED;

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(mContext, "Could not load attempts", Toast.LENGTH_SHORT).show();
                        // On failure, the load-more row returns to not loading. If that row is
                        // still in the list, attempts are already shown and the section stays
                        // EXPANDED; otherwise the first fetch failed and the section goes back to
                        // COLLAPSED. loadedAttemptPage is unchanged, so a retry asks for the same
                        // page.
                        int loadMorePosition = iwAddMoreAttempt == null ? -1 : recyclerItems.indexOf(iwAddMoreAttempt);
                        if (iwAddMoreAttempt != null)
                            iwAddMoreAttempt.setItem(false);
                        if (loadMorePosition != -1)
                            adapter.notifyItemChanged(loadMorePosition);
                        previousAttemptsState = loadMorePosition != -1 ? AttemptHeaderViewHolder.EXPANDED : AttemptHeaderViewHolder.COLLAPSED;
                        iwPreviousAttemptHeader.getOptions().set(0, previousAttemptsState);
                        adapter.notifyItemChanged(recyclerItems.indexOf(iwPreviousAttemptHeader));
                    }
                });
    }

    /**
     * Matches on id and searches from the end of the list, where the oldest cached attempts sit.
     */
    private boolean isAttemptExist(QuizAttempt attempt) {
        if(previousAttempts == null)
            return false;
        for (int i = previousAttempts.size() - 1; i >= 0; i--) {
            if (previousAttempts.get(i).getId() == attempt.getId())
                return true;
        }
        return false;
    }

    public void onAttemptCompleted(QuizAttempt lastQuizAttempt) {
        // Marks the item complete through markAutoComplete. A non-null attempt raises the
        // completed count, takes the new count as its number and is prepended. The last attempt is
        // set to the argument even when it is null.
        markAutoComplete();

        if (lastQuizAttempt != null) {
            if (previousAttempts == null)
                previousAttempts = new ArrayList<>();

            quiz.setCompletedQuizAttemptsCount(quiz.getCompletedQuizAttemptsCount() + 1);
            lastQuizAttempt.setSequencePosition(quiz.getCompletedQuizAttemptsCount());
            lastQuizAttempt.setCompleted(true);
            previousAttempts.add(0, lastQuizAttempt);
        }
        quiz.setLastQuizAttempt(lastQuizAttempt);

        // The header may appear now that one more attempt has been completed.
        addPreviousAttemptHeader();


        if (iwPreviousAttemptHeader != null) {
            int headerPosition = recyclerItems.indexOf(iwPreviousAttemptHeader);
            adapter.notifyItemChanged(headerPosition);
            // Collapses an expanded list so the next expand shows the new first entry. In the
            // LOADING state the toggle does nothing.
            if (previousAttemptsState != AttemptHeaderViewHolder.COLLAPSED) {
                togglePreviousAttempts();
            }
        }

        // Redraws the quiz row so it reflects the updated last attempt and count.
        int quizItemPosition = recyclerItems.indexOf(iwQuizItem);
        adapter.notifyItemChanged(quizItemPosition);
    }

    /**
     * Marks the course item completed and asks it to update the server; the attempt list is not
     * touched.
     */
    public void markPracticeQuizCompleted(){
        item.setCompletedAndUpdateServer(mContext, true);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public List<QuizAttempt> getPreviousAttempts() {
        return previousAttempts;
    }

    /**
     * Replaces the cached list reference; if the new list is non-empty, a later expand shows it
     * without fetching.
     */
    public void setPreviousAttempts(List<QuizAttempt> previousAttempts) {
        this.previousAttempts = previousAttempts;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                CPNavigationBar cpNavigationBar = getCPNavigationBar();
                cpNavigationBar.refresh(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
