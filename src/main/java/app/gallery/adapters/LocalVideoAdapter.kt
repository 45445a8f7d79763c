/*
 * Lists local media thumbnails, which may be images or videos, and opens VideoDetailActivity for
 * whichever item is tapped. Binding loads the thumbnail with Glide, writes the size text, and
 * shows the size row only for video entries. The click handler sends the full list, the position,
 * isLocal = true and listType "2". It then picks one of two ad flags by the item's type: a
 * matching flag is passed to AppPreferences.setAdEnabled with false, and the Intent goes to
 * AppPreferences.showInterstitial. Otherwise the Intent is started at once.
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
import app.utils.AppPreferences
import com.fendato.utils.GlideApp
import com.download.whmedia.status.save.R
import com.fendato.models.FileModel
import com.fendato.ui.videoDetail.VideoDetailActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class LocalVideoAdapter(private val context: Context, private val modelList: ArrayList<FileModel>) : RecyclerView.Adapter<LocalVideoAdapter.LocalVideoViewHolder>() {
    override fun getItemCount(): Int = modelList.size
    override fun onBindViewHolder(holder: LocalVideoViewHolder, position: Int) {
        val model = modelList[position]
        GlideApp.with(context).load(model.file).diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 320).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView)
        holder.sizeText.text = model.size
        // The size row appears only for videos and image rows hide it, even though the size text
        // above is set for every item.
        if (model.isVideo) {
            holder.sizeLayout.visibility = View.VISIBLE
        } else {
            holder.sizeLayout.visibility = View.GONE
        }
        holder.setIsRecyclable(false)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalVideoViewHolder {
        return LocalVideoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_video, parent, false))
    }

    inner class LocalVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val imageView: ImageView = itemView.findViewById(R.id.iv_video_img)
        val sizeLayout: LinearLayout = itemView.findViewById(R.id.ll_video_size)
        val sizeText: TextView = itemView.findViewById(R.id.tv_video_size)
        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(view: View) {
            val position = adapterPosition
            // The list is indexed with the holder's position at tap time, so the type check below
            // uses the tapped item.
            val model = modelList[position]
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("fileList", modelList)
            intent.putExtra("position", position)
            intent.putExtra("isLocal", true)
            intent.putExtra("listType", "2")
            /* for checking video & image type and showing the ads accordingly*/
            if (AppPreferences.isAdEnabled("displayVideoAD") && model.isVideo) {
                AppPreferences.setAdEnabled("displayVideoAD", false)
                AppPreferences.showInterstitial(context as Activity, intent)
            } else if (AppPreferences.isAdEnabled("displayImageAD") && !model.isVideo) {
                AppPreferences.setAdEnabled("displayImageAD", false)
                AppPreferences.showInterstitial(context as Activity, intent)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun onViewRecycled(holder: LocalVideoViewHolder) {
        GlideApp.with(holder.imageView.context).clear(holder.imageView)
    }
}
