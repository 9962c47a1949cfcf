/*
 * Binds a "Language" card for either a course or a collection: a shared title header, plus the
 * language name, or the whole holder hidden when no language is set. The two bind methods differ
 * only in which model they cast the recycler item to, so the caller must pick the one that matches
 * the item's type.
 */
package `in`.mineto.learnaptandroid.coremodule.viewholders

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.models.Collection
import `in`.mineto.learnaptandroid.coremodule.models.Course
import `in`.mineto.learnaptandroid.coremodule.models.IWRecyclerItem
import `in`.mineto.learnaptandroid.coremodule.utilities.CommonCardTitleOption

class OverviewLanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleViewHolder: CommonCardTitleViewHolder
    lateinit var linearHolder: LinearLayout
    lateinit var tvLanguage: TextView
    init {
        bindViews(itemView)
        // Built from the same row view, so the title sits inside this card.
        titleViewHolder = CommonCardTitleViewHolder(itemView)
    }

    private fun bindViews(rootView: View) {
        linearHolder = rootView.findViewById(R.id.linear_collection_holder)
        tvLanguage = rootView.findViewById(R.id.tvLanguage)
    }

    fun bindIWCourseItem(context: Context?, iwRecyclerItem: IWRecyclerItem) {
        titleViewHolder.bind(context, CommonCardTitleOption(R.drawable.ic_format_list_bulleted_black_24dp, "Language", null))
        // Throws ClassCastException if the recycler item is not a Course.
        val course = iwRecyclerItem.item as Course

        if (course.language != null) {
            linearHolder.visibility = View.VISIBLE
            tvLanguage.text = course.language.name
            // Only this branch sets the text view's visibility; the else branch hides the
            // container instead.
            tvLanguage.visibility = View.VISIBLE
        } else {
            linearHolder.visibility = View.GONE
        }
    }

    fun bindIWCollectionItem(context: Context?, iwRecyclerItem: IWRecyclerItem) {
        titleViewHolder.bind(context, CommonCardTitleOption(R.drawable.ic_format_list_bulleted_black_24dp, "Language", null))
        // Throws ClassCastException if the recycler item is not a Collection.
        val collection = iwRecyclerItem.item as Collection
        if (collection.language != null) {
            linearHolder.visibility = View.VISIBLE
            tvLanguage.text = collection.language.name
            tvLanguage.visibility = View.VISIBLE
        } else {
            linearHolder.visibility = View.GONE
        }
    }

}
