/*
 * Shows a swipeable pager of media files passed in the launching intent, opened at a chosen
 * position, under a language taken from LocaleHelper. The locale is applied in attachBaseContext
 * before any resources load. onCreate then builds a MediaPagerAdapter over the list and sets it on
 * the ViewPager.
 */
package com.fendato.ui.imageDetail

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import app.download.MediaPagerAdapter
import app.core.utils.view.PageTransformer
import com.download.whmedia.status.save.R
import com.fendato.models.FileModel
import locale.LocaleContextWrapper
import locale.LocaleHelper
import java.util.Locale

class ImageDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Kept in the companion so other code can reach the current list; reading it before
         * onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var fileArrayList: ArrayList<FileModel>
    }

    override fun attachBaseContext(newBase: Context?) {
        // Throws if the context or the stored language is null.
        var localeNew = LocaleHelper.getLanguage(newBase!!)
        val locale = Locale(localeNew!!)
        val res = newBase.resources

        val config: Configuration = res.getConfiguration()
        val context: Context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)

            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)

            context = newBase.createConfigurationContext(config)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale)
            context = newBase.createConfigurationContext(config)
        } else {
            // Before API 24 the configuration is changed in place on the shared resources, and the
            // original context is kept.
            config.locale = locale
            res.updateConfiguration(config, res.displayMetrics)
            context = newBase
        }

        super.attachBaseContext(LocaleContextWrapper(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper(this)
        setContentView(R.layout.activity_image_detail)

        // A missing "fileList" extra makes this cast throw.
        fileArrayList = intent.getSerializableExtra("fileList") as ArrayList<FileModel>
        val position = intent.getIntExtra("position", 0)
        val mediaPagerAdapter = MediaPagerAdapter(this, fileArrayList, supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.vp_image_detail)
        viewPager.adapter = mediaPagerAdapter
        viewPager.setPageTransformer(true, PageTransformer())
        // This is set after the adapter because the pager has no pages to select before then; a
        // missing position starts at page 0.
        viewPager.currentItem = position
    }
}
