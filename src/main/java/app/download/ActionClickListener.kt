/*
 * Turns a button click into a StatusDownloader call on the model's file, picked by a numeric
 * action code and run with the context the fragment stored in onAttach.
 */
package app.download

import android.app.Activity
import android.view.View

import com.fendato.models.FileModel
import com.fendato.ui.imageDetail.ImageDetailActivity
import com.fendato.ui.videoDetail.VideoDetailActivity

class ActionClickListener(val action: Int, val fragment: ImageDetailFragment, val downloader: StatusDownloader, val model: FileModel) : View.OnClickListener {
    override fun onClick(clickView: View?) {
        when (action) {
            0 -> {
                // The !! throws if the model holds no file.
                downloader.downloadFile(fragment.contexts, model.getFile()!!)
            }
            1 -> {
                // Codes 1 and 2 differ only in the boolean passed to shareFile.
                downloader.shareFile(fragment.contexts, model.getFile()!!, true)
            }
            2 -> {
                if ((fragment.contexts as Activity) is VideoDetailActivity) {
                    VideoDetailActivity.isDetailOpen
                } else {
                    ImageDetailActivity.fileArrayList
                }
                downloader.shareFile(fragment.contexts, model.getFile()!!, false)
            }
            else -> throw NullPointerException()
        }
    }
}
