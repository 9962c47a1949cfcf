/*
 * Turns link data (slugs plus optional numeric ids as strings) into screen launches from a
 * StartActivity. Each open method returns early on null or empty input or when
 * ForTrainertUtil.isDataAdapterOn reports false. Otherwise it fetches the entity through the
 * Retrofit service and launches that entity's screen from the asynchronous success callback.
 * Course results go through openCoursePlayer, which picks the deepest level the given ids allow.
 */
package `in`.mineto.learnaptandroid.coremodule.models.helpers

import android.util.Log
import android.widget.Toast
import `in`.mineto.learnaptandroid.coremodule.main_tabs.StartActivity
import `in`.mineto.learnaptandroid.coremodule.models.Category
import `in`.mineto.learnaptandroid.coremodule.models.Collection
import `in`.mineto.learnaptandroid.coremodule.models.Course
import `in`.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil
import `in`.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class TmAppStartNavigationHelper(var startActivity: StartActivity) {

    fun openCourseScreen(courseSlug: String?, sectionId: String?, itemId: String?, commentId: String?, replyId: String?) {
        if (courseSlug == null) return
        if (!ForTrainertUtil.isDataAdapterOn(startActivity, null)) return

        // The callback runs later, so the ids are captured and passed on unchanged. A failed
        // request is only logged, while a null course body still reaches openCoursePlayer, which
        // then shows the toast.
        RetrofitHelper.getRetrofitService(startActivity)
                .getCourseShowData(courseSlug, object : Callback<Course?> {
                    override fun success(course: Course?, response: Response) {
                        openCoursePlayer(course, sectionId, itemId, commentId, replyId)
                    }

                    override fun failure(error: RetrofitError) {
                        Log.d("TmAppLinkClickHandler", error.message)
                    }

                })
    }

    /**
     * Chooses the launch depth from which ids are present: an item launch needs course, section
     * and item, and a missing commentId or replyId is sent as -1. Each present id is parsed with
     * toInt, which throws NumberFormatException on text that is not a decimal integer.
     */
    fun openCoursePlayer(course: Course?, sectionId: String?, itemId: String?, commentId: String?, replyId: String?) {
        if (course != null && sectionId != null && itemId != null){
            if (commentId != null && replyId != null) {
                Course.launchCoursePlayerOnItem(startActivity, course!!,
                        sectionId.toInt(),
                        itemId.toInt(),
                        commentId.toInt(),
                        replyId.toInt())
            } else if (commentId != null) {
                // Example: commentId "12" with a null replyId lands here and launches with 12 and
                // -1.
                Course.launchCoursePlayerOnItem(startActivity, course!!,
                        sectionId.toInt(),
                        itemId.toInt(),
                        commentId.toInt(),
                        -1)
            } else {
                Course.launchCoursePlayerOnItem(startActivity, course!!,
                        sectionId.toInt(),
                        itemId.toInt(),
                        -1,
                        -1)
            }
        }else if (course != null && sectionId != null){
            // Reached when itemId is null, so sectionId "3" opens section 3 of the course.
            Course.launchCoursePlayerOnSection(startActivity, course, sectionId.toInt())
        } else if(course != null){
            Course.launchCoursePlayerForCourse(startActivity, course)
        }else {
            // Only reached when course is null, for example an empty success body from
            // openCourseScreen.
            Toast.makeText(startActivity, "We are working on problem. Try after sometime.",
                    Toast.LENGTH_LONG).show()
        }
    }

    fun openCollectionScreen(collectionSlug: String?) {
        if (collectionSlug == null) return
        if (!ForTrainertUtil.isDataAdapterOn(startActivity, null)) return
        RetrofitHelper.getRetrofitService(startActivity).getCollectionShowData(collectionSlug,
                object : Callback<Collection> {
                    override fun success(collection: Collection?, response: Response) {
                        // A null body does nothing, and unlike openCourseScreen a failure here
                        // also shows a toast.
                        collection?.launchCollectionScreen(startActivity)
                    }

                    override fun failure(error: RetrofitError) {
                        Log.d("TmAppLinkClickHandler", error.message)
                        Toast.makeText(startActivity, "We are working on problem. Try after sometime.",
                                Toast.LENGTH_LONG).show()
                    }

                })
    }

    fun openCategoryScreen(categoriesSlugs: List<String>) {
        if (categoriesSlugs.size == 0) return
        if (!ForTrainertUtil.isDataAdapterOn(startActivity, null)) return
        // The slugs become one path, so ["design", "logo"] requests "design/logo".
        RetrofitHelper.getRetrofitService(startActivity).getCategory(
                categoriesSlugs.joinToString("/"),
                object : Callback<Category> {
                    override fun success(category: Category?, response: Response) {
                        if (category != null) Category.launchCategoryScreen(startActivity, category)
                    }

                    override fun failure(error: RetrofitError) {
                        Log.d("TmAppLinkClickHandler", error.message)
                        Toast.makeText(startActivity, "We are working on problem. Try after sometime.",
                                Toast.LENGTH_LONG).show()
                    }

                })
    }
}
