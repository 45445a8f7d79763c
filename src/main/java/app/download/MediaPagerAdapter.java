package app.download;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.fendato.models.FileModel;

import h.n.b.b0;
import h.n.b.i0;

import j.l.b.e;

import java.util.ArrayList;

/**
 * One page per entry of fileArrayList, each an ImageDetailFragment built from that entry.
 */
public final class MediaPagerAdapter extends i0 {

    public final ArrayList<FileModel> fileArrayList;

    public MediaPagerAdapter(Context context, ArrayList<FileModel> fileArrayList, b0 fragmentManager) {
        super(fragmentManager, 0);
        e.e(context, "context");
        e.e(fileArrayList, "fileArrayList");
        e.e(fragmentManager, "fragmentManager");
        // The caller's list is kept, not copied, so later changes to it change the page count.
        this.fileArrayList = fileArrayList;
    }

    @Override
    public int c() {
        return this.fileArrayList.size();
    }

    @Override
    public Fragment j(int i) {
        ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
        // i must be in 0..size-1, otherwise get throws IndexOutOfBoundsException.
        Object obj = this.fileArrayList.get(i);
        e.d(obj, "fileArrayList[position]");
        return imageDetailFragment.newInstance(obj);
    }
}
