/*
 * Keeps the bottom bar and the tab strip on the page the ViewPager has just selected. The page
 * index becomes a bar index, mirrored when reversed is true. Scroll events are ignored.
 */
package app.ui.home;

import androidx.viewpager.widget.ViewPager;

import com.download.whmedia.status.save.R;
import com.flyco.tablayout.CommonTabLayout;
import com.fendato.ui.home.MainActivity;

import me.ibrahimsn.lib.SmoothBottomBar;

import kotlin.jvm.internal.Intrinsics;

public final class BottomBarPageListener implements ViewPager.OnPageChangeListener {
    public final MainActivity activity;
    public final boolean reversed;

    public BottomBarPageListener(MainActivity mainActivity, boolean reversed) {
        this.activity = mainActivity;
        this.reversed = reversed;
    }

    @Override
    public void onPageScrolled(int i, float f2, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        // Mirror the index when the four pages are laid out in reverse
        int i2;
        if (this.reversed) {
            // Example: with reversed set, page 0 lights item 3 and page 2 lights item 1; the bar
            // and the tabs both get the same index.
            i2 = (4 - i) - 1;
        } else {
            i2 = i;
        }
        ((SmoothBottomBar) this.activity.findViewCached(R.id.bottomBar_main)).setItemActiveIndex(i2);

        CommonTabLayout commonTabLayout = (CommonTabLayout) this.activity.findViewCached(R.id.tl_main);
        Intrinsics.checkNotNullExpressionValue(commonTabLayout, "tl_main");
        commonTabLayout.setCurrentTab(i2);
    }
}
