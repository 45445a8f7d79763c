/*
 * Drives two screens under Robolectric: the drawer's help row on the main activity, and the
 * quick-chat form. Each quick-chat test first sets the SIM country ISO on the TelephonyManager
 * shadow in launch, then builds the activity, so the country-code field is prefilled from that
 * country. code and number fetch the two EditTexts the assertions read. After each button click
 * the tests check either the field errors or the next intent recorded by the activity's shadow,
 * where null means nothing was started.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;
import com.fendato.ui.quickWaChat.QuickWaChatActivity;

import app.ui.video.dialogs.HelpDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's help dialog and the quick-chat form. */
public class HelpAndQuickChatTest extends HostTest {
    @Test
    public void helpRowShowsHelpTextAndCloseDismissesIt() {
        // setup() takes the activity through create, start and resume; idle then drains messages
        // posted to the main looper during that, so the drawer list has its rows laid out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView menu = main.findViewById(R.id.rv_main_menu);
        View helpRow = null;
        // Only rows currently attached as child views are scanned; if no row's texts include the
        // help string, helpRow stays null and the click below throws, failing the test.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(main.getString(R.string.help))) helpRow = menu.getChildAt(i);
        }
        helpRow.performClick();
        idle();
        // getLatestDialog returns the dialog shown most recently in this test, so it has to be the
        // one the help row just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HelpDialog);
        assertTrue(dialog.isShowing());
        // texts skips views that are not visible, so this also proves the message is on screen,
        // not merely set.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.help_message)));
        dialog.findViewById(R.id.btn_help_close).performClick();
        idle();
        // Checked after idle so a dismissal posted to the looper has run.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialCodeComesFromSimCountryAndValidFormOpensChat() {
        QuickWaChatActivity activity = launch("de");
        // With SIM country "de" the code field already holds 49 after setup, before any typing.
        assertEquals("49", code(activity).getText().toString());
        number(activity).setText("15123456");
        activity.findViewById(R.id.btn_wa_chat_start).performClick();
        // getNextStartedActivity pops the oldest intent this activity started, or returns null
        // when none is left.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The view URI joins code 49 and number 15123456 directly, with no plus sign or separator.
        assertEquals("https://wa.me/4915123456", chat.getDataString());
    }

    @Test
    public void emptyNumberAndCodeAreRequired() {
        // An empty SIM country leaves the code field blank, so both fields are empty when the
        // button is pressed.
        QuickWaChatActivity activity = launch("");
        assertEquals("", code(activity).getText().toString());
        activity.findViewById(R.id.btn_wa_chat_start).performClick();
        String required = activity.getString(R.string.required);
        // getError returns a CharSequence; String.valueOf makes it comparable with the string and
        // turns a missing error into "null", so the assertion fails instead of throwing.
        assertEquals(required, String.valueOf(code(activity).getError()));
        assertEquals(required, String.valueOf(number(activity).getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void numberShorterThanFourDigitsIsTooShort() {
        QuickWaChatActivity activity = launch("de");
        // Three digits with code 49 prefilled: only the number's length can fail.
        number(activity).setText("123");
        activity.findViewById(R.id.btn_wa_chat_start).performClick();
        assertEquals(activity.getString(R.string.mobile_number_too_short), String.valueOf(number(activity).getError()));
        // The prefilled code passes, so the number carries the only error.
        assertNull(code(activity).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static QuickWaChatActivity launch(String simCountry) {
        // The SIM country must be set before the activity is built, because the prefill is already
        // expected right after setup.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso(simCountry);
        QuickWaChatActivity activity = Robolectric.buildActivity(QuickWaChatActivity.class).setup().get();
        idle();
        return activity;
    }

    private static EditText code(QuickWaChatActivity activity) {
        return activity.findViewById(R.id.et_wa_chat_country_code);
    }

    private static EditText number(QuickWaChatActivity activity) {
        return activity.findViewById(R.id.et_wa_chat_number);
    }
}
