/*
 * Shows the files saved in three local folders as a two-column grid, or a permission prompt when
 * storage access is missing. onCreateView inflates the layout and posts the grid and refresh setup
 * to the main looper. That posted block calls loadImages only when permission is granted.
 * loadImages lists the folders synchronously, wraps each file in a FileModel, and pushes the list
 * through a fresh MutableLiveData. The observer on that LiveData builds a new adapter and switches
 * between the grid and the empty view. The host must be a MainActivity, because the stored context
 * is cast to it.
 */
package app.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.constants.AppConstants
import app.widgets.GridSpacingDecoration
import app.gallery.adapters.ImageAdapter
import com.download.whmedia.status.save.R
import com.fendato.models.FileModel
import com.fendato.ui.home.MainActivity
import java.io.File

/**
 * ImageFragment
 *
 * Display Images And read Last saved Data From Local File By Get In Gallery Category
 *
 */
class ImageFragment : Fragment() {
    /**
     * Assigned in onCreateView and used by loadImages for size text, so loadImages must not run
     * before onCreateView.
     */
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Being lateinit, reading it before onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    /**
     * Replaced by a new adapter on every loadImages pass, and unset until the first list is
     * observed.
     */
    lateinit var imageAdapter: ImageAdapter
    /**
     * Captured in onAttach, so it is available before onCreateView casts it to MainActivity.
     */
    private lateinit var contexts: Context

    override fun onAttach(context: Context) {
        contexts = context
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        homeViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        rootView = inflater.inflate(R.layout.fragment_image, container, false)
        // The posted block runs after onCreateView has returned rootView, so the grid setup and
        // permission check happen on a later main-thread pass.
        Handler(Looper.getMainLooper()).post {
            (contexts as MainActivity).runOnUiThread {
                rootView.findViewById<RecyclerView>(R.id.rv_image).also {
                    val gridLayoutManager = GridLayoutManager(contexts, 2)
                    gridLayoutManager.isAutoMeasureEnabled = false // Disable auto-measure
                    it.layoutManager = gridLayoutManager
                    it.addItemDecoration(
                        GridSpacingDecoration(2, 5, false)
                    )
                    it.setItemViewCacheSize(-1)
                    it.setHasFixedSize(true)
                    // A maximum of 0 for view type DEFAULT_MODE means views of that type are never
                    // kept in the shared recycled pool.
                    it.recycledViewPool.setMaxRecycledViews(DEFAULT_MODE, 0)
                }
                rootView.findViewById<SwipeRefreshLayout>(R.id.srl_image)
                    .setOnRefreshListener(
                        HomeRefreshListener(this)
                    )
                // Without permission, loadImages is skipped entirely and only the permission view
                // is left visible.
                if (!MainActivity.storagePermissionGranted) {
                    rootView.findViewById<RecyclerView>(R.id.rv_image).visibility =
                        View.GONE
                    rootView.findViewById<View>(R.id.view_empty).visibility = View.GONE
                    rootView.findViewById<View>(R.id.view_permission).visibility =
                        View.VISIBLE
                } else {
                    loadImages()
                }
            }

        }
        // Unlike the grid setup, this listener is attached immediately rather than inside the
        // posted block.
        rootView.findViewById<TextView>(R.id.tv_permission_check)
            .setOnClickListener {
                // The flag is set before the permission request so MainActivity can read it when
                // the result comes back.
                MainActivity.shouldSyncTabOnStart = true
                (contexts as MainActivity).requestStoragePermission()
            }
        return rootView
    }

    /**
     * Load saved files from the local folders
     */
    fun loadImages() {
        // The spinner is switched on here and off only inside the observer below.
        rootView
            .findViewById<SwipeRefreshLayout>(R.id.srl_image).apply {
                isRefreshing = true
            }
        // All listing happens synchronously on the calling thread, and the LiveData exists only
        // for this one pass.
        MutableLiveData<ArrayList<FileModel?>>().apply {
            // Get image files using java.io.File
            val imageFiles =
                AppConstants.DST_IMAGE.listFiles(
                    AppConstants.filterImages
                )?.asList()
            // listFiles returns null when the folder is missing or unreadable, so that folder then
            // adds nothing.
            val videoFiles =
                AppConstants.DST_VIDEO.listFiles(
                    AppConstants.filterVideos
                )?.asList()
            val otherFiles =
                AppConstants.DST_OTHER.listFiles(
                    AppConstants.filterOther
                )?.asList()

            // Initialize an ArrayList to store FileModel items
            val imageArrayList = ArrayList<FileModel?>()
            // Files are merged as images, then videos, then others; order within each folder is
            // whatever listFiles returns.
            val fileListTemp = java.util.ArrayList<File>()

            // both list in one list
            imageFiles?.let { fileListTemp.addAll(it) }
            videoFiles?.let { fileListTemp.addAll(it) }
            otherFiles?.let { fileListTemp.addAll(it) }

            // Convert java.io.File items to your FileModel instances
            for (file in fileListTemp) {
                // Create a new FileModel instance for each file
                FileModel().apply {
                    this.file = file
                    size = homeViewModel.formatFileSize(file)
                    // Videos, from the video folder or the other folder, are marked by extension.
                    isVideo = AppConstants.filterVideos.accept(file)
                }.let {
                    imageArrayList.add(
                        it
                    ) // Add the FileModel instance to the ArrayList
                }
            }

            // Set the value of the MutableLiveData
            value = imageArrayList

            // Observe the LiveData and update the UI accordingly
            observe(this@ImageFragment) { imageArrayList ->
                rootView.findViewById<SwipeRefreshLayout>(R.id.srl_image)
                    .apply {
                        // The observer fires with the value set above once the fragment is at
                        // least started.
                        isRefreshing = false
                    }
                // Update the adapter with the new list of image files
                imageAdapter = ImageAdapter(contexts, imageArrayList as ArrayList<FileModel>)
                imageAdapter.setHasStableIds(true)
                // Set the adapter to the RecyclerView
                rootView.findViewById<RecyclerView>(R.id.rv_image).adapter =
                    imageAdapter
                // For example, if all three folders are missing or empty, the list has 0 items and
                // only the empty view is shown.
                if (imageArrayList!!.isEmpty()) {
                    rootView.findViewById<RecyclerView>(R.id.rv_image)
                        .visibility = View.GONE
                    rootView.findViewById<View>(R.id.view_empty).visibility =
                        View.VISIBLE
                    rootView.findViewById<View>(R.id.view_permission).visibility =
                        View.GONE
                } else {
                    rootView.findViewById<RecyclerView>(R.id.rv_image)
                        .visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.view_empty).visibility =
                        View.GONE
                    rootView.findViewById<View>(R.id.view_permission).visibility =
                        View.GONE
                }
            }
        }
    }


    /**
     * Only delegates to the superclass; no references are cleared here.
     */
    override fun onDetach() {
        super.onDetach()

    }

    companion object {
        /**
         * View type 0, whose recycled-pool limit is set in the grid setup.
         */
        const val DEFAULT_MODE = 0
    }
}
