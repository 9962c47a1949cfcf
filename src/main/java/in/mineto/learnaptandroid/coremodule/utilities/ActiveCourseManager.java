/*
 * Static registry of Course objects. addNewActiveCourse appends a course and returns its index,
 * getCourse looks that index up, removeCourse cleans up a slot and empties it, and clearMemory
 * drops the whole list.
 */
package in.mineto.learnaptandroid.coremodule.utilities;

import in.mineto.learnaptandroid.coremodule.models.Course;

import java.util.ArrayList;
import java.util.List;

public class ActiveCourseManager {

    public static String EXTRA_ACTIVE_COURSE_INDEX = "activeIndex";
    static List<Course> activeCourses = null;
    static String TAG = "Active Course Manager";

    public ActiveCourseManager() {}

    public static Course getCourse(int index) {

        if (activeCourses == null || index >= activeCourses.size() || index < 0)
            return null;

        else
            return activeCourses.get(index);
    }

    public static int addNewActiveCourse(Course activeCourse) {

        if (activeCourses == null)
            activeCourses = new ArrayList<>();

        activeCourses.add(activeCourse);
        // Indices only grow, so the third add returns 2 even if earlier slots were emptied; after
        // clearMemory the next add returns 0.
        return activeCourses.size() - 1;
    }

    public static void removeCourse(int position) {
        if (activeCourses == null || position >= activeCourses.size() || position < 0)
            return;
        else {
            activeCourses.get(position).cleanup();
            activeCourses.set(position, null);
        }
    }

    public static void clearMemory() {
        activeCourses =  null;
    }

}
