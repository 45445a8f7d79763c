/*
 * Wraps the activity's base context in the language chosen through LocaleHelper before any view is
 * inflated. onCreate then builds the toolbar, drawer toggle and side-menu list, and asks for the
 * write-storage permission. Whether the permission is granted or denied, the companion's
 * setupMainScreen wires the view pager, the tab strip and the bottom bar to their listeners, loads
 * a banner ad and decides whether to start an in-app review. The companion flags are static state:
 * storagePermissionGranted records the permission answer, and setupMainScreen consumes
 * shouldSyncTabOnStart once.
 */
package com.fendato.ui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.download.whmedia.status.save.R
import com.flyco.tablayout.listener.CustomTabEntity
import com.google.android.gms.ads.AdRequest
import com.google.android.play.core.review.ReviewManagerFactory
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.onesignal.OneSignal
import com.fendato.models.MainMenuModel
import com.fendato.models.TabEntity
import com.fendato.ui.overApps.OurAppActivity
import com.fendato.ui.quickWaChat.QuickWaChatActivity

import app.ui.home.HomeViewModel
import app.ui.home.BottomBarItemListener
import app.ui.home.BottomBarPageListener
import app.ui.home.MainMenuListener
import app.ui.home.ReviewLauncher
import app.ui.home.TabPageListener
import app.gallery.adapters.MainMenuAdapter
import app.gallery.adapters.MainPagerAdapter
import app.utils.AppPreferences
import com.fendato.utils.GlideApp
import locale.LocaleContextWrapper
import locale.LocaleHelper

import kotlinx.android.synthetic.main.activity_main.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class MainActivity : AppCompatActivity() {
    /**
     * Assigned only inside the runnable posted from onCreateOptionsMenu, so reading it or waView
     * before that runnable has run throws UninitializedPropertyAccessException.
     */
    lateinit var appView: FrameLayout
    lateinit var waView: FrameLayout
    lateinit var homeViewModel: HomeViewModel

    /**
     * Runs before onCreate, so the locale must be applied here for resources loaded later to use
     * it.
     */
    override fun attachBaseContext(newBase: Context) {
        val newLocale = Locale(LocaleHelper.getLanguage(newBase))
        val res: Resources = newBase.resources
        val config: Configuration = res.configuration
        // On API 24 and above, the locale goes into a LocaleList set both as the process-wide
        // default and on the configuration, and a new configuration context replaces newBase.
        val context: Context = if (Build.VERSION.SDK_INT >= 24) {
            config.setLocale(newLocale)
            val localeList: LocaleList?
            localeList = LocaleList(newLocale)
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)
            newBase.createConfigurationContext(config)
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                config.setLocale(newLocale)
                newBase.createConfigurationContext(config)
            } else {
                // Below API 24, the deprecated locale field is changed and the shared resources
                // are updated in place, so newBase itself now carries the locale and is returned
                // unchanged.
                @Suppress("DEPRECATION")
                config.locale = newLocale
                @Suppress("DEPRECATION")
                res.updateConfiguration(config, res.displayMetrics)
                newBase
            }


        }

        super.attachBaseContext(LocaleContextWrapper(context))
    }

    /**
     * Back presses are handled in a fixed order: close an open drawer, otherwise return the pager
     * to page 0 without animation, and leave only from page 0. For example, on page 2 with the
     * drawer closed, the first press shows page 0 and the second finishes.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else if (vp_main.currentItem == 0) {
            super.onBackPressed()
        } else {
            vp_main.setCurrentItem(0, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Obtained first because setupMainScreen later hands homeViewModel to ReviewLauncher.
        homeViewModel = ViewModelProvider(this)[HomeViewModel::class.java]
        LocaleHelper(this)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = resources.getString(R.string.app_name)
        val toggle = object : ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }
        // Replace the animated drawer arrow with a custom menu icon
        toggle.isDrawerIndicatorEnabled = false
        // With the drawer indicator disabled, the toggle no longer opens the drawer on a
        // navigation click, so this listener opens or closes it by hand.
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_drawer)
        toggle.toolbarNavigationClickListener = View.OnClickListener {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawer(GravityCompat.START)
            } else {
                drawer_layout.openDrawer(GravityCompat.START)
            }
        }
        drawer_layout.addDrawerListener(toggle)
        // Aligns the toolbar icon with the drawer's current open or closed state.
        toggle.syncState()
        // Items appear in the drawer list in the order they are added here.
        val menuList = ArrayList<MainMenuModel>()
        menuList.add(MainMenuModel(R.drawable.ic_home, resources.getString(R.string.home)))
        menuList.add(MainMenuModel(R.drawable.ic_more, resources.getString(R.string.more_apps)))
        menuList.add(MainMenuModel(R.drawable.ic_quick_wa, resources.getString(R.string.quick_wa_chat)))
        menuList.add(MainMenuModel(R.drawable.ic_policy, resources.getString(R.string.privacy_policy)))
        menuList.add(MainMenuModel(R.drawable.ic_share, resources.getString(R.string.share)))
        menuList.add(MainMenuModel(R.drawable.ic_rate, resources.getString(R.string.rate_us)))
        menuList.add(MainMenuModel(R.drawable.ic_help, resources.getString(R.string.help)))
        val mainMenuAdapter = MainMenuAdapter(this, menuList, MainMenuListener(this))
        rv_main_menu.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_main_menu.adapter = mainMenuAdapter
        // The pager, tabs and bottom bar stay empty until the permission callback calls
        // setupMainScreen.
        requestStoragePermission()

        // getDeviceState can be null, in which case the safe calls put the text "null" into the
        // log line.
        Log.i("TEST", "OneSignal UserID:\n" + OneSignal.getDeviceState()?.userId + "\n\n" +
                if (OneSignal.getDeviceState()?.pushToken != null) "Google Registration Id:\n" +
                        OneSignal.getDeviceState()?.pushToken
                else "Google Registration Id:\nCould not subscribe for push")
        // Tags this device with key status_saver and value "1".
        OneSignal.sendTag("status_saver", "1")
    }

    /**
     * Posting to the main looper defers the check until after the current main-thread task, such
     * as onCreate, has returned. Both the grant and the deny callbacks end in setupMainScreen, and
     * only storagePermissionGranted differs between them.
     */
    fun requestStoragePermission() {
        Handler(Looper.getMainLooper()).post {
            runOnUiThread {
                Dexter.withContext(this@MainActivity)
                        .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(object : PermissionListener {
                            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                                storagePermissionGranted = true
                                runOnUiThread {
                                    setupMainScreen(this@MainActivity)
                                }
                            }

                            override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                                storagePermissionGranted = false
                                response?.requestedPermission
                                runOnUiThread {
                                    setupMainScreen(this@MainActivity)
                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                                // Continues straight to the system dialog without showing any
                                // explanation first.
                                token?.continuePermissionRequest()
                            }
                        }).check()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        // Everything below runs on a later pass of the main loop, after the menu items and their
        // action views have been inflated.
        Handler(Looper.getMainLooper()).post {
            appView = menu.findItem(R.id.action_our_app).actionView as FrameLayout
            waView = menu.findItem(R.id.action_quick_wa).actionView as FrameLayout
            val ivMoreApp: ImageView = appView.findViewById(R.id.iv_more_app)
            val ivQuickWa: ImageView = waView.findViewById(R.id.iv_quick_wa)


            // Skips the image load if the activity is already finishing, since the request is tied
            // to the application context rather than to the activity.
            if (!isFinishing) {
                GlideApp.with(applicationContext)
                        .asBitmap()
                        .load(R.drawable.ic_more_app)
                        .into(ivMoreApp)
            }


            if (!isFinishing) {
                GlideApp.with(applicationContext)
                        .asBitmap()
                        .load(R.drawable.ic_wa)
                        .into(ivQuickWa)
            }


            // The whole frame opens OurAppActivity, while for quick chat only the image view
            // reacts, so taps on the rest of waView do nothing.
            appView.setOnClickListener {
                this.startActivity(Intent(this, OurAppActivity::class.java))
            }
            ivQuickWa.setOnClickListener {
                this.startActivity(Intent(this, QuickWaChatActivity::class.java))
            }
        }

        // Returning true makes the inflated menu visible.
        return true
    }

    /**
     * Calls findViewById every time; the result is not stored.
     */
    fun findViewCached(id: Int): View = findViewById(id)

    override fun onSupportNavigateUp(): Boolean {
        return super.onSupportNavigateUp()
    }

    companion object {

        @JvmField
        var storagePermissionGranted = false
        var shouldSyncTabOnStart = false
        /**
         * Each call builds a new pager adapter and registers a new page-change listener. Tab,
         * pager and bottom-bar listeners all receive isRTL so they agree on the page direction.
         */
        fun setupMainScreen(activity: MainActivity) {
            val isRTL = activity.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
            val pagerAdapter = MainPagerAdapter(activity, isRTL, activity.supportFragmentManager)
            activity.vp_main.adapter = pagerAdapter
            activity.vp_main.addOnPageChangeListener(BottomBarPageListener(activity, isRTL))
            val tabItems = ArrayList<CustomTabEntity>()
            tabItems.add(TabEntity(activity.resources.getString(R.string.videos), R.drawable.ic_video, R.drawable.ic_video))
            tabItems.add(TabEntity(activity.resources.getString(R.string.images), R.drawable.ic_images, R.drawable.ic_images))
            tabItems.add(TabEntity(activity.resources.getString(R.string.saved), R.drawable.ic_saved, R.drawable.ic_saved))
            tabItems.add(TabEntity(activity.resources.getString(R.string.all_videos), R.drawable.ic_all_video, R.drawable.ic_all_video))
            activity.tl_main.setTabData(tabItems)
            activity.tl_main.setOnTabSelectListener(TabPageListener(activity, tabItems, isRTL))
            activity.bottomBar_main.setOnItemSelectedListener(BottomBarItemListener(activity, isRTL))

            // A one-shot request: the flag is cleared before moving the pager to the tab strip's
            // current tab.
            if (shouldSyncTabOnStart) {
                shouldSyncTabOnStart = false
                activity.vp_main.setCurrentItem(activity.tl_main.currentTab, false)
            }

            // Runs after the sync above, so in RTL layouts the pager always ends on the last page;
            // with a count of 4 that is page 3.
            if (isRTL) {
                activity.vp_main.setCurrentItem(activity.vp_main.adapter!!.count - 1, false)
            }
            // Create an ad request.
            val adRequest = AdRequest.Builder().build()

            // Start loading the ad.
            activity.adView.loadAd(adRequest)

            // Counts setupMainScreen calls across launches; the value is only stored here.
            val openCount = AppPreferences.getInt("openCount")
            AppPreferences.putInt("openCount", openCount + 1)

            // A review is requested only when a stored date exists and today is strictly after it.
            // On that day the next eligible date becomes today plus 7, so a review on day D is
            // followed by none before D+8. On first run the stored string is empty, so a default
            // date is saved and no review is requested.
            val lastReviewDate = AppPreferences.getString("reviewLastOpenDate")
            val currentDate = AppPreferences.parseDate(AppPreferences.currentDate())
            if (lastReviewDate.isNotEmpty() && currentDate.after(AppPreferences.parseDate(lastReviewDate))) {
                // Formats with Locale.US because attachBaseContext may have changed the default
                // locale, which could otherwise produce a string that parseDate cannot read back.
                AppPreferences.putString("reviewLastOpenDate", SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance(Locale.US).apply { this.add(Calendar.DATE, 7) }.time))
                val manager = ReviewManagerFactory.create(activity)

                // ReviewLauncher receives the flow result and is given the ViewModel, the manager
                // and the activity to launch the review.
                manager.requestReviewFlow().addOnCompleteListener(ReviewLauncher(activity.homeViewModel, manager, activity))
            } else if (lastReviewDate.isEmpty()) {
                AppPreferences.saveString("reviewLastOpenDate", AppPreferences.defaultDate())
            }
        }
    }
}
