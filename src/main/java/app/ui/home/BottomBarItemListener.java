package app.ui.home;

import androidx.viewpager.widget.ViewPager;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;

/**
 * Bottom bar item i maps to pager page i, mirrored like the tabs when the pages are reversed, and
 * every index is accepted.
 */
public final class BottomBarItemListener implements me.ibrahimsn.lib.OnItemSelectedListener {
    public final MainActivity activity;
    public final boolean reversed;

    public BottomBarItemListener(MainActivity mainActivity, boolean reversed) {
        this.activity = mainActivity;
        this.reversed = reversed;
    }

    @Override
    public boolean onItemSelect(int i) {
        ViewPager viewPager = (ViewPager) this.activity.findViewCached(R.id.vp_main);
        viewPager.setCurrentItem(this.reversed ? (4 - i) - 1 : i, false);
        return true;
    }
}
