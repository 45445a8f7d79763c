package app.ui.home;

import androidx.viewpager.widget.ViewPager;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;

/**
 * Bottom bar item i maps straight to pager page i, with no reversed mirroring, and every index is
 * accepted.
 */
public final class BottomBarItemListener implements me.ibrahimsn.lib.OnItemSelectedListener {
    public final MainActivity activity;

    public BottomBarItemListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onItemSelect(int i) {
        ViewPager viewPager = (ViewPager) this.activity.findViewCached(R.id.vp_main);
        viewPager.setCurrentItem(i, false);
        return true;
    }
}
