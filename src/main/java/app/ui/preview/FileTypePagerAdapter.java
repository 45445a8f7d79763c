package app.ui.preview;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fendato.models.FileModel;

import app.download.ImageDetailFragment;

import h.n.b.b0;
import h.n.b.i0;

import j.l.b.e;

import java.util.ArrayList;

/**
 * Same page count as MediaPagerAdapter, but the page type depends on whether the entry is a video.
 */
public final class FileTypePagerAdapter extends i0 {

    public final ArrayList<FileModel> fileArrayList;

    public FileTypePagerAdapter(Context context, ArrayList<FileModel> fileArrayList, b0 fragmentManager) {
        super(fragmentManager, 0);
        e.e(context, "context");
        e.e(fileArrayList, "fileArrayList");
        e.e(fragmentManager, "fragmentManager");
        this.fileArrayList = fileArrayList;
    }

    @Override
    public int c() {
        return this.fileArrayList.size();
    }

    @Override
    public Fragment j(int i) {
        // i must be in 0..size-1, and each entry must be a FileModel or the cast throws
        // ClassCastException.
        Object obj = this.fileArrayList.get(i);
        e.d(obj, "fileArrayList[position]");
        FileModel fileModel = (FileModel) obj;

        // Videos open in the video page, everything else in the image page
        Fragment fragment;
        if (fileModel.isVideo()) {
            new VideoDetailFragment();
            fragment = new VideoDetailFragment();
            Bundle bundle = new Bundle();
            // The model is stored under "imgFile", so whatever reads this bundle must use that
            // same key.
            bundle.putSerializable("imgFile", fileModel);
            fragment.u0(bundle);
        } else {
            ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
            Object item = this.fileArrayList.get(i);
            e.d(item, "fileArrayList[position]");
            fragment = imageDetailFragment.newInstance(item);
        }
        return fragment;
    }
}
