/*
 * Builds each folder path fresh from external storage on every read, since each is a getter and
 * not a stored value. The FileFilters decide which listed files count as images or videos for the
 * lists and the detail screens.
 */
package app.constants

import android.os.Environment
import java.io.File
import java.io.FileFilter

/**
 * The status folders the pages list, their file filters, and the folder downloads are saved to.
 */
object AppConstants {
    /**
     * Extensions are matched against the lowercased file extension, so "PHOTO.JPG" passes as jpg.
     */
    private val IMAGE_EXTENSIONS = listOf("jpg", "jpeg", "png", "gif", "webp")
    private val VIDEO_EXTENSIONS = listOf("mp4", "3gp", "mkv", "webm")

    @JvmStatic
    val DST_IMAGE: File
        get() = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

    @JvmStatic
    val DST_VIDEO: File
        get() = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses")

    /**
     * Status videos are read from this folder as well as from DST_VIDEO.
     */
    @JvmStatic
    val DST_OTHER: File
        get() = File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses")

    @JvmField
    val filterImages = FileFilter { it.isFile && it.extension.lowercase() in IMAGE_EXTENSIONS }

    @JvmField
    val filterVideos = FileFilter { it.isFile && it.extension.lowercase() in VIDEO_EXTENSIONS }

    /**
     * Accepts any file that either filter accepts.
     */
    @JvmField
    val filterOther = FileFilter { filterImages.accept(it) || filterVideos.accept(it) }

    // MediaStore's relative path of downloadDir, used on API 29+.
    const val downloadRelativePath = "Download/StatusSaver/"

    @JvmStatic
    val downloadDir: File
        get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StatusSaver")
}
