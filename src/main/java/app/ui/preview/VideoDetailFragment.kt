/*
 * Shows one video with its thumbnail, three action buttons and a bottom bar of controls, and
 * starts or stops playback as the fragment's user-visible hint changes. onAttach stores
 * hostContext and onCreateView inflates rootView; almost every other method goes through
 * requireHostContext and requireRootView, so they throw if called before those steps. Becoming
 * visible posts LaunchRunnable, which waits 500 ms and then posts VideoPlayTask. Becoming hidden
 * cancels the pending jobs and stops the video. savedPosition carries the playback position from
 * onPause to onResume.
 */
package app.ui.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.download.whmedia.status.save.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fendato.customView.MyVideoView
import com.fendato.models.FileModel
import com.fendato.ui.videoDetail.VideoDetailActivity
import app.download.StatusDownloader
import com.fendato.utils.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VideoDetailFragment : Fragment() {
    var videoLoadJob: Job? = null
    var videoView: MyVideoView? = null
    var savedPosition: Int = 0
    private val hideDelayMillis: Int = 2000
    private var rootView: View? = null
    private var hostContext: Context? = null
    private val hideControlsRunnable = Runnable { hideControls() }
    private var playStartJob: Job? = null

    /**
     * rootView is null if this runs before onCreateView, so every view step checks it first. In
     * both branches the swipe hint is hidden afterwards, and the bottom bar too if it is showing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {

// Start a new timer
            if (rootView != null) {
                (requireHostContext() as Activity).runOnUiThread(LaunchRunnable(this))
            }
        } else {
            // Stop the timer
            videoLoadJob?.cancel()
            // Cancelling playStartJob drops a start that is still inside its 500 ms wait, so a
            // page that is hidden quickly never begins playing.
            playStartJob?.cancel()
            if (
                rootView != null) {
                videoView?.stopPlayback()
            }

        }

        if (rootView != null) {
            setSwipeHintVisible(false)
            if (areControlsVisible()) {
                hideControls()
            }
        }
    }


    // After a short delay, starts playback on the UI thread
    private class LaunchRunnable(private val fragment: VideoDetailFragment) : Runnable {
        override fun run() {
            // Cancelling the previous job first means quick visibility changes leave one
            // pending start, which fires 500 ms after the last one. The job is set here, on the
            // main thread, so a hide that follows at once cancels it.
            fragment.playStartJob?.cancel()
            fragment.playStartJob = GlobalScope.launch(Dispatchers.Default) {
                delay(500)
                // This launch is a child of playStartJob, so cancelling that job also cancels this
                // step if it has not run yet.
                launch(Dispatchers.Main) {
                    fragment.hostContext?.let {
                        // The rootView check skips the start when the view has not been created.
                        if (fragment.rootView != null) (it as Activity).runOnUiThread(
                            VideoPlayTask(fragment)
                        )

                    }
                }
            }
        }
    }

    /**
     * Hides the cover and thumbnail, resumes from savedPosition when it lies strictly between 0
     * and the duration, then starts the video and hides the swipe icon.
     */
    private class StartPlaybackTask(private val fragment: VideoDetailFragment) : Runnable {
        override fun run() {
            fragment.requireRootView().run {
                val rootView = this
                rootView.findViewById<View>(R.id.v_video_cover).visibility = View.GONE
                rootView.findViewById<View>(R.id.iv_video_img).visibility = View.GONE
                rootView.findViewById<AppCompatImageView>(R.id.iv_video_detail_play).visibility =
                    View.VISIBLE
                rootView.findViewById<View>(R.id.v_video_cover).visibility = View.GONE

            }
            fragment.videoView?.run {
                mediaPlayer?.run {
                    if (!isPlaying){
                        // The seek happens only while paused and only for a position inside the
                        // clip. For example, savedPosition 12000 with duration 30000 seeks, while
                        // 0 or 30000 leaves the current position.
                        if (fragment.savedPosition > 0 && fragment.savedPosition < duration) {
                            seekTo(fragment.savedPosition);
                        }
                    }

                }
            }
            fragment.requireRootView().findViewById<AppCompatImageView>(R.id.iv_video_detail_play).visibility =
                View.GONE


            // The video view is looked up again in rootView, so the start only happens while the
            // layout still holds it.
            if (fragment.rootView?.findViewById<MyVideoView>(R.id.vv_video_detail) != null) {
                fragment.videoView?.run {
                    if (!isPlaying)
                        start()
                    (fragment.rootView?.findViewById(R.id.iv_video_swipe) as ImageView).visibility =
                        View.GONE

                }
            }


        }

    }

    /**
     * Showing the hint makes the overlay view and the icon visible and loads ic_swipe_up into the
     * icon as a bitmap. Hiding it only sets both to GONE.
     */
    fun setSwipeHintVisible(visible: Boolean) {
        if (visible) {
            requireRootView().findViewById<View>(R.id.view_video_swipe).visibility = View.VISIBLE

            (requireRootView().findViewById(R.id.iv_video_swipe) as ImageView).apply {
                visibility = View.VISIBLE
                GlideApp.with(requireHostContext()).asBitmap()
                    .load(R.drawable.ic_swipe_up)
                    .into(requireRootView().findViewById<ImageView>(R.id.iv_video_swipe))

            }

        } else {
            requireRootView().findViewById<View>(R.id.view_video_swipe).visibility = View.GONE

            requireRootView().findViewById<ImageView>(R.id.iv_video_swipe).visibility = View.GONE

        }

    }

    /**
     * Throws UninitializedPropertyAccessException when onAttach has not stored a context yet.
     */
    fun requireHostContext(): Context =
        hostContext ?: throw UninitializedPropertyAccessException("lateinit property contexts has not been initialized")

    /**
     * Throws UninitializedPropertyAccessException before onCreateView has inflated the layout.
     */
    fun requireRootView(): View =
        rootView ?: throw UninitializedPropertyAccessException("lateinit property rootView has not been initialized")


    /**
     * First the bar is reset to fully opaque and in place, even if it was halfway through an
     * animation. Then it fades out while sliding down by its own height, and only at the end is it
     * set to GONE.
     */
    private fun hideControls() {
        requireRootView().findViewById<LinearLayout>(R.id.ll_bottom).run {
            animate().cancel()
            alpha = 1f
            translationY = 0f
            visibility = View.VISIBLE
            animate()
                .alpha(0f)
                .translationY(this@run.height.toFloat())
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        requireRootView().findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                            View.GONE

                    }
                })
                .start()

        }

    }


    /**
     * The alpha threshold of 0.5 decides the state during animations, so a bar at alpha 0.6 while
     * fading in counts as visible and toggles to hidden.
     */
    private fun areControlsVisible() =

        requireRootView().findViewById<LinearLayout>(R.id.ll_bottom).alpha > 0.5f

    override fun onAttach(context: Context) {
        // Stored before super.onAttach so requireHostContext works from onCreateView onwards.
        this@VideoDetailFragment.hostContext = context
        super.onAttach(context)
    }

    companion object {
        const val INITIAL_POSITION = 0
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The StatusDownloader is scoped to this fragment and is shared by all three action
        // buttons.
        val viewModel: StatusDownloader = ViewModelProvider(
            this@VideoDetailFragment
        )[StatusDownloader::class.java]

        rootView = inflater.inflate(R.layout.fragment_video_detail, container, false)


        // The fragment needs an "imgFile" argument holding a FileModel; if it is missing or of
        // another type, this cast throws.
        val imgFile: FileModel = (arguments?.getSerializable("imgFile")) as FileModel


        videoView = requireRootView().findViewById(R.id.vv_video_detail)
        requireRootView().findViewById<ImageView>(R.id.iv_video_swipe).visibility = View.GONE

        // The thumbnail stays visible as a cover until StartPlaybackTask hides it.
        requireRootView().findViewById<ImageView>(R.id.iv_video_img).visibility = View.VISIBLE

        GlideApp.with(requireHostContext()).asDrawable()
            .load(imgFile.getFile()!!)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(requireRootView().findViewById<ImageView>(R.id.iv_video_img))

        // Posting to the main looper defers this block until after onCreateView has returned the
        // view.
        Handler(Looper.getMainLooper()).post(Runnable {
            (requireHostContext() as Activity).runOnUiThread {
                // Both activity flags are cleared once they are used, so only the first fragment
                // whose posted block runs starts playback this way. Later pages rely on
                // setUserVisibleHint.
                if (VideoDetailActivity.currentItemFlag && VideoDetailActivity.isDetailOpen) {

                    hostContext?.let {
                        if (rootView != null)
                            (it as Activity).runOnUiThread(VideoPlayTask(this@VideoDetailFragment))
                    }

                    VideoDetailActivity.currentItemFlag = false
                    VideoDetailActivity.isDetailOpen = false

                }

                // This flips the bottom bar from whatever alpha the layout gave it: above 0.5 it
                // is hidden, otherwise it fades in.
                toggleControls(this)


            }
        })


        if (VideoDetailActivity.isLocalList) {
            requireRootView().findViewById<FloatingActionButton>(R.id.fab_video_download).visibility =
                View.GONE
        } else {
            requireRootView().findViewById<FloatingActionButton>(R.id.fab_video_download).visibility =
                View.VISIBLE
        }
        // The integer passed in picks the action: 0 downloads, 1 and 2 both share but pass true or
        // false to shareFile.
        requireRootView().findViewById<FloatingActionButton>(R.id.fab_video_download)
            .setOnClickListener(
                VideoActionClickListener(
                    0,
                    this@VideoDetailFragment,
                    viewModel,
                    imgFile
                )
            )
        requireRootView().findViewById<FloatingActionButton>(R.id.fab_video_re_post)
            .setOnClickListener(
                VideoActionClickListener(
                    1,
                    this@VideoDetailFragment,
                    viewModel,
                    imgFile
                )
            )
        requireRootView().findViewById<FloatingActionButton>(R.id.fab_video_share).setOnClickListener(
            VideoActionClickListener(
                2,
                this@VideoDetailFragment,
                viewModel,
                imgFile
            )
        )





        requireRootView().findViewById<AppCompatImageView>(R.id.iv_video_detail_play).setOnClickListener {
            // Resetting savedPosition means a later onResume does not seek back to an old position
            // after a manual replay.
            savedPosition = 0
            videoView?.start()
        }






        return this@VideoDetailFragment.requireRootView()
    }


    /**
     * Each button gets its own instance, bound to a fixed action code and the same file model.
     */
    private class VideoActionClickListener(
        private val action: Int,
        private val fragment: VideoDetailFragment,
        private val viewModel: StatusDownloader,
        private val model: FileModel
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> {
                    viewModel.downloadFile(fragment.requireHostContext(), model.getFile()!!)
                }
                1 -> {
                    viewModel.shareFile(fragment.requireHostContext(), model.getFile()!!, true)

                }
                2 -> {
                    viewModel.shareFile(fragment.requireHostContext(), model.getFile()!!, false)
                }
                else -> throw java.lang.NullPointerException()
            }
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        videoView?.stopPlayback()
        videoLoadJob?.cancel()

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()
        // savedPosition falls back to 0 when there is no mediaPlayer, so onResume then skips its
        // restart.
        savedPosition = videoView?.run { mediaPlayer?.currentPosition ?: 0 }!!
        videoView?.run {
            mediaPlayer?.run {
                pause()
                playerStateListener.onPlaybackStateChanged(false, 4)

            }
        }

    }

    override fun onResume() {

        super.onResume()

        // A resume restarts and seeks only when onPause recorded a position above 0.
        if (savedPosition > 0) {
            videoView?.start()
            videoView?.seekTo(savedPosition);
        }

    }


    /**
     * The show path clears the listener because a ViewPropertyAnimator keeps its listener between
     * animations. Without that, the GONE set by hideControls's listener would also fire at the end
     * of the fade-in.
     */
    fun toggleControls(fragment: VideoDetailFragment) {
        if (fragment.rootView != null) {
            if (fragment.areControlsVisible()) {
                fragment.hideControls()
            } else {
                fragment.requireRootView().findViewById<LinearLayout>(R.id.ll_bottom).run {
                    this.let { v ->
                        v.animate().cancel()
                        // Starting from alpha 0 and VISIBLE makes the bar fade in even if a hide
                        // had set it to GONE, and translationY returns to 0 from the slid-down
                        // position.
                        v.alpha = 0f
                        v.visibility = View.VISIBLE
                        v.animate()
                            .alpha(1f)
                            .translationY(0f)
                            .setListener(null)
                            .setInterpolator(DecelerateInterpolator())
                            .start()
                    }
                }
            }
        }
    }
}
