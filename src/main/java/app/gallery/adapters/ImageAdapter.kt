/*
 * Shows a grid of image thumbnails from a list of FileModel entries and opens ImageDetailActivity
 * when one is tapped. Binding loads each file through Glide into a fixed-size thumbnail. The
 * holder's click handler packs the whole list and the tapped position into an Intent. A boolean in
 * AppPreferences.sharedPreferences then decides whether that Intent is started directly or handed
 * to AdListener along with an interstitial load, and the handler turns that flag off the first
 * time it is found on.
 */
package app.gallery.adapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.utils.AdListener
import app.utils.AppPreferences
import com.fendato.utils.GlideApp
import com.download.whmedia.status.save.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.fendato.models.FileModel
import com.fendato.ui.imageDetail.ImageDetailActivity
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class ImageAdapter(
    private val context: Context,
    private val modelList: ArrayList<FileModel>
) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    override fun getItemCount(): Int = modelList.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val model = modelList[position]
        // model.file must be non-null or the !! throws. Glide decodes the image to 250 by 320
        // pixels and keeps both the source and the resized data in its disk cache.
        GlideApp.with(context).asDrawable().load(model.file!!).diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 320).transition(DrawableTransitionOptions.withCrossFade()).into(holder.imageView)
        holder.setIsRecyclable(false)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_image, parent, false))
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val imageView: ImageView = itemView.findViewById(R.id.iv_image)

        init {
            itemView.setOnClickListener(this)
        }
        override fun onClick(view: View) {
            val position = adapterPosition
            val intent = Intent(context, ImageDetailActivity::class.java)
            // The ArrayList goes through the Serializable overload of putExtra, so the detail
            // screen receives every item and can start at the tapped index.
            intent.putExtra("fileList", modelList)
            intent.putExtra("position", position)
            // One-time interstitial: the flag is cleared before the ad is loaded
            if (AppPreferences.sharedPreferences!!.getBoolean("displayImageAD", false)) {
                // Once the flag is false, a second tap made before the ad arrives takes the else
                // branch and starts the activity with no ad.
                AppPreferences.sharedPreferences?.edit()?.putBoolean("displayImageAD", false)?.apply()
                // The adapter's Context must be an Activity, or this cast throws.
                val activity = context as Activity
                val adUnitId = activity.resources.getString(R.string.adMob_interstitial_id)
                InterstitialAd.load(activity, adUnitId, AdRequest.Builder().build(), AdListener(intent, activity))
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun onViewRecycled(holder: ImageViewHolder) {
        GlideApp.with(holder.imageView.context).clear(holder.imageView)
    }
}
