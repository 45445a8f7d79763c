/*
 * Checks Dexter's SnackbarUtils.show inside a real activity layout. The text and action must
 * appear in the snackbar found under android.R.id.content, and the callback's onShown must run
 * before the action's click listener. A view with no parent layout must make it throw
 * IllegalArgumentException. QuickWaChatActivity only serves as a host with a view to anchor on.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.download.whmedia.status.save.R;
import com.fendato.ui.quickWaChat.QuickWaChatActivity;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.listener.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Dexter's SnackbarUtils on Material's public API. */
public class SnackbarUtilsTest extends HostTest {
    @Test
    public void showsTheTextAndTheActionCallsTheListener() {
        QuickWaChatActivity activity = Robolectric.buildActivity(QuickWaChatActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        // Material's Snackbar.make climbs from this button to a suitable parent, so the snackbar's
        // views are searched for under the content frame.
        SnackbarUtils.show(activity.findViewById(R.id.btn_wa_chat_start), "Storage is needed", Snackbar.LENGTH_INDEFINITE,
                "Settings", v -> events.add("clicked"), new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        events.add("shown");
                    }
                });
        // Idling lets the snackbar show and deliver onShown before its views are read.
        idle();
        View content = activity.findViewById(android.R.id.content);
        TextView text = content.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Storage is needed", text.getText().toString());
        assertTrue(text.isShown());
        TextView action = content.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Settings", action.getText().toString());
        action.performClick();
        idle();
        // The order proves onShown fired on display, before the action's listener ran on the
        // click.
        assertEquals("[shown, clicked]", events.toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aViewOutsideAnyLayoutHasNoParentToShowIn() {
        QuickWaChatActivity activity = Robolectric.buildActivity(QuickWaChatActivity.class).setup().get();
        // A View that was never added to a layout has no parent, so Snackbar.make finds none to
        // show in.
        SnackbarUtils.show(new View(activity), "text", Snackbar.LENGTH_SHORT, null, null, null);
    }
}
