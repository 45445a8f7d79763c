/*
 * Feeds a ViewPager one page per FileModel in the given list, each page built by
 * ImageDetailFragment.newInstance from that item. The list is kept by reference, not copied, so
 * getCount reflects later changes to it, though the pager still has to be notified of them.
 */
package app.download;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fendato.models.FileModel;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MediaPagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<FileModel> fileArrayList;

    public MediaPagerAdapter(Context context, ArrayList<FileModel> fileArrayList, FragmentManager fragmentManager) {
        // Behavior 0 is FragmentStatePagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT mode; context
        // is checked for null but not kept.
        super(fragmentManager, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileArrayList, "fileArrayList");
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        this.fileArrayList = fileArrayList;
    }

    @Override
    public int getCount() {
        return this.fileArrayList.size();
    }

    @Override
    public Fragment getItem(int i) {
        // A fresh ImageDetailFragment is created only to call newInstance, and the page returned
        // is whatever newInstance gives back.
        ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
        Object obj = this.fileArrayList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "fileArrayList[position]");
        return imageDetailFragment.newInstance(obj);
    }
}
