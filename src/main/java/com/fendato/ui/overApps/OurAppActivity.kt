/*
 * Lists other apps in a vertical RecyclerView, reading their JSON either from a copy cached in
 * AppPreferences or from AppListViewModel's jsonLiveData. onCreate shows a spinner, then compares
 * the saved download day with today to choose a loadApps mode. It fetches fresh data when online
 * and the saved day is earlier or missing, and uses the cache otherwise. Both paths parse the
 * array inside "data", append it to ourAppList, drop this app's own entry and refresh the adapter.
 * Tapping a row opens its link with an ACTION_VIEW intent.
 */
package com.fendato.ui.overApps

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.apps.OurAppAdapter
import app.ui.apps.OurAppListType
import app.ui.apps.AppListViewModel as OurAppViewModel
import app.utils.AppPreferences
import com.download.whmedia.status.save.R
import com.google.gson.Gson
import com.fendato.models.OurAppModel
import locale.LocaleContextWrapper
import locale.LocaleHelper
import common.NetworkUtils
import org.json.JSONObject
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OurAppActivity : AppCompatActivity() {

    /**
     * Created in onCreate through ViewModelProvider, so it is tied to this activity's lifecycle.
     */
    lateinit var ourAppViewModel: OurAppViewModel
    lateinit var ourAppAdapter: OurAppAdapter
    /**
     * Backing list shared with ourAppAdapter; loadApps appends to it in place and then notifies
     * the adapter.
     */
    val ourAppList = ArrayList<OurAppModel>()

    override fun attachBaseContext(newBase: Context?) {
        var localeNew = LocaleHelper.getLanguage(newBase!!)
        val locale = Locale(localeNew!!)
        val res = newBase.resources

        val config: Configuration = res.getConfiguration()
        val context: Context
        // On API 24 and up, the locale goes into a new configuration context and also becomes the
        // process default LocaleList.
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
            config.locale = locale
            res.updateConfiguration(config, res.displayMetrics)
            context = newBase
        }

        super.attachBaseContext(LocaleContextWrapper(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        ourAppViewModel = ViewModelProvider(this)[OurAppViewModel::class.java]
        LocaleHelper(this)
        setContentView(R.layout.activity_our_app)

        supportActionBar?.setTitle(resources.getString(R.string.our_apps))

        ourAppAdapter =
            OurAppAdapter(this, ourAppList, object : OurAppAdapter.OnAppClickListener {
                override fun onItemClick(position: Int, ourAppModel: OurAppModel) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(ourAppModel.link.toString())
                        )
                    )
                }
            })

        val mRecyclerView = findViewById<RecyclerView>(R.id.rv_our_app)
        val linearLayoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = ourAppAdapter

        // The list stays hidden behind the progress bar until a loadApps branch swaps them.
        findViewById<RecyclerView>(R.id.rv_our_app).visibility = View.GONE
        findViewById<ProgressBar>(R.id.pb_our_app).visibility = View.VISIBLE

        val lastDownloadDate = AppPreferences.getString("appDataLangLastDate")

        // Fetch again only when nothing is cached or the cached data is from an earlier day
        if (lastDownloadDate.isEmpty()) {
            if (NetworkUtils.isNetworkConnected()) {
                loadApps(true)
            } else {
                loadApps(false)
            }
        } else {
            // Today is formatted to yyyy-MM-dd and parsed back, which yields midnight of today;
            // the saved value is parsed with the same pattern, so only whole days are compared.
            val currentDateTime = SimpleDateFormat(
                "yyyy-MM-dd",
                Locale.US
            ).format(Date().time)
            val currentTimeValue: Date =
                SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.US
                ).parse(currentDateTime)!!
            // parse throws ParseException if the saved value does not start with a yyyy-MM-dd
            // date.
            val lastDateTimeValue: Date =
                SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.US
                ).parse(
                    lastDownloadDate
                )!!
            // A value saved earlier today parses to the same midnight, so after() is false and the
            // cache is used; any earlier day makes it true.
            if (currentTimeValue.after(lastDateTimeValue)) {
                if (NetworkUtils.isNetworkConnected()) {
                    loadApps(true)
                } else {
                    loadApps(false)
                }
            } else {
                // With an empty cache, loadApps(false) still falls through to a network fetch when
                // connected.
                loadApps(false)
            }
        }
    }

    /**
     * The Up arrow finishes the activity with its exit transition; the superclass result is still
     * returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> finishAfterTransition()
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The flag only decides whether a non-empty cache may be used. With nothing cached it fetches
     * whenever NetworkUtils reports a connection, and with neither it just reveals the empty list.
     */
    fun loadApps(isNetworkAvailable: Boolean) {
        val jsonString = AppPreferences.getString("appData")
        if (!isNetworkAvailable && jsonString.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rv_our_app).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pb_our_app).visibility = View.GONE
            // Expects an object whose "data" object holds an array under
            // AppPreferences.getListKey(); a missing key makes JSONObject throw JSONException.
            val jsonObject = JSONObject(jsonString.toString()).getJSONObject("data")
            val gson = Gson()
            val type: Type = OurAppListTypeToken().type

            val mList =
                gson.fromJson<ArrayList<OurAppModel>>(jsonObject.getJSONArray(AppPreferences.getListKey()).toString(), type)
            ourAppList.addAll(mList)
            // Leave this app itself out of the list
            var model: OurAppModel? = null
            // Stripping the store-listing prefix leaves the package id; the last match is kept, so
            // at most one entry is removed.
            for (moreAppModel in ourAppList) {
                if (moreAppModel.link?.replace(
                        "https://play.google.com/store/apps/details?id=", "", false
                    ) == "com.download.whmedia.status.save"
                ) {
                    model = moreAppModel
                }
            }
            // Removal happens after the loop because removing inside the for-each would throw
            // ConcurrentModificationException.
            if (model != null) {
                ourAppList.remove(model)
            }
            ourAppAdapter.notifyDataSetChanged()
        } else if (NetworkUtils.isNetworkConnected()) {

            // Observing ties updates to this activity's lifecycle; each non-empty emission is
            // parsed and appended to ourAppList.
            ourAppViewModel.jsonLiveData.observe(this, object : Observer<String?> {
                override fun onChanged(jsonValue: String?) {
                    findViewById<RecyclerView>(R.id.rv_our_app).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.pb_our_app).visibility = View.GONE
                    // The spinner is hidden even for a null or empty value, which leaves the list
                    // empty and the cache untouched.
                    if (jsonValue != null && jsonValue.isNotEmpty()) {
                        // Saving the day and the raw JSON lets a later launch on the same day take
                        // the cache branch instead of fetching.
                        AppPreferences.putString(
                            "appDataLangLastDate", AppPreferences.getCurrentDate()
                        )
                        AppPreferences.putString("appData", jsonValue.toString())
                        val jsonObject = JSONObject(jsonValue.toString()).getJSONObject("data")
                        val gson = Gson()
                        val type: Type = OurAppListType().type

                        val mList =
                            gson.fromJson<ArrayList<OurAppModel>>(jsonObject.getJSONArray(AppPreferences.getListKey()).toString(), type)
                        ourAppList.addAll(mList)
                        // Leave this app itself out of the list
                        var model: OurAppModel? = null
                        for (moreAppModel in ourAppList) {
                            if (moreAppModel.link?.replace(
                                    "https://play.google.com/store/apps/details?id=", "", false
                                ) == "com.download.whmedia.status.save"
                            ) {
                                model = moreAppModel
                            }
                        }
                        if (model != null) {
                            ourAppList.remove(model)
                        }
                        ourAppAdapter.notifyDataSetChanged()
                    }
                }
            })
        } else {
            // Offline with nothing cached: the spinner stops and the list shows empty.
            findViewById<RecyclerView>(R.id.rv_our_app).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.pb_our_app).visibility = View.GONE
        }
    }
}
