/*
 * A plain dialog that shows the help layout and closes from its own button.
 */
package app.ui.video.dialogs

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.download.whmedia.status.save.R

class HelpDialog(activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is set first, because the button lookup needs the inflated layout.
        setContentView(R.layout.dialog_help)
        findViewById<View>(R.id.btn_help_close).setOnClickListener { dismiss() }
    }
}
