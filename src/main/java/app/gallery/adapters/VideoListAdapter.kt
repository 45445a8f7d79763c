/*
 * Shows video thumbnails with their size and opens VideoDetailActivity on tap, for either a local
 * or a non-local list as chosen by isLocal. Binding loads each file with Glide at 250 by 320
 * pixels and fills in the size text. The size row is made visible once, when each holder is built.
 * The click handler sends the list, the position, isLocal and a listType derived from it. A single
 * displayVideoAD preference flag then decides whether the Intent goes to AdListener with an
 * interstitial load or is started directly.
 */
package app.gallery.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.utils.AdListener
import app.utils.AppPreferences
import com.fendato.utils.GlideApp
import com.download.whmedia.status.save.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.fendato.models.FileModel
import com.fendato.ui.videoDetail.VideoDetailActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class VideoListAdapter(private val context: Context, private val modelList: ArrayList<FileModel>, private val isLocal: Boolean) : RecyclerView.Adapter<VideoListAdapter.VideoListViewHolder>() {

    override fun getItemCount(): Int {
        return modelList.size
    }

    override fun onBindViewHolder(holder: VideoListViewHolder, position: Int) {
        val model = modelList[position]
        GlideApp.with(context).load(model.file).diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 320).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView)
        holder.sizeText.text = model.size
        holder.setIsRecyclable(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListViewHolder {
        return VideoListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_video, parent, false))
    }

    inner class VideoListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val imageView: ImageView = itemView.findViewById(R.id.iv_video_img)
        val sizeLayout: LinearLayout = itemView.findViewById(R.id.ll_video_size)
        val sizeText: TextView = itemView.findViewById(R.id.tv_video_size)

        init {
            // This is set here rather than in onBindViewHolder because every row in this adapter
            // shows a size, so the visibility never changes per item.
            sizeLayout.visibility = View.VISIBLE
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            val position = adapterPosition
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("fileList", modelList)
            intent.putExtra("isLocal", isLocal)
            intent.putExtra("position", position)
            // Example: isLocal = true gives listType "0", and false gives "3".
            intent.putExtra("listType", if (isLocal) "0" else "3")
            // One-time interstitial: the flag is cleared before the ad is loaded
            if (AppPreferences.sharedPreferences!!.getBoolean("displayVideoAD", false)) {
                // With the flag now false, taps made before the ad finishes loading take the else
                // branch and open the screen without an ad.
                AppPreferences.sharedPreferences?.edit()?.putBoolean("displayVideoAD", false)?.apply()
                val activity = context as Activity
                // The cast needs the adapter's Context to be an Activity. The ad unit id comes
                // from the string resources.
                val adUnitId = activity.resources.getString(R.string.adMob_interstitial_id)
                InterstitialAd.load(activity, adUnitId, AdRequest.Builder().build(), AdListener(intent, activity))
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun onViewRecycled(holder: VideoListViewHolder) {
        GlideApp.with(holder.imageView.context).clear(holder.imageView)
    }
}
