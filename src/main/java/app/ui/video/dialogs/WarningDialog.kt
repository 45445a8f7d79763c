/*
 * A DialogFragment that holds the user on one choice and passes that choice to the AdCallback
 * given at construction.
 */
package app.ui.video.dialogs

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ads.AdCallback
import app.utils.AppPreferences
import com.download.whmedia.status.save.R

// First-launch notice: accepting is remembered and goes on to the ad, declining closes the splash.
class WarningDialog(private val callback: AdCallback) : DialogFragment() {
    @JvmField
    var hostActivity: Activity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back presses and outside taps cannot dismiss it, so one of the two buttons must be used.
        isCancelable = false
        val view = inflater.inflate(R.layout.dialog_warning, container, false)
        view.findViewById<View>(R.id.btn_warning_accept).setOnClickListener {
            // The flag is stored before the dialog goes away and the ad starts.
            AppPreferences.putBoolean("warningDisplay", true)
            dismiss()
            callback.showAd()
        }
        // Declining leaves the dialog up and only asks the callback to close.
        view.findViewById<View>(R.id.btn_warning_decline).setOnClickListener { callback.closeScreen() }
        return view
    }
}
