/*
 * Supplies the four pages of a ViewPager as fragments, optionally in mirrored order. It also keeps
 * a map from pager position to the fragment currently instantiated there. instantiateItem and
 * destroyItem keep that map in step with the pages the base class creates and removes. getItem
 * builds a new fragment each time the base class asks for one.
 */
package app.gallery.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.home.ImageFragment;
import app.ui.home.SavedFilesFragment;
import app.ui.home.VideoFragment;
import app.ui.home.StatusVideoFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MainPagerAdapter extends FragmentStatePagerAdapter {
    public final boolean reversed;
    /**
     * Keyed by pager position, not by the mirrored index, so with reversed set, key 0 holds the
     * VideoFragment. Only pages that were instantiated and not yet destroyed are present.
     */
    public SparseArray<Fragment> fragments = new SparseArray();

    public MainPagerAdapter(Context context, boolean reversed, FragmentManager fragmentManager) {
        // Behavior 0 is BEHAVIOR_SET_USER_VISIBLE_HINT, so page visibility is signalled through
        // setUserVisibleHint rather than by limiting the fragment lifecycle.
        super(fragmentManager, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.reversed = reversed;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is dropped here, as the pager lets the fragment go.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }


    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        // The base class may hand back an existing or restored fragment without calling getItem,
        // so the map is filled here rather than in getItem.
        Object instantiateItem = super.instantiateItem(viewGroup, i);
        fragments.put(i, (Fragment) instantiateItem);
        return instantiateItem;
    }


    @Override
    public final Fragment getItem(int i) {
        // Mirror the page order when reversed
        if (reversed) {
            // Example: when reversed, position 0 maps to 3 (VideoFragment) and position 3 maps to
            // 0 (StatusVideoFragment). The 4 must match getCount.
            i = 4 - i - 1;
        }
        if (i == 0) {
            return new StatusVideoFragment();
        }
        if (i == 1) {
            return new ImageFragment();
        }
        if (i == 2) {
            return new SavedFilesFragment();
        }
        // Any index outside 0 to 3 also yields a SavedFilesFragment.
        if (i != 3) {
            return new SavedFilesFragment();
        }
        return new VideoFragment();
    }

    @Override
    public final int getCount() {
        return 4;
    }

    // No pager state is saved
    @Override
    public final Parcelable saveState() {
        return null;
    }
}
