/*
 * Shows a screen where the user enters a country dial code and a phone number, then opens a chat
 * link for that number in whatever app handles the view intent. On creation it sets up the action
 * bar and loads a banner ad and the logo. It also pre-fills the dial code by matching the SIM's
 * country ISO code against a string array of "dialcode,ISO" entries. The Start button validates
 * both fields, marks any errors and focuses the offending field, and starts the activity only when
 * both fields pass. The home button closes the screen, with any exit transition.
 */
package com.fendato.ui.quickWaChat

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.fendato.utils.GlideApp
import com.download.whmedia.status.save.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.util.Locale
import locale.LocaleContextWrapper
import locale.LocaleHelper

class QuickWaChatActivity : AppCompatActivity() {
    /**
     * Applies the language stored by LocaleHelper before any resources are loaded; both non-null
     * assertions throw if the context or the stored language is null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase!!, Locale(LocaleHelper.getLanguage(newBase)!!)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Get actionbar
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.elevation = 0F
        }
        LocaleHelper(this)
        setContentView(R.layout.activity_quick_wa_chat)

        // add banner ad
        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        // Add wa logo using Glide Library
        GlideApp.with(this).asBitmap()
            .load(R.drawable.ic_wa)
            .into(findViewById<ImageView>(R.id.iv_quick_wa_logo))

        // Look up the dial code whose country ISO code matches the SIM's country
        val telephonyManager: TelephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Each array entry is split on commas: field 1 is compared with the upper-cased SIM ISO
        // code, and field 0 is taken as the dial code. For example, a SIM reporting "in" becomes
        // "IN", so an entry "91,IN" yields "91". With no match the value stays null and the field
        // below is shown empty.
        val countryCodeValue = telephonyManager.simCountryIso.uppercase(Locale.getDefault())
        val dialingCountryList = resources.getStringArray(R.array.DialingCountryCode)
        var countryDialCode: String? = null
        for (index in dialingCountryList.indices) {
            val tempCountryCodeName = dialingCountryList[index].split(",".toRegex())
                .toTypedArray()[1]
            if (tempCountryCodeName.trim { it <= ' ' } == countryCodeValue.trim()) {
                countryDialCode = dialingCountryList[index].split(",".toRegex())
                    .toTypedArray()[0]
                break
            }
        }
        // set country dial code to the layout for user default value
        findViewById<AppCompatEditText>(R.id.et_wa_chat_country_code).setText(countryDialCode)


        // Start button
        findViewById<TextView>(R.id.btn_wa_chat_start).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // reset any previous error
                findViewById<AppCompatEditText>(R.id.et_wa_chat_country_code).error = null
                findViewById<AppCompatEditText>(R.id.et_wa_chat_number).error = null

                // get country code and number
                val countryCode = findViewById<AppCompatEditText>(R.id.et_wa_chat_country_code).text.toString()
                val number = findViewById<AppCompatEditText>(R.id.et_wa_chat_number).text.toString()

                var validForm = true
                // Both checks always run, and the country-code check comes second, so its field
                // takes the focus when both fields are invalid.
                var focusView: View? = null

                //Check for a valid number field
                if (number.isEmpty()) {
                    findViewById<AppCompatEditText>(R.id.et_wa_chat_number).error = resources.getString(R.string.required)
                    focusView = findViewById<AppCompatEditText>(R.id.et_wa_chat_number)
                    validForm = false
                } else if (number.length < 4) {
                    // Fewer than four characters counts as too short, so "123" fails here while
                    // "1234" passes.
                    findViewById<AppCompatEditText>(R.id.et_wa_chat_number).error = resources.getString(R.string.mobile_number_too_short)
                    focusView = findViewById<AppCompatEditText>(R.id.et_wa_chat_number)
                    validForm = false
                }

                //Check for a valid country code
                if(countryCode.isEmpty()) {
                    findViewById<AppCompatEditText>(R.id.et_wa_chat_country_code).error = resources.getString(R.string.required)
                    focusView = findViewById<AppCompatEditText>(R.id.et_wa_chat_country_code)
                    validForm = false
                }

                // Check for valid form
                if (!validForm) {
                    focusView?.requestFocus()
                } else {
                    // Launch new intent to whatsapp
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/${countryCode}${number}"))
                    // The link joins code and number with nothing between them, so "91" and
                    // "9876543210" become a single digit string after the slash.
                    startActivity(intent)
                }
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Closes the screen for the up arrow, but still returns whatever the superclass
            // reports.
            android.R.id.home -> { // what to do when the menu item is selected
                finishAfterTransition()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
