/*
 * Lists videos in a two-column pull-to-refresh grid, swapping in an empty panel or a permission
 * panel as needed. onAttach keeps the context, and onCreateView creates the view model, inflates
 * the layout and posts the grid setup to the main looper. That setup either loads videos or shows
 * the permission panel. refreshVideos shows the spinner and observes the list from getAllVideo. On
 * each emission it builds a new VideoListAdapter and picks which of grid, empty view and
 * permission view is visible. The swipe gesture goes to a VideoRefreshListener built with this
 * fragment.
 */
package app.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.gallery.adapters.VideoListAdapter
import app.widgets.GridSpacingDecoration
import com.download.whmedia.status.save.R
import com.fendato.ui.home.MainActivity
import kotlinx.android.synthetic.main.fragment_video.view.*

class VideoFragment : Fragment() {

    // Assigned in onAttach before onCreateView, and later cast to MainActivity.
    lateinit var contexts: Context
    lateinit var rootView: View
    lateinit var homeViewModel: HomeViewModel

    // Unlike the setup in onCreateView, this method does not check storage permission itself.
    fun refreshVideos() {
        rootView.srl_video.isRefreshing = true
        // Each emission replaces the whole adapter rather than updating it, and LiveData drops
        // this observer once the fragment's lifecycle is destroyed.
        homeViewModel.getAllVideo(contexts).observe(this, Observer {
            rootView.srl_video.isRefreshing = false
            val videoAdapter = VideoListAdapter(contexts, it, true)
            // Stable ids must be set before the adapter is attached, because RecyclerView refuses
            // the change once the adapter has registered observers.
            videoAdapter.setHasStableIds(true)
            rootView.rv_video.adapter = videoAdapter
            // With zero videos, the grid is hidden and the empty panel shows the no_videos_found
            // title.
            if (it.isEmpty()) {
                rootView.tv_empty_status_title.text = resources.getString(R.string.no_videos_found)
                rootView.rv_video.visibility = View.GONE
                rootView.view_empty.visibility = View.VISIBLE
                rootView.view_permission.visibility = View.GONE
            } else {
                rootView.rv_video.visibility = View.VISIBLE
                rootView.view_empty.visibility = View.GONE
                rootView.view_permission.visibility = View.GONE
            }
        })
    }

    override fun onAttach(context: Context) {
        contexts = context
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        rootView = inflater.inflate(R.layout.fragment_video, container, false)

        // runOnUiThread runs its block at once, since the posted runnable is already on the main
        // thread.
        android.os.Handler(Looper.getMainLooper()).post {
            (contexts as MainActivity).runOnUiThread {
                // With the measurement cache off, the layout manager re-measures items on each
                // layout pass.
                rootView.rv_video.layoutManager = GridLayoutManager(contexts, 2).apply {
                    isMeasurementCacheEnabled = false
                }
                rootView.rv_video.addItemDecoration(GridSpacingDecoration(2, 5, false))
                rootView.rv_video.setItemViewCacheSize(-1)
                rootView.rv_video.setHasFixedSize(true)
                // No pooled views for view type 0
                rootView.rv_video.recycledViewPool.setMaxRecycledViews(0, 0)
                rootView.srl_video.setOnRefreshListener(VideoRefreshListener(this))

                // Permission is read once here, and when it is missing no load starts.
                if (MainActivity.storagePermissionGranted) {
                    refreshVideos()
                } else {
                    rootView.rv_video.visibility = View.GONE
                    rootView.view_empty.visibility = View.GONE
                    rootView.view_permission.visibility = View.VISIBLE
                }
            }
        }

        rootView.tv_permission_check.setOnClickListener {
            // Flags MainActivity to sync tabs on its next start, then asks it for storage
            // permission.
            MainActivity.shouldSyncTabOnStart = true
            (contexts as MainActivity).requestStoragePermission()
        }

        return rootView
    }

    override fun onDetach() {
        super.onDetach()
    }

    companion object {
        const val defaultPosition = 0
        /**
         * Throws UninitializedPropertyAccessException if called before onCreateView has set
         * rootView.
         */
        @JvmStatic fun getRootView(fragment: VideoFragment) = fragment.rootView
    }
}
