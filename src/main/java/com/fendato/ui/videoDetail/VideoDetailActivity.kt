/*
 * Shows a vertically paged list of files passed in by intent, starting at a given position. The
 * list, its origin flag, the starting item's video flag and a one-shot arrow flag are kept in
 * companion fields, so other code can read them while the screen is open. Pages register with
 * addViewPagerListener. The pager's touch listener then forwards each move-start, move-end and
 * click event to every registered listener.
 */
package com.fendato.ui.videoDetail

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.ui.preview.FileTypePagerAdapter
import app.core.listener.DetailActionListener
import app.utils.AppPreferences
import com.download.whmedia.status.save.R
import com.fendato.customView.VerticalViewPager2
import com.fendato.models.FileModel
import java.util.ArrayList
import java.util.Locale
import locale.LocaleContextWrapper
import locale.LocaleHelper

class VideoDetailActivity : AppCompatActivity() {

    /**
     * Static state shared across instances; fileArrayList is lateinit, so reading it before the
     * first onCreate throws.
     */
    companion object {
        lateinit var fileArrayList: ArrayList<FileModel>
        var isLocalList: Boolean = false
        var isDetailOpen = false
        var currentItemFlag = false
        var showArrow = false
    }

    /**
     * Keyed by registration order (0, 1, 2, ...), since addViewPagerListener uses the current size
     * as the next key.
     */
    val listeners = HashMap<Int, DetailActionListener>()

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase!!, Locale(LocaleHelper.getLanguage(newBase)!!)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        LocaleHelper(this)
        setContentView(R.layout.activity_video_detail)

        // Cleared on each creation so that listeners from an earlier instance receive no events.
        listeners.clear()

        isDetailOpen = true

        // set showArrow flag to show navigation arrow
        showArrow = when(intent.getStringExtra("listType")!!) {
            "0" -> {
                // List types "0", "2" and "3" each map to their own preference. If that preference
                // is set, it is cleared and the arrow is shown once, so the next opening of that
                // list type gives false. Any other type never shows the arrow, and a missing
                // listType extra throws.
                if(AppPreferences.sharedPreferences!!.getBoolean("displayVideoArrow", false)) {
                    AppPreferences.sharedPreferences?.edit()?.putBoolean("displayVideoArrow",false)?.apply()
                    true
                } else{
                    false
                }
            }
            "2" -> {
                if(AppPreferences.sharedPreferences!!.getBoolean("displaySavedArrow", false)) {
                    AppPreferences.sharedPreferences?.edit()?.putBoolean("displaySavedArrow",false)?.apply()
                    true
                } else{
                    false
                }
            }
            "3" -> {
                if(AppPreferences.sharedPreferences!!.getBoolean("displayAllVideoArrow", false)) {
                    AppPreferences.sharedPreferences?.edit()?.putBoolean("displayAllVideoArrow",false)?.apply()
                    true
                } else{
                    false
                }
            }
            else -> {
                false
            }
        }

        // Get ArrayList
        fileArrayList = intent.getSerializableExtra("fileList") as ArrayList<FileModel>

        // Get index
        val index = intent.getIntExtra("position", 0)

        // Determine if it is local list
        isLocalList = intent.getBooleanExtra("isLocal", false)

        // get isVideo for current item
        currentItemFlag = fileArrayList[index].isVideo

        // config viewpager
        val adapter = FileTypePagerAdapter(this, fileArrayList, supportFragmentManager)
        // The position extra defaults to 0 and is used both for currentItemFlag and for the
        // pager's start page, so it must be a valid index into the list.
        val viewPager = findViewById<VerticalViewPager2>(R.id.vp_video_detail)
        viewPager.adapter = adapter
        viewPager.setCurrentItem(index)
        viewPager.touchListener = object :
            DetailActionListener {
            override fun onMoveStart() {
                for ((key, value) in listeners) {
                    value.onMoveStart()
                }
            }

            override fun onMoveEnd() {
                for ((key, value) in listeners) {
                    value.onMoveEnd()
                }
            }

            override fun onClick() {
                for ((key, value) in listeners) {
                    value.onClick()
                }
            }

        }
    }

    fun addViewPagerListener(listener: DetailActionListener) {
        listeners[listeners.size] = listener
    }
}
