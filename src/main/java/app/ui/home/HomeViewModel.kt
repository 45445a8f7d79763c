package app.ui.home

import android.content.Context
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.constants.AppConstants
import com.fendato.models.FileModel
import java.io.File

class HomeViewModel : AppInfoViewModel() {

    // Every video file found under external storage, folders walked recursively.
    fun getAllVideo(context: Context): LiveData<ArrayList<FileModel>> {
        val list = ArrayList<FileModel>()
        addVideos(Environment.getExternalStorageDirectory(), list)
        return MutableLiveData(list)
    }

    // The files saved in the download folder.
    fun getSavedFiles(context: Context): LiveData<ArrayList<FileModel>> {
        val list = ArrayList<FileModel>()
        AppConstants.downloadDir.listFiles()?.filter { it.isFile }?.forEach { list.add(toModel(it)) }
        return MutableLiveData(list)
    }

    private fun addVideos(dir: File, list: ArrayList<FileModel>) {
        dir.listFiles()?.forEach {
            if (it.isDirectory) addVideos(it, list)
            else if (AppConstants.filterVideos.accept(it)) list.add(toModel(it))
        }
    }

    // A listed file: its size, and whether it is a video by its extension.
    fun toModel(file: File) = FileModel().apply {
        this.file = file
        size = formatFileSize(file)
        isVideo = AppConstants.filterVideos.accept(file)
    }
}
