/*
 * Supplies one QuestionPagerFragment per quiz question to a fragment pager, built from a list of
 * CoursePlayerItem. FragmentStatePagerAdapter calls getItem whenever it needs a page. Each call
 * therefore builds a new fragment and hands it the shared quiz player, its question, its 1-based
 * number and the total count.
 */
package in.mineto.learnaptandroid.coremodule.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuestionPagerFragment;
import in.mineto.learnaptandroid.coremodule.activities.courseScreens.quizPlayer.QuizPlayerFragment;
import in.mineto.learnaptandroid.coremodule.models.CoursePlayerItem;
import in.mineto.learnaptandroid.coremodule.models.items.ItemQuestion;

import java.util.List;

public class QuizPagerAdapter extends FragmentStatePagerAdapter {
    List<CoursePlayerItem> questionItems;
    QuizPlayerFragment quizPlayerFragment;
    public QuizPagerAdapter( FragmentManager fm, QuizPlayerFragment quizPlayerFragment, List<CoursePlayerItem> questionItems) {
        super(fm);
        this.questionItems = questionItems;
        this.quizPlayerFragment = quizPlayerFragment;
    }

    @Override
    public Fragment getItem( int position ) {
        CoursePlayerItem coursePlayerItem = questionItems.get ( position );
        // Pages are numbered from 1: position 0 becomes question 1 of the list size, so with 10
        // items the last page reads 10 of 10.
        int questionIndex = position+1;
        int totalQuestions = questionItems.size ();

        Fragment fragment = null;

        switch ( coursePlayerItem.getItemType () ) {
            // The item type is matched with String equality, and any other item type leaves the
            // fragment null.
            case "question":
               ItemQuestion question = ( ItemQuestion ) coursePlayerItem.getItem ();
                fragment = new QuestionPagerFragment();
                ( (QuestionPagerFragment )fragment ).setQuizPlayerComponents (  quizPlayerFragment, question,questionIndex,totalQuestions );
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return questionItems.size ();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
