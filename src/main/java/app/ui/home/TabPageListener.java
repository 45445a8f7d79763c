/*
 * Moves the ViewPager to the page for a selected tab, without animation, mirroring the index when
 * reversed is true; reselecting a tab does nothing.
 */
package app.ui.home;

import androidx.viewpager.widget.ViewPager;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;

import java.util.ArrayList;

public final class TabPageListener implements com.flyco.tablayout.listener.OnTabSelectListener {
    public final MainActivity activity;
    public final boolean reversed;

    public TabPageListener(MainActivity mainActivity, ArrayList items, boolean reversed) {
        this.activity = mainActivity;
        this.reversed = reversed;
    }

    @Override
    public void onTabReselect(int i) {
    }

    @Override
    public void onTabSelect(int i) {
        // Mirror the index when the four tabs are laid out in reverse
        int i2;
        if (this.reversed) {
            // Example: with reversed set, tab 0 opens page 3 and tab 1 opens page 2.
            i2 = (4 - i) - 1;
        } else {
            i2 = i;
        }
        ((ViewPager) this.activity.findViewCached(R.id.vp_main)).setCurrentItem(i2, false);
    }
}
