/*
 * Displays one quiz question as a scrolling list (a header row followed by one row per option)
 * with a footer that moves between three panels: a "Choose N options" hint, a check-answer button
 * and a done/status panel. The hosting QuizPlayerFragment must hand over the question through
 * setQuizPlayerComponents before the view is created, because the onViewCreated chain reads those
 * fields at once. Option taps come back through onOptionClicked, which changes the selection,
 * sends it to the server through the question and then calls refreshFooter. refreshFooter decides
 * the panel from the quiz type, the question's assessed and attempted flags and whether the
 * attempt is completed. The current visibility of the footer views is itself the state that
 * refreshFooter reads on its next call.
 */
package in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.adapters.QuestionAdapter;
import in.mineto.learnaptandroid.coremodule.models.IWRecyclerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuiz;
import in.mineto.learnaptandroid.coremodule.models.items.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link QuestionPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class QuestionPagerFragment extends Fragment implements Option.OnOptionClickedListener {


    /**
     * Set in onAttach; used for the list's layout manager and for toasts.
     */
    Context mContext;
    /**
     * Starts false and becomes true only after a tap or a check in this instance, so a page
     * rebuilt for an already-assessed question swaps its done panel in at once instead of
     * replaying the fade and slide-in.
     */
    boolean animateDoneNext = false;
    RecyclerView recyclerView;
    RelativeLayout relativePrevious, relativeNext, relativeFooter;
    /**
     * The option-count hint, the check-answer button and relativeDone are the footer panels; the
     * animations below leave one of them showing at a time.
     */
    LinearLayout linearOptionCount, linearLayoutCheckAnswer,
            linearDoneNext;
    RelativeLayout relativeDone, relativeStatus;
    ImageView imageViewDoneStatusIcon, imageViewDoneNext;
    TextView textViewDoneStatus, textViewOptionCount,
            textViewDoneNext;
    /**
     * Adapter position of the last correct option, set in addItemsToRecyclerItems and used as the
     * scroll target when the status is tapped; it stays 0, the header position, if no option is
     * correct.
     */
    int solutionIndex = 0;
    /**
     * Holds the header at position 0 and then the options in question order, so option i sits at
     * position i + 1.
     */
    List<IWRecyclerItem> recyclerItems;
    QuizPlayerFragment quizPlayerFragment;
    ItemQuestion question;
    int questionIndex;
    int totalQuestions;
    /**
     * Created once in setUpRecyclerView and reused when the view is recreated; stays null if no
     * question had been set by then.
     */
    QuestionAdapter adapter;

    OnFragmentInteractionListener mListener;

    public QuestionPagerFragment() {
        // Required empty public constructor
    }

    /**
     * The returned fragment carries an empty argument bundle, so the question and host are given
     * afterwards through setQuizPlayerComponents.
     */
    public static QuestionPagerFragment newInstance(boolean practiceMode) {
        QuestionPagerFragment fragment = new QuestionPagerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before setUpRecyclerView, setNavClickListeners and refreshFooter, which all
     * dereference these fields.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        relativeFooter = view.findViewById(R.id.relative_footer);
        relativeNext = view.findViewById(R.id.relative_next);
        relativePrevious = view.findViewById(R.id.relative_previous);
        linearOptionCount = view.findViewById(R.id.linearOptionCount);
        textViewOptionCount = view.findViewById(R.id.textViewOptionCount);
        linearLayoutCheckAnswer = view.findViewById(R.id.linearCheckAnswer);

        linearDoneNext = view.findViewById(R.id.linearDoneNext);
        relativeDone = view.findViewById(R.id.relativeDone);
        imageViewDoneStatusIcon = view.findViewById(R.id.imageViewDoneStatusIcon);
        textViewDoneStatus = view.findViewById(R.id.textViewDoneStatus);
        textViewDoneNext = view.findViewById(R.id.textViewDoneNext);
        imageViewDoneNext = view.findViewById(R.id.imageDoneNext);
        relativeStatus = view.findViewById(R.id.relativeStatus);
    }


    /**
     * Call before the fragment's view is created: setNavClickListeners and refreshFooter read
     * question and quizPlayerFragment without null checks. The values live only in fields, not in
     * the arguments bundle.
     */
    public void setQuizPlayerComponents(
            QuizPlayerFragment quizPlayerFragment,
            ItemQuestion question,
            int questionIndex,
            int totalQuestions) {
        this.question = question;
        this.questionIndex = questionIndex;
        this.totalQuestions = totalQuestions;
        this.quizPlayerFragment = quizPlayerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Retaining the instance across configuration changes keeps these fields, recyclerItems
        // and the adapter alive while only the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_pager_question, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the list and adapter come first, then the navigation listeners, and
        // refreshFooter last so the footer matches the question's current state.
        setUpRecyclerView();
        setNavClickListeners();
        refreshFooter();
    }


    /**
     * Picks and shows the footer panel. In a practice quiz, a question that is assessed, or whose
     * attempt is completed, gets the done panel with its result; otherwise the hint or the check
     * button shows, depending on whether enough options are selected. In an assessment quiz, an
     * assessed question gets its result; otherwise the hint shows until enough options are
     * selected, and then the done panel shows "Attempted".
     */
    private void refreshFooter() {

        // Practice quizzes need an explicit check-answer tap before the result is revealed.
        if (getCurrentQuiz().isPracticeQuiz()) {
            // A completed attempt shows the status even for questions that were never checked.
            if (question.isAssessed() || quizPlayerFragment.currentAttempt.isCompleted()) {

                // A completed attempt with this question left unanswered shows a grey blank-radio
                // "Not Attempted" status.
                if (quizPlayerFragment.currentAttempt.isCompleted() && !question.isAttempted()) {
                    textViewDoneStatus.setText("Not Attempted");
                    int color = getContext().getResources().getColor(R.color.google_gray_700);
                    imageViewDoneStatusIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_radiobox_blank_white_48dp));
                    textViewDoneStatus.setTextColor(color);
                    imageViewDoneStatusIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    // The visibility test stops repeated refresh calls from replaying the
                    // animation.
                    if (relativeDone.getVisibility() != View.VISIBLE) {
                        animateToDone();
                    }
                } else if (question.isAssessed()) {

                    int icon;
                    int textTint;
                    int backgroundColor;
                    String statusText = "";
                    if (question.gotRight(quizPlayerFragment.getQuiz())) {
                        icon = R.drawable.ic_checkbox_marked_circle_white_48dp;
                        textTint = getContext().getResources().getColor(R.color.quiz_option_ack_green);
                        backgroundColor = getContext().getResources().getColor(R.color.quiz_option_green);
                        statusText = "Correct";
                    } else {
                        icon = R.drawable.ic_close_circle_white_48dp;
                        textTint = getContext().getResources().getColor(R.color.quiz_option_ack_red);
                        backgroundColor = getContext().getResources().getColor(R.color.quiz_option_red);
                        statusText = "Incorrect";
                    }
                    textViewDoneStatus.setText(statusText);
                    imageViewDoneStatusIcon.setImageDrawable(getContext().getResources().getDrawable(icon));
                    textViewDoneStatus.setTextColor(textTint);
                    relativeStatus.setBackgroundColor(backgroundColor);
                    imageViewDoneStatusIcon.setColorFilter(textTint, PorterDuff.Mode.MULTIPLY);
                    // Animated only after a user action on this page; otherwise the done panel
                    // simply replaces the hint and the check button.
                    if (animateDoneNext && relativeDone.getVisibility() != View.VISIBLE) {
                        animateToDone();
                    } else {
                        if (relativeDone.getVisibility() != View.VISIBLE) {
                            linearOptionCount.setVisibility(View.INVISIBLE);
                            linearLayoutCheckAnswer.setVisibility(View.INVISIBLE);
                            relativeDone.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // Too few options selected: keep the hint, and if a deselection dropped the count
                // below the requirement while the check button was up, fade back to the hint.
                if (!question.areRequiredOptionsSelected()) {
                    applyOptionCountText();
                    relativeDone.setVisibility(View.INVISIBLE);
                    if (linearLayoutCheckAnswer.getVisibility() == View.VISIBLE) {
                        animateFooterCheckToInit();
                    }
                } else {
                    // Required count reached: fade the hint out and the check button in, once.
                    if (linearLayoutCheckAnswer.getVisibility() != View.VISIBLE) {
                        animateFooterInitToCheck();
                    }
                }
            }
        } else {
            // Assessment quizzes have no per-question check; the result appears only once the
            // question is assessed.
            if (question.isAssessed()) {
                //set statusIcon
                int icon;
                int textTint;
                int backgroundColor;
                String statusText = "";
                // Defaults: question icon, blue tint and white background. They remain for the
                // "Undefined" case, where the question is attempted but neither right nor wrong.
                textTint = getContext().getResources().getColor(R.color.blue_card_background);
                icon = R.drawable.ic_question;
                backgroundColor = getContext().getResources().getColor(R.color.white_text);
                if (question.gotRight(getCurrentQuiz())) {
                    icon = R.drawable.ic_checkbox_marked_circle_white_48dp;
                    textTint = getContext().getResources().getColor(R.color.quiz_option_ack_green);
                    backgroundColor = getContext().getResources().getColor(R.color.quiz_option_green);
                    statusText = "Correct";
                } else if (question.gotWrong(getCurrentQuiz())) {
                    icon = R.drawable.ic_close_circle_white_48dp;
                    textTint = getContext().getResources().getColor(R.color.quiz_option_ack_red);
                    backgroundColor = getContext().getResources().getColor(R.color.quiz_option_red);
                    statusText = "Incorrect";
                } else {
                    // Neither right nor wrong: an unanswered question gets the grey blank-radio
                    // icon on the white background.
                    if (!question.isAttempted()) {
                        icon = R.drawable.ic_radiobox_blank_white_48dp;
                        textTint = getContext().getResources().getColor(R.color.google_gray_700);
                        statusText = "Not Attempted";
                    } else {
                        statusText = "Undefined";
                    }
                }
                relativeStatus.setBackgroundColor(backgroundColor);
                textViewDoneStatus.setText(statusText);
                imageViewDoneStatusIcon.setImageDrawable(getContext().getResources().getDrawable(icon));
                textViewDoneStatus.setTextColor(textTint);
                imageViewDoneStatusIcon.setColorFilter(textTint, PorterDuff.Mode.MULTIPLY);
                // The assessed state is shown instantly, without animation.
                if (relativeDone.getVisibility() != View.VISIBLE) {
                    linearOptionCount.setVisibility(View.INVISIBLE);
                    linearLayoutCheckAnswer.setVisibility(View.INVISIBLE);
                    relativeDone.setVisibility(View.VISIBLE);
                }
            } else {
                if (!question.areRequiredOptionsSelected()) {
                    applyOptionCountText();
                    // A done panel that is still visible means enough options had been selected
                    // and one was then removed, so it fades back to the hint.
                    if (relativeDone.getVisibility() == View.VISIBLE) {
                        animateFooterDoneToInit();
                    } else {
                        linearOptionCount.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The status text and icon are filled before animateToDone so the panel
                    // appears already populated.
                    if (relativeDone.getVisibility() != View.VISIBLE) {
                        textViewDoneStatus.setText("Attempted");
                        int color = getContext().getResources().getColor(R.color.mark);
                        imageViewDoneStatusIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_done_all_white_24dp));
                        textViewDoneStatus.setTextColor(color);
                        imageViewDoneStatusIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                        animateToDone();
                    }
                }
            }
        }
    }

    /**
     * Fades the check button out and the hint in together. The check button ends GONE.
     * clearAnimation on each end removes the frame held by setFillAfter(true), so later visibility
     * changes show the view normally.
     */
    private void animateFooterCheckToInit() {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_primarychooser);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                linearLayoutCheckAnswer.setVisibility(View.GONE);
                linearLayoutCheckAnswer.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOut.setFillAfter(true);
        linearLayoutCheckAnswer.startAnimation(fadeOut);

        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_primarychooser);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                linearOptionCount.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                linearOptionCount.setVisibility(View.VISIBLE);
                linearOptionCount.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeIn.setFillAfter(true);
        linearOptionCount.startAnimation(fadeIn);
    }

    /**
     * Same cross-fade as animateFooterCheckToInit, but it takes the done panel away, leaving it
     * GONE with the hint visible.
     */
    private void animateFooterDoneToInit() {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_primarychooser);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                relativeDone.setVisibility(View.GONE);
                relativeDone.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOut.setFillAfter(true);
        relativeDone.startAnimation(fadeOut);

        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_primarychooser);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                linearOptionCount.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                linearOptionCount.setVisibility(View.VISIBLE);
                linearOptionCount.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeIn.setFillAfter(true);
        linearOptionCount.startAnimation(fadeIn);
    }

    /**
     * Slides in the next/review button; reached only when animateToDone's done-panel fade-in ends,
     * so the button arrives after the panel.
     */
    private void bringInDoneNextButton() {
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_next_button);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                linearDoneNext.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                linearDoneNext.setVisibility(View.VISIBLE);
                linearDoneNext.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeIn.setFillAfter(true);
        linearDoneNext.startAnimation(fadeIn);

    }

    /**
     * Fades the hint out (ending GONE) and the check button in. The check button is made VISIBLE
     * at the start, so refreshFooter immediately sees it as shown and does not start this again.
     */
    private void animateFooterInitToCheck() {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_primarychooser);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                linearOptionCount.setVisibility(View.GONE);
                linearOptionCount.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOut.setFillAfter(true);
        linearOptionCount.startAnimation(fadeOut);

        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_primarychooser);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                linearLayoutCheckAnswer.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                linearLayoutCheckAnswer.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        linearLayoutCheckAnswer.startAnimation(fadeIn);
    }

    /**
     * Replaces whichever of the check button or the hint is visible (the check button is tested
     * first) with the done panel. When animateDoneNext is set, the group fades out while the done
     * panel fades in, and bringInDoneNextButton then slides the next button in; otherwise the swap
     * is immediate.
     */
    private void animateToDone() {
        LinearLayout groupToHide = null;
        if (linearLayoutCheckAnswer.getVisibility() == View.VISIBLE) {
            groupToHide = linearLayoutCheckAnswer;
        } else if (linearOptionCount.getVisibility() == View.VISIBLE) {
            groupToHide = linearOptionCount;
        }
        // A final copy is needed so the anonymous listener can capture it.
        final LinearLayout finalGroupToHide = groupToHide;
        if (animateDoneNext) {
            Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_primarychooser);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    finalGroupToHide.setVisibility(View.GONE);
                    finalGroupToHide.clearAnimation();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            fadeOut.setFillAfter(true);
            groupToHide.startAnimation(fadeOut);
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_primarychooser);
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    relativeDone.setVisibility(View.VISIBLE);
                }

                public void onAnimationEnd(Animation animation) {
                    relativeDone.clearAnimation();
                    bringInDoneNextButton();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Hidden first so that the next button appears only through the slide-in after the
            // fade completes.
            linearDoneNext.setVisibility(View.INVISIBLE);
            relativeDone.startAnimation(fadeIn);
        } else {
            relativeDone.setVisibility(View.VISIBLE);
            groupToHide.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Positions come from the question's filtered index within the host's filtered question list.
     * Next is hidden on the last filtered question and Previous on the first. On the last question
     * the done-panel button becomes "Review" and opens the review screen instead of moving on.
     */
    private void setNavClickListeners() {
        // With 5 filtered questions the last index is 4: index 4 hides Next, while index 2 gets a
        // listener that asks the host for the next question.
        if (question.getFilteredIndex() >= quizPlayerFragment.getFilteredQuestions().size() - 1) {
            relativeNext.setVisibility(View.INVISIBLE);
        } else {
            relativeNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quizPlayerFragment.onNextQuestionButtonClicked();
                }
            });
        }
        if (question.getFilteredIndex() != 0) {
            relativePrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quizPlayerFragment.onPreviousQuestionButtonClicked();
                }
            });
        } else {
            relativePrevious.setVisibility(View.INVISIBLE);
        }

        linearLayoutCheckAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCheckAnswerClicked();
            }
        });
        // Only the last question changes the label and icon; other pages keep the layout's own.
        if (question.getFilteredIndex() == quizPlayerFragment.getFilteredQuestions().size() - 1) {
            textViewDoneNext.setText("Review ");
            imageViewDoneNext.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_view_list_white_24dp));
            linearDoneNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    quizPlayerFragment.launchReviewScreen();
                }
            });
        } else {
            linearDoneNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    quizPlayerFragment.onNextQuestionButtonClicked();
                }
            });
        }

        // Tapping the hint vibrates every option row as a nudge; the null check covers the case
        // where setUpRecyclerView returned before creating the adapter.
        linearOptionCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null)
                    adapter.vibrateAllOptions(getContext());
            }
        });
        // The status row scrolls to and blinks the solution, once the question is assessed or the
        // attempt is completed.
        relativeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQuestionStatusClicked();
            }
        });
    }

    /**
     * Builds the hint from the question's correct-option count.
     */
    private void applyOptionCountText() {
        if (question.getCorrectOptionsCount() > 1) {
            textViewOptionCount.setText(question.getCorrectOptionsCount() + " options");
        } else if (question.getCorrectOptionsCount() == 1) {
            textViewOptionCount.setText("1 option");
        } else {
            textViewOptionCount.setText("options");
        }
        // The final text starts with the count in digits and uses a word for counts 1 to 10; for
        // example 3 gives "Choose three options", and 12 gives "Choose 12 options".
        String optionsCountString = question.getCorrectOptionsCount() + " options";
        switch (question.getCorrectOptionsCount()) {
            case 1:
                optionsCountString = "one option";
                break;
            case 2:
                optionsCountString = "two options";
                break;
            case 3:
                optionsCountString = "three options";
                break;
            case 4:
                optionsCountString = "four options";
                break;
            case 5:
                optionsCountString = "five options";
                break;
            case 6:
                optionsCountString = "six options";
                break;
            case 7:
                optionsCountString = "seven options";
                break;
            case 8:
                optionsCountString = "eight options";
                break;
            case 9:
                optionsCountString = "nine options";
                break;
            case 10:
                optionsCountString = "ten options";
                break;
        }
        textViewOptionCount.setText("Choose " + optionsCountString);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the list setup and toasts have a context.
        mContext = context;
    }


    /**
     * The items and adapter are built only when the list is null or empty, so a view recreated
     * under the retained instance reattaches the existing adapter, with its row state, to the new
     * RecyclerView. A new layout manager is needed each time because the RecyclerView itself is
     * new.
     */
    private void setUpRecyclerView() {
        if (recyclerItems == null || recyclerItems.size() == 0) {
            recyclerItems = new ArrayList<>();
            if (question == null) {
                // With no question the list stays empty and no adapter is made.
                return;
            }
            addItemsToRecyclerItems();
            adapter = new QuestionAdapter(
                    quizPlayerFragment,
                    this,
                    recyclerItems,
                    question,
                    questionIndex,
                    totalQuestions);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds the header and option rows, then scans from the end for a correct option. For example,
     * options A, B, C, D with B and D correct give rows [header, A, B, C, D]; the scan finds D
     * first, so D's row receives the attribute list [true] and solutionIndex becomes 4.
     */
    private void addItemsToRecyclerItems() {
        recyclerItems.add(new IWRecyclerItem(
                IWRecyclerItem.ItemType.QUESTION_HEADER,
                question));
        for (int i = 0; i < question.getOptions().size(); i++) {
            recyclerItems.add(new IWRecyclerItem(
                    IWRecyclerItem.ItemType.QUESTION_OPTION,
                    question.getOptions().get(i)));
        }
        // mark the last correct option as the solution
        for (int i = question.getOptions().size() - 1; i >= 0; i--) {
            if (question.getOptions().get(i).isCorrect()) {
                Option option = question.getOptions().get(i);
                List<Object> optionAttributes = new ArrayList<Object>();
                optionAttributes.add(true);
                // Found by searching the rows, which gives i + 1 for the option at index i.
                solutionIndex = getOptionIndexInRecyclerView(option);
                recyclerItems.get(solutionIndex).setOptions(optionAttributes);
                break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
    }

    /**
     * When enough options are selected, the question is marked assessed and reported, the host is
     * told, and every option row is redrawn so the adapter can show its result. Assessment must
     * come before refreshFooter so the footer takes the assessed branch; animateDoneNext makes
     * that switch animated. Otherwise a toast states the required count. The footer refresh and
     * the host's answer-checked callback run in both cases.
     */
    public void onCheckAnswerClicked() {
        if (question.areRequiredOptionsSelected()) {
            question.setAndReportQuestionAssessed(quizPlayerFragment);
            quizPlayerFragment.onPracticeQuestionAssessed(question);
            for (Option option : question.getOptions()) {
                int index = getOptionIndexInRecyclerView(option);
                adapter.notifyItemChanged(index);
            }
            animateDoneNext = true;
        } else {
            Toast.makeText(getContext(), question.getCorrectOptionsCount() + " option(s) must be selected.", Toast.LENGTH_SHORT).show();
        }
        refreshFooter();
        quizPlayerFragment.onPracticeQuestionAnswerChecked();
    }

    /**
     * Does nothing before assessment or completion. Any exception from scrolling or blinking is
     * printed and swallowed, so a tap never crashes the page.
     */
    public void onQuestionStatusClicked() {
        if (question.isAssessed() || quizPlayerFragment.getCurrentAttempt().isCompleted()) {
            try {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, solutionIndex);
                adapter.blinkSolution(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both quiz types share the same selection rules. A multi-option question toggles the tapped
     * option but refuses a new selection once the question is completely attempted. A
     * single-option question clears any other selection before selecting, so at most one stays
     * selected; tapping the selected one clears it. Practice quizzes reject taps after assessment.
     * Assessment quizzes also tell the host whenever the required count is met.
     */
    @Override
    public void onOptionClicked(Option option) {
        int index = getOptionIndexInRecyclerView(option);
        if (getCurrentQuiz().isPracticeQuiz()) {
            if (!question.isAssessed()) { //if question not assessed
                if (question.isMultiOptional()) {
                    if (option.isSelected()) {
                        option.setSelected(false); // if its selected then deselect it
                    } else { // if its not selected.
                        // For example, with 2 correct options and 2 already selected, tapping a
                        // third only shows this toast, and nothing changes until one is
                        // deselected.
                        if (question.isCompletelyAttempted()) { // if its fully attempted
                            Toast.makeText(mContext, "Can not select more than " + question.getCorrectOptionsCount() + " options. Tap again on selected option to deselect.", Toast.LENGTH_SHORT).show();
                            // notify cant select more than x options.
                        } else { // if can select more
                            option.setSelected(true); // select it
                        }
                    }
                    adapter.notifyItemChanged(index);
                } else {
                    if (!option.isSelected()) {
                        // Read before the tapped option is selected, so only the earlier
                        // selections are cleared and their rows redrawn.
                        for (Option selectedOption : question.getSelectedOptions()) {
                            selectedOption.setSelected(false);
                            int selectedOptionIndex = getOptionIndexInRecyclerView(selectedOption);
                            adapter.notifyItemChanged(selectedOptionIndex);
                        }
                        option.setSelected(true);
                    } else {
                        option.setSelected(false);
                    }
                    adapter.notifyItemChanged(index);
                }
                // Sent after every change, deselections included, so the server copy follows each
                // tap.
                question.updateSelectedOptionsOnServer(
                        quizPlayerFragment.getmContext(),
                        getCurrentQuiz(),
                        quizPlayerFragment.getCurrentAttempt());
            } else {
                Toast.makeText(mContext, "Already assessed", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Every tap in an assessment quiz makes the coming done panel animate.
            animateDoneNext = true;
            if (question.isMultiOptional()) {
                if (option.isSelected()) {
                    option.setSelected(false); // if its selected then deselect it
                } else { // if its not selected.
                    if (question.isCompletelyAttempted()) { // if its fully attempted
                        Toast.makeText(mContext, "Can not select more than " + question.getCorrectOptionsCount() + " options. Tap again on selected option to deselect.", Toast.LENGTH_SHORT).show();
                        // notify cant select more than x options.
                    } else { // if can select more
                        option.setSelected(true); // select it
                    }
                }
                adapter.notifyItemChanged(index);
            } else {
                if (!option.isSelected()) {
                    for (Option selectedOption : question.getSelectedOptions()) {
                        selectedOption.setSelected(false);
                        int selectedOptionIndex = getOptionIndexInRecyclerView(selectedOption);
                        adapter.notifyItemChanged(selectedOptionIndex);
                    }
                    option.setSelected(true);
                } else {
                    option.setSelected(false);
                }
                adapter.notifyItemChanged(index);
            }
            question.updateSelectedOptionsOnServer(
                    quizPlayerFragment.getmContext(),
                    getCurrentQuiz(),
                    quizPlayerFragment.getCurrentAttempt());
            // Runs on every tap that leaves the required count met, not only the first.
            if (question.areRequiredOptionsSelected()) {
                quizPlayerFragment.onAssessmentQuestionSelected();
            }
        }
        // Set on both paths, including a practice tap rejected as already assessed, just before
        // refreshing the footer.
        animateDoneNext = true;
        refreshFooter();
    }


    /**
     * Delegates to the host, so it needs setQuizPlayerComponents to have run.
     */
    public ItemQuiz getCurrentQuiz(){
        return quizPlayerFragment.getQuiz();
    }

    /**
     * Linear search by equals over option rows only, skipping the header; returns -1 when the
     * option is not in the list.
     */
    private int getOptionIndexInRecyclerView(Option option) {
        for (int i = 0; i < recyclerItems.size(); i++) {
            IWRecyclerItem item = recyclerItems.get(i);
            if (item.getItemType() == IWRecyclerItem.ItemType.QUESTION_OPTION) {
                if (item.getItem().equals(option)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Callback contract for a host activity; mListener holds the current one and is cleared on
     * detach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
