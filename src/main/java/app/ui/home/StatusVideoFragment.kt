/*
 * Shows the status videos of the statuses folders in a two-column grid, or a permission panel when
 * storage access is not granted. onAttach stores the context, and onCreateView stores the root
 * view and the view model. Grid setup and the first load are posted to the main looper, so they
 * run after the view has been returned. loadVideos scans the folders synchronously and rebuilds
 * the adapter, and StatusVideoRefreshListener calls it again on pull-to-refresh.
 */
package app.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.constants.AppConstants
import app.gallery.adapters.VideoListAdapter
import app.widgets.GridSpacingDecoration
import com.download.whmedia.status.save.R
import com.fendato.models.FileModel
import com.fendato.ui.home.MainActivity
import kotlinx.android.synthetic.main.fragment_video.view.*

class StatusVideoFragment : Fragment() {

    // Set in onAttach and later cast to MainActivity, so the fragment works only inside that
    // activity.
    lateinit var contexts: Context
    // Assigned in onCreateView; StatusVideoRefreshListener reads it through requireRootView.
    lateinit var rootView: View
    lateinit var homeViewModel: HomeViewModel

    // Lists the status videos of both statuses folders; not local, so the detail screen offers the download.
    fun loadVideos() {
        // The scan below runs on the calling thread, so the spinner is cleared again within this
        // same call.
        rootView.srl_video.isRefreshing = true
        val list = ArrayList<FileModel>()
        for (dir in listOf(AppConstants.DST_VIDEO, AppConstants.DST_OTHER)) {
            // listFiles returns null for a missing or unreadable folder, and the ?. then adds
            // nothing from it.
            dir.listFiles(AppConstants.filterVideos)?.mapTo(list) { homeViewModel.toModel(it) }
        }
        rootView.srl_video.isRefreshing = false
        // Each load builds a new adapter and replaces the previous one.
        val videoAdapter = VideoListAdapter(contexts, list, false)
        videoAdapter.setHasStableIds(true)
        rootView.rv_video.adapter = videoAdapter
        if (list.isEmpty()) {
            rootView.tv_empty_status_title.text = contexts.getString(R.string.no_videos_found)
            rootView.rv_video.visibility = View.GONE
            rootView.view_empty.visibility = View.VISIBLE
            // The permission panel is hidden in both branches, because a load only runs with
            // access granted.
            rootView.view_permission.visibility = View.GONE
        } else {
            rootView.rv_video.visibility = View.VISIBLE
            rootView.view_empty.visibility = View.GONE
            rootView.view_permission.visibility = View.GONE
        }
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

        // Deferred until after onCreateView returns. runOnUiThread then runs the block at once,
        // because the post already puts it on the main thread.
        android.os.Handler(Looper.getMainLooper()).post {
            (contexts as MainActivity).runOnUiThread {
                rootView.rv_video.layoutManager = GridLayoutManager(contexts, 2)
                rootView.rv_video.addItemDecoration(GridSpacingDecoration(2, 5, false))
                rootView.rv_video.setHasFixedSize(true)
                rootView.srl_video.setOnRefreshListener(StatusVideoRefreshListener(this))

                if (MainActivity.storagePermissionGranted) {
                    loadVideos()
                } else {
                    rootView.rv_video.visibility = View.GONE
                    rootView.view_empty.visibility = View.GONE
                    rootView.view_permission.visibility = View.VISIBLE
                }
            }
        }

        // MainActivity.shouldSyncTabOnStart is raised before asking, so it is already set whenever
        // the permission flow returns.
        rootView.tv_permission_check.setOnClickListener {
            MainActivity.shouldSyncTabOnStart = true
            (contexts as MainActivity).requestStoragePermission()
        }

        return rootView
    }

    companion object {
        /**
         * Exposes the root view to the Java refresh listener, which cannot use the synthetic view
         * properties.
         */
        @JvmStatic
        fun requireRootView(fragment: StatusVideoFragment) = fragment.rootView
    }
}
