/*
 * Shows saved files in a two-column pull-to-refresh grid, or a storage-permission panel when
 * access has not been granted. onAttach keeps the context, and onCreateView creates the view model
 * and inflates the layout. It then posts setupView to the main looper, which wires the swipe
 * gesture and runs the first refresh. refreshSavedFiles either starts a load through the view
 * model and hands the result to SavedStatusObserver, or switches to the permission panel.
 * setUserVisibleHint repeats the refresh when the tab becomes visible and the shared refreshNeeded
 * flag is set.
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
import app.utils.AppPreferences
import app.widgets.GridSpacingDecoration
import com.download.whmedia.status.save.R
import com.fendato.ui.home.MainActivity
import kotlinx.android.synthetic.main.fragment_saved.view.*

class SavedFilesFragment : Fragment() {

    // Assigned in onAttach, which runs before onCreateView, and later cast to MainActivity, so the
    // host must be that activity.
    lateinit var contexts: Context
    lateinit var rootView: View
    lateinit var homeViewModel: HomeViewModel

    private fun refreshSavedFiles() {
        if (MainActivity.storagePermissionGranted) {
            rootView.srl_saved.isRefreshing = true
            // The fragment is the lifecycle owner, and each call registers a fresh
            // SavedStatusObserver.
            homeViewModel.getSavedFiles(contexts).observe(this, SavedStatusObserver<Any>(this))
        } else {
            // Without permission, the spinner stops and only the permission panel is shown.
            rootView.srl_saved.isRefreshing = false
            rootView.rv_saved.visibility = View.GONE
            rootView.view_empty.visibility = View.GONE
            rootView.view_permission.visibility = View.VISIBLE
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isInitialized check stops rootView from being read when the hint arrives before
        // onCreateView has inflated it.
        if (isVisibleToUser && ::rootView.isInitialized && AppPreferences.refreshNeeded) {
            android.os.Handler(Looper.getMainLooper()).post {
                (contexts as MainActivity).runOnUiThread {
                    // The flag is cleared before refreshing, so later visibility changes don't
                    // refresh again until something sets it back.
                    AppPreferences.refreshNeeded = false
                    refreshSavedFiles()
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        contexts = context
        super.onAttach(context)
    }

    private fun setupView() {
        val mLayoutManager = GridLayoutManager(contexts, 2)
        mLayoutManager.isMeasurementCacheEnabled = false
        rootView.rv_saved.layoutManager = mLayoutManager
        rootView.rv_saved.addItemDecoration(GridSpacingDecoration(2, 5, false))
        rootView.rv_saved.setItemViewCacheSize(-1)
        rootView.rv_saved.setHasFixedSize(true)
        // No pooled views for view type 0
        rootView.rv_saved.recycledViewPool.setMaxRecycledViews(0, 0)
        rootView.srl_saved.setOnRefreshListener { refreshSavedFiles() }
        refreshSavedFiles()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        rootView = inflater.inflate(R.layout.fragment_saved, container, false)

        // Posted so that setupView runs on a later main-loop turn, after onCreateView has returned
        // the view.
        android.os.Handler(Looper.getMainLooper()).post {
            (contexts as MainActivity).runOnUiThread { setupView() }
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
        /**
         * Accessing these lateinit fields before onAttach or onCreateView has set them throws
         * UninitializedPropertyAccessException.
         */
        @JvmStatic fun getRootView(fragment: SavedFilesFragment) = fragment.rootView
        @JvmStatic fun getAppContext(fragment: SavedFilesFragment) = fragment.contexts
    }
}
