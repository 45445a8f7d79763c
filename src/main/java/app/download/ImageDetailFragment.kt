/*
 * Shows one FileModel image in a zoomable view, with a bottom bar of download, repost and share
 * buttons and a one-time swipe hint. newInstance packs the model into the arguments, onAttach
 * stores the context, and onCreateView reads both, loads the bitmap and wires every listener, so
 * attachment must come first. Tapping the image toggles the bar with view animations, while
 * zooming, panning or the host's pager callbacks hide the hint. Inside a VideoDetailActivity
 * showing a local list, the download button is hidden and the hint is gated by that activity's
 * static flag instead of a preference.
 */
package app.download

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.core.listener.DetailActionListener
import app.utils.AppPreferences
import com.fendato.utils.GlideApp

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.download.whmedia.status.save.R
import com.fendato.models.FileModel
import com.fendato.ui.imageDetail.ImageDetailActivity
import com.fendato.ui.videoDetail.VideoDetailActivity

import kotlinx.android.synthetic.main.fragment_image_detail.view.*

import java.io.Serializable

class ImageDetailFragment : Fragment() {
    private val controlsHideDelayMs: Int = 2000
    /**
     * Set in onAttach; Glide loads, Activity casts and the click listeners all read it.
     */
    lateinit var contexts: Context
    private val hideControlsRunnable = Runnable { hideControls() }
    /**
     * Inflated in onCreateView; callers that can run earlier check isInitialized first.
     */
    lateinit var rootView: View

    /**
     * Overlay and arrow always change together; showing reloads the arrow drawable through Glide.
     */
    private fun setSwipeHintVisible(visible: Boolean) {
        if (visible) {
            rootView.view_image_swipe.visibility = View.VISIBLE
            rootView.iv_image_swipe.visibility = View.VISIBLE
            GlideApp.with(contexts).load(R.drawable.ic_swipe_up).into(rootView.iv_image_swipe)
        } else {
            rootView.view_image_swipe.visibility = View.GONE
            rootView.iv_image_swipe.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The cast throws unless file is Serializable, and onCreateView casts it back to
         * FileModel.
         */
        @JvmStatic fun newInstance(file: Any): ImageDetailFragment {
            val imgDetailFragment = ImageDetailFragment()
            val args = Bundle()
            args.putSerializable("imgFile", file as Serializable)
            imgDetailFragment.arguments = args
            return imgDetailFragment
        }
    }

    /**
     * Resets the bar to fully shown at rest first, so a fade-in still running is replaced from a
     * known start; it then fades while sliding down by its own height and is marked GONE only when
     * the animation ends.
     */
    private fun hideControls() {
        val llView = rootView.ll_bottom
        llView.animate().cancel()
        llView.alpha = 1f
        llView.translationY = 0f
        llView.visibility = View.VISIBLE

        llView.animate().alpha(0f).translationY(llView.height.toFloat())
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    rootView.ll_bottom.visibility = View.GONE
                }
            })
            .start()
    }

    /**
     * The halfway alpha threshold lets a tap during an animation reverse toward whichever state is
     * nearer.
     */
    private fun areControlsVisible(): Boolean {
        return rootView.ll_bottom.alpha > 0.5f
    }

    private fun toggleControls() {
        if (this::rootView.isInitialized) {
            if (areControlsVisible()) {
                hideControls()
            } else {
                val hideDelayMs = controlsHideDelayMs
                val llView = rootView.ll_bottom
                llView.animate().cancel()
                // translationY left by hideControls is kept, so the bar fades in while sliding
                // back up to 0.
                llView.alpha = 0f
                llView.visibility = View.VISIBLE
                llView.animate().alpha(1f).translationY(0f).setListener(null)
                    .setInterpolator(DecelerateInterpolator())
                    .start()
            }
        }
    }

    override fun onAttach(context: Context) {
        contexts = context
        super.onAttach(context)
    }


    override fun onDetach() {
        super.onDetach()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Scoped to this fragment, so each page's three buttons share one StatusDownloader.
        val downloader = ViewModelProvider(this).get(StatusDownloader::class.java)
        rootView = inflater.inflate(R.layout.fragment_image_detail, container, false)
        // Throws if the arguments are missing or hold something other than a FileModel.
        val model = (arguments?.getSerializable("imgFile") as FileModel)

        GlideApp.with(contexts).asBitmap()
            .load(model.getFile())
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    rootView.pv_image_detail.setImage(
                        ImageSource.bitmap(
                            resource
                        )
                    )
                }
            })
        // toggleControls then picks fade-in or fade-out from the bar's alpha as inflated.
        setSwipeHintVisible(false)
        toggleControls()
        if ((contexts as Activity) is VideoDetailActivity && VideoDetailActivity.isLocalList) {
            rootView.fab_image_download.visibility = View.GONE

            // Clearing the static flag stops later pages of the same list from showing the hint
            // again.
            if (VideoDetailActivity.fileArrayList.size > 1 && VideoDetailActivity.showArrow) {
                VideoDetailActivity.showArrow = false
                rootView.iv_image_swipe.rotation = 0F
                setSwipeHintVisible(true)
            }
            (contexts as VideoDetailActivity).addViewPagerListener(object : DetailActionListener {
                override fun onClick() {
                    setSwipeHintVisible(false)
                }

                override fun onMoveStart() {
                    setSwipeHintVisible(false)
                }

                override fun onMoveEnd() {
                    setSwipeHintVisible(false)
                }
            })
        } else {
            rootView.fab_image_download.visibility = View.VISIBLE

            // Needs two or more images and a stored true flag, which is written false at once; the
            // !! throws if preferences are not loaded.
            if (ImageDetailActivity.fileArrayList.size > 1 && AppPreferences.sharedPreferences!!.getBoolean("displayImageArrow", false)) {
                AppPreferences.sharedPreferences?.edit()?.putBoolean("displayImageArrow", false)?.apply()
                setSwipeHintVisible(true)
            }
        }

        // Codes 0, 1 and 2 select download, share with true and share with false in
        // ActionClickListener.
        rootView.fab_image_download.setOnClickListener(ActionClickListener(0, this, downloader, model))

        rootView.fab_image_re_post.setOnClickListener(ActionClickListener(1, this, downloader, model))

        rootView.fab_image_share.setOnClickListener(ActionClickListener(2, this, downloader, model))

        rootView.pv_image_detail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickView: View?) {
                rootView.view_image_swipe.visibility = View.GONE
                rootView.iv_image_swipe.visibility = View.GONE
                toggleControls()
            }
        })
        rootView.pv_image_detail.setOnStateChangedListener(object : SubsamplingScaleImageView.OnStateChangedListener{
            override fun onScaleChanged(newScale: Float, origin: Int) {
                setSwipeHintVisible(false)
            }

            override fun onCenterChanged(newCenter: PointF?, origin: Int) {
                setSwipeHintVisible(false)
            }

        })

        return rootView
    }


    /**
     * Visibility changes can arrive before onCreateView; otherwise the hint is cleared and a
     * visible bar fades out.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (this::rootView.isInitialized) {
            setSwipeHintVisible(false)
            if (areControlsVisible()) {
                hideControls()
            }
        }
    }
}
