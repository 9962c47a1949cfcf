/*
 * Shows one live-video course item as a list with a live-video card followed by a new-comment
 * card, and loads comments into it through a CommentLoader. It relies on inherited ItemFragment
 * state (item, recyclerItems, adapter, iwNewCommentItem, commentLoader, cpNavigationBar). The
 * list, adapter and loader are built only when recyclerItems is null or empty, and later view
 * setups reuse them. Joining a live video opens the player activity with REFRESH_VIEW, and a
 * result that carries data runs the list setup again.
 */
package `in`.mineto.learnaptandroid.coremodule.activities.courseScreens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.activities.courseScreens.reports.ItemFragment
import `in`.mineto.learnaptandroid.coremodule.adapters.ItemRecyclerAdapter
import `in`.mineto.learnaptandroid.coremodule.models.IWRecyclerItem
import `in`.mineto.learnaptandroid.coremodule.utilities.CommentLoader
import `in`.mineto.learnaptandroid.coremodule.views.CPNavigationBar

import kotlin.jvm.JvmStatic

class ItemLiveVideoFragment : ItemFragment() {

    private var mListener: OnFragmentInteractionListener? = null
    var recyclerView: RecyclerView? = null
    var relativeFooterHolder: RelativeLayout? = null
    var mContext: Context? = null

    companion object {
        /**
         * Request code that matches a player result back to this fragment in onActivityResult.
         */
        const val REFRESH_VIEW = 1

        @JvmStatic
        fun newInstance(activeCourseIndex: Int,
                        sectionIndexPosition: Int,
                        itemIndexPosition: Int): ItemLiveVideoFragment {

            val fragment = ItemLiveVideoFragment()
            val args = Bundle()
            args.putInt("activeCourseIndex", activeCourseIndex)
            args.putInt("sectionIndexPosition", sectionIndexPosition)
            args.putInt("itemIndexPosition", itemIndexPosition)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_course_player_course_player_item_live_video_screen_screen, container, false)

        bindViews(rootView)

        return rootView
    }

    private fun bindViews(rootView: View?) {
        recyclerView = rootView!!.findViewById(R.id.recyclerView)
        relativeFooterHolder = rootView.findViewById(R.id.relativeFooterHolder)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Puts the shared navigation bar into the live-video play state for this fragment.
        cpNavigationBar!!.setActiveMode(CPNavigationBar.ActionState.PLAY_LIVE_VIDEO, this, false)
        setUpRecyclerView()
    }

    private fun setUpRecyclerView() {
        // The list is built only once. When the view is recreated, the existing adapter and its
        // items are attached to the new RecyclerView.
        if (recyclerItems == null || recyclerItems!!.size == 0) {
            recyclerItems = ArrayList<IWRecyclerItem>()
            recyclerItems!!.add(IWRecyclerItem(IWRecyclerItem.ItemType.ITEM_LIVE_VIDEO, item))

            // add the new comment card at the end of the list
            iwNewCommentItem = IWRecyclerItem(IWRecyclerItem.ItemType.NEW_COMMENT_ITEM, item)
            // The comment card is also held in iwNewCommentItem so it stays reachable after the
            // list is built, and it sits at index 1, after the live-video card at index 0.
            recyclerItems!!.add(iwNewCommentItem!!)

            adapter = ItemRecyclerAdapter(mContext, this, recyclerItems!!)
            commentLoader = CommentLoader(this, recyclerView)
            // Fetching starts only when the list is first built, so a re-run with existing items
            // does not start a second loader.
            commentLoader!!.startFetching()
        }
        // The layout manager is set on every call because the RecyclerView may be a new view even
        // when the adapter is reused.
        recyclerView!!.layoutManager = LinearLayoutManager(mContext)
        recyclerView!!.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The stored context is used for the adapter and the layout manager.
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    override fun joinLiveVideo(webViewUrl: String) {
        val intent = Intent(context, CoursePlayerLiveVideoPlayerScreenActivity::class.java)
        intent.putExtra("webViewURL", webViewUrl)
        // The result comes back to this fragment's onActivityResult under REFRESH_VIEW.
        startActivityForResult(intent, REFRESH_VIEW)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent skips the refresh. When the list already holds its two cards, this
        // only re-attaches the existing adapter.
        if (requestCode == REFRESH_VIEW && data != null) {
            setUpRecyclerView()
        }
    }
}
