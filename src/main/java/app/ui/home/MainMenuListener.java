/*
 * Handles clicks in the navigation drawer menu. It first closes the drawer if it is open, then
 * picks an action by comparing the clicked item's title with localized string resources in a fixed
 * order. The first match wins, and a title that matches none only closes the drawer. The actions
 * jump to the first pager page, open other screens, view the privacy page, share a recommendation,
 * open the store listing through homeViewModel, or show the help dialog.
 */
package app.ui.home;

import android.content.Intent;
import android.net.Uri;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.download.whmedia.status.save.R;
import com.fendato.models.MainMenuModel;
import com.fendato.ui.home.MainActivity;
import com.fendato.ui.overApps.OurAppActivity;
import com.fendato.ui.quickWaChat.QuickWaChatActivity;

import app.gallery.adapters.MainMenuAdapter;
import app.ui.video.dialogs.HelpDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MainMenuListener implements MainMenuAdapter.OnMenuClickListener {
    public final MainActivity activity;

    public MainMenuListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemClick(int i, MainMenuModel mainMenuModel) {
        Intrinsics.checkNotNullParameter(mainMenuModel, "mainMenuModel");
        // Only the title decides the action, so each menu title must equal its resource string
        // exactly.
        if (((DrawerLayout) this.activity.findViewCached(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout) this.activity.findViewCached(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        }
        String title = mainMenuModel.getTitle();
        // Jumps to page 0 without a scroll animation.
        if (Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.home))) {
            ((ViewPager) this.activity.findViewCached(R.id.vp_main)).setCurrentItem(0, false);
        } else if (Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.more_apps))) {
            MainActivity mainActivity = this.activity;
            mainActivity.startActivity(new Intent(mainActivity, OurAppActivity.class));
        } else if (Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.quick_wa_chat))) {
            MainActivity mainActivity2 = this.activity;
            mainActivity2.startActivity(new Intent(mainActivity2, QuickWaChatActivity.class));
        } else if (Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.privacy_policy))) {
            // Opens the policy page in whichever app handles web links.
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://site.example/legal")));
        } else if (Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.share))) {
            MainActivity mainActivity3 = this.activity;
            // homeViewModel must already be set; a null value throws
            // UninitializedPropertyAccessException here, before anything is shared.
            if (mainActivity3.homeViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("homeViewModel");
                throw null;
            }
            // Share a recommendation text with the store link
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.SUBJECT",
                    mainActivity3.getResources().getString(R.string.app_name));
            // trimIndent drops the leading blank line, so the text is the recommendation line, a
            // blank line, then the store URL.
            String text = StringsKt.trimIndent("\nLet me recommend you this application\n\n"
                    + "https://play.google.com/store/apps/details?id=com.download.whmedia.status.save");
            intent.putExtra("android.intent.extra.TEXT", text);
            // The chooser, titled "choose one", lets the user pick any app that takes plain text.
            mainActivity3.startActivity(Intent.createChooser(intent, "choose one"));
        } else if (Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.rate_us))) {
            MainActivity mainActivity4 = this.activity;
            AppInfoViewModel appInfoViewModel2 = mainActivity4.homeViewModel;
            // openStoreListing tries the store app first and falls back to the web listing.
            if (appInfoViewModel2 != null) {
                appInfoViewModel2.openStoreListing(mainActivity4);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("homeViewModel");
                throw null;
            }
        } else if (Intrinsics.areEqual(title, this.activity.getResources().getString(R.string.help))) {
            new HelpDialog(this.activity).show();
        }
    }
}
