/*
 * Shows a question item with selectable options and runs its select-then-check flow. The list
 * holds a header row followed by one row per option in option order. The last correct option's row
 * is flagged and its position is kept as the solution to scroll to. Option taps arrive in
 * onOptionClicked, which toggles selection under single- or multi-choice rules until the question
 * is assessed. The check-answer action submits only once the required options are selected. After
 * each change, refreshFooter moves the shared navigation bar to the state matching the selection
 * and the result.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment;
import in.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.models.items.Option;
import in.mineto.learnaptandroid.coremodule.utilities.ActiveCourseManager;
import in.mineto.learnaptandroid.coremodule.views.CPNavigationBar;

import java.util.ArrayList;
import java.util.List;

public class ItemQuestionFragment extends ItemFragment implements Option.OnOptionClickedListener {
    RecyclerView recyclerView;
    Context mContext;
    private OnFragmentInteractionListener mListener;
    boolean isStandalone = false;
    ItemQuestion question;
    /**
     * Adapter position of the flagged solution row. It stays 0, the header, if no option is
     * correct.
     */
    int solutionIndex = 0;


    public ItemQuestionFragment() {
        // Required empty public constructor
    }

    public static ItemQuestionFragment newInstance(int activeCourseIndex, int sectionIndex, int itemIndex) {
        ItemQuestionFragment fragment = new ItemQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("activeCourseIndex", activeCourseIndex);
        args.putInt("sectionIndexPosition", sectionIndex);
        args.putInt("itemIndexPosition", itemIndex);

        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on item being available once super.onCreate has returned.
        this.question = item.getItemQuestion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_item_question, container, false);
        bindViews(view);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setUpRecyclerView();

        // Recounts the correct options before the footer reads the required selection count.
        question.refreshCorrectOptionCount();
        refreshFooter();
    }

    public void onOptionsCountClicked() {
        if (adapter != null) {
            adapter.vibrateAllOptions(getContext());
        }
    }

    public void onQuestionStatusClicked() {
        // Only an assessed question scrolls to and blinks the solution row. Any failure in doing
        // so is printed and ignored.
        if (question.isAssessed()) {
            try {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, solutionIndex);
                adapter.blinkSolution(getContext());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onCheckAnswerClicked() {
        // If too few options are selected, the user gets a toast instead. For example, with 2
        // correct options and 1 selected, it reads "2 option(s) must be selected."
        if (question.areRequiredOptionsSelected()) {
            // Submits the answer against the active course found through the fragment's course
            // index.
            this.question.setAssessedAndSubmitStandaloneQuestion(getContext(), ActiveCourseManager.getCourse(getActiveCourseIndex()));
            markAutoComplete();
            // Every option row is redrawn so that its assessed state shows.
            for (Option option : question.getOptions()) {
                int index = getOptionIndexInRecyclerView(option);
                adapter.notifyItemChanged(index);
            }
        }
        else {
            Toast.makeText(getContext(), question.getCorrectOptionsCount() + " option(s) must be selected.", Toast.LENGTH_SHORT).show();
        }
        refreshFooter();
    }

    private void setUpRecyclerView() {

        if (recyclerItems == null || recyclerItems.size() == 0) {
            recyclerItems = new ArrayList<>();

            addItemsToRecyclerItems();

            adapter = new ItemRecyclerAdapter(mContext, this, recyclerItems);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        recyclerView.setAdapter(adapter);
    }

    private void addItemsToRecyclerItems() {

        // The header sits at position 0, so option i ends up at adapter position i + 1.
        recyclerItems.add(new IWRecyclerItem(IWRecyclerItem.ItemType.QUESTION_HEADER, this.item));

        for (int i = 0; i < question.getOptions().size(); i++) {
            IWRecyclerItem iwRecyclerItem = new IWRecyclerItem(IWRecyclerItem.ItemType.QUESTION_OPTION, question.getOptions().get(i));
            recyclerItems.add(iwRecyclerItem);
        }

        // Scanning from the end picks the last correct option. For example, with options A
        // (correct), B and C (correct), C's row at position 3 gets the flag list [true], and
        // solutionIndex becomes 3.
        for (int i = question.getOptions().size() - 1; i >= 0; i--) {
            Option option = question.getOptions().get(i);
            if (option.isCorrect()) {
                List<Object> data = new ArrayList<>();
                data.add(true);
                IWRecyclerItem optionItem = recyclerItems.get(getOptionIndexInRecyclerView(option));
                optionItem.setOptions(data);
                solutionIndex = getOptionIndexInRecyclerView(option);
                break;
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onOptionClicked(Option option) {
        int index = getOptionIndexInRecyclerView(option);

        // Taps on an assessed question change nothing and only show a toast.
        if (!question.isAssessed()) {
            // In multi-choice, a tap toggles the option. A new selection is refused with a toast
            // once isCompletelyAttempted reports the limit is reached.
            if (question.isMultiOptional()) {
                if (option.isSelected()) {
                    option.setSelected(false);
                }
                else {
                    if (question.isCompletelyAttempted()) {
                        Toast.makeText(mContext,"Can not select more than " + question.getCorrectOptionsCount() + " options. Tap again on selected option to deselect.", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        option.setSelected(true);
                    }
                }
                adapter.notifyItemChanged(index);

            }
            else {
                // In single choice, selecting an option first clears and redraws every previously
                // selected option, which keeps at most one selected. Tapping the selected option
                // clears it.
                if (!option.isSelected()) {
                    for (Option oldSelectedOption : question.getSelectedOptions()) {
                        oldSelectedOption.setSelected(false);
                        int updateIndex = getOptionIndexInRecyclerView(oldSelectedOption);
                        adapter.notifyItemChanged(updateIndex);
                    }
                    option.setSelected(true);
                }
                else {
                    option.setSelected(false);
                }
                adapter.notifyItemChanged(index);
            }
        }
        else {
            Toast.makeText(mContext, "Already assessed", Toast.LENGTH_SHORT).show();
        }
        refreshFooter();
    }

    /**
     * The bar shows one of four states. Before assessment it shows SELECT_QUE_OPTIONS until enough
     * options are selected, then CHECK_QUESTION_ANS. After assessment it shows GOT_QUE_RIGHT or
     * GOT_QUE_WRONG.
     */
    private void refreshFooter() {
        if (!question.isAssessed()) {
            //item not assessed
            if (!question.areRequiredOptionsSelected()) {
                getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.SELECT_QUE_OPTIONS, this, true);
            }
            else {
                //options selected draw selected options
                getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.CHECK_QUESTION_ANS, this, true);
            }
        }
        else if (question.isAssessed()) {
            if (question.gotStandaloneRight()) {
                getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.GOT_QUE_RIGHT, this, true);
            }
            else {
                getCPNavigationBar().setActiveMode(CPNavigationBar.ActionState.GOT_QUE_WRONG, this, true);
            }
        }
    }

    /**
     * Linear search over the option rows using equals. It returns -1 when the option is not in the
     * list, and callers pass that value straight to notifyItemChanged.
     */
    private int getOptionIndexInRecyclerView(Option option) {
        for (int i = 0; i < recyclerItems.size(); i++) {
            IWRecyclerItem iwRecyclerItem = recyclerItems.get(i);

            if (iwRecyclerItem.getItemType() == IWRecyclerItem.ItemType.QUESTION_OPTION) {
                if (iwRecyclerItem.getItem().equals(option)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
