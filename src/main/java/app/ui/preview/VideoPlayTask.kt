package app.ui.preview

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import app.core.listener.DetailActionListener
import com.download.whmedia.status.save.R
import com.fendato.customView.MyVideoView
import com.fendato.models.FileModel
import com.fendato.ui.videoDetail.VideoDetailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * VideoPlayTask
 * This task loads the video of the fragment's file into the VideoView and sets up
 * its playback listeners. The video URI is set from a coroutine after a short delay.
 *
 * Used by VideoDetailFragment to load and play videos.
 */
class VideoPlayTask(private val fragment: VideoDetailFragment) : Runnable {
    override fun run() {
        try {
            // A missing "imgFile" argument or a null file throws here; the catch at the end then
            // skips every listener below.
            val fileModelGet = fragment.arguments?.getSerializable("imgFile") as FileModel
            // The authority is the host package name plus ".fileprovider". getUriForFile throws if
            // the file is not under a path that provider shares.
            val uri = FileProvider.getUriForFile(
                fragment.requireHostContext(), fragment.requireHostContext().applicationContext
                    .packageName + ".fileprovider", fileModelGet.file!!
            )
            // Cancelling the previous job first means that, across quick repeated runs, only the
            // last URI is applied. Both happen here on the main thread, as does a hide's cancel.
            // Cancel any pending video load
            fragment.videoLoadJob?.cancel()
            // Set the video URI on the main thread after a short delay
            fragment.videoLoadJob = GlobalScope.launch(Dispatchers.Default) {
                // The URI is set 500 ms after the job starts; a later run that cancels the job
                // within that window stops it.
                delay(500)
                // The view is touched only on the main thread.
                launch(Dispatchers.Main) {
                    fragment.videoView?.setVideoURI(uri)
                }
            }


            // Once prepared, the thumbnail and play button are hidden and playback starts without
            // a tap.
            fragment.videoView?.preparedListener = MediaPlayer.OnPreparedListener {
                val ivImg =
                    fragment.requireRootView().findViewById<ImageView>(R.id.iv_video_img)
                ivImg.visibility = View.GONE
                val ivDetailVideoPlay =
                    fragment.requireRootView().findViewById<AppCompatImageView>(R.id.iv_video_detail_play)
                ivDetailVideoPlay.visibility = View.GONE
                fragment.videoView?.start()
            }

            // Completion listener
            fragment.videoView?.completionListener = MediaPlayer.OnCompletionListener {
                // Show play button again when video completes
                val ivDetailVideoPlay =
                    fragment.requireRootView().findViewById<AppCompatImageView>(R.id.iv_video_detail_play)
                ivDetailVideoPlay.visibility = View.VISIBLE
                // Reset saved position to start
                fragment.savedPosition = 0
            }

            fragment.videoView?.setOnPlayerStateChanged(object : MyVideoView.PlaybackStateListener {
                override fun onPlaybackStateChanged(playing: Boolean, playbackState: Int) {
                    // Only state 3 hides the play button; every other state leaves it as it is.
                    if (playbackState == 3) {
                        if (fragment.requireRootView()
                                .findViewById<AppCompatImageView>(R.id.iv_video_detail_play).visibility == View.VISIBLE
                        ) {
                            fragment.requireRootView()
                                .findViewById<AppCompatImageView>(R.id.iv_video_detail_play).visibility =
                                View.GONE
                        }
                    }
                }
            })

            // Show the swipe hint once when there is more than one file
            if (VideoDetailActivity.fileArrayList.size > 1) {
                // showArrow is a static flag on the activity, so the hint shows once across all
                // fragments until it is set again.
                if (VideoDetailActivity.showArrow) {
                    VideoDetailActivity.showArrow = false
                    fragment.setSwipeHintVisible(true)
                }
            }

            // Add viewPager listener to detect page changes
            (fragment.requireHostContext() as VideoDetailActivity).addViewPagerListener(object :
                DetailActionListener {
                override fun onMoveStart() {
                    // Pause logic when page changes
                    fragment.setSwipeHintVisible(false)
                    // when page change while then video is playing, Store current position in VideoDetailFragment
                    if (fragment.videoView?.let { it.mediaPlayer?.isPlaying ?: false }!!) {
                        // The position is stored only if the video was playing, so onResume
                        // resumes only a video that was interrupted.
                        fragment.savedPosition =
                            fragment.videoView?.let { it.mediaPlayer?.currentPosition ?: 0 }!!
                        fragment.videoView?.mediaPlayer?.pause()
                        // State 4 does not match the state 3 check above, so this call leaves the
                        // play button unchanged.
                        fragment.videoView?.playerStateListener?.onPlaybackStateChanged(
                            false, 4
                        )
                    }
                }

                override fun onMoveEnd() {
                    // Resume logic when page changes
                    fragment.setSwipeHintVisible(false)
                    // for onReSume listener from VideoDetailActivity for current item
                    if (!(fragment.videoView?.let { it.mediaPlayer?.isPlaying ?: false }!!)) {
                        // Resume from saved position
                        if (fragment.savedPosition > 0) {
                            // Resuming needs savedPosition > 0. Completion resets it to 0, so a
                            // finished video is not restarted on page change.
                            fragment.videoView?.start()
                            fragment.videoView?.seekTo(fragment.savedPosition)
                        }
                    }
                }

                override fun onClick() {
                    fragment.setSwipeHintVisible(false)
                    fragment.toggleControls(fragment)
                }
            })
        } catch (e: Exception) {
            // After a failure here, the listeners not yet set stay unset and the error is only
            // logged.
            e.printStackTrace()
        }
    }
}
