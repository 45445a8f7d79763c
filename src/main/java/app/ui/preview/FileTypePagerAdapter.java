/*
 * Supplies preview pages for a list of FileModel items, one page per item, choosing the page type
 * by isVideo. Videos get a VideoDetailFragment that carries the item in its arguments, and other
 * files come from ImageDetailFragment.newInstance. The list is held by reference, so its size at
 * each getCount call sets the page count.
 */
package app.ui.preview;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fendato.models.FileModel;

import app.download.ImageDetailFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FileTypePagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<FileModel> fileArrayList;

    public FileTypePagerAdapter(Context context, ArrayList<FileModel> fileArrayList, FragmentManager fragmentManager) {
        // Behavior 0 is FragmentStatePagerAdapter's BEHAVIOR_SET_USER_VISIBLE_HINT mode; context
        // is checked for null but not stored.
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
        Object obj = this.fileArrayList.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "fileArrayList[position]");
        FileModel fileModel = (FileModel) obj;

        // Videos open in the video page, everything else in the image page
        Fragment fragment;
        if (fileModel.isVideo()) {
            fragment = new VideoDetailFragment();
            Bundle bundle = new Bundle();
            // The item is stored under the key "imgFile", and reading it back needs that same key.
            // putSerializable requires FileModel to be Serializable.
            bundle.putSerializable("imgFile", fileModel);
            fragment.setArguments(bundle);
        } else {
            ImageDetailFragment imageDetailFragment = new ImageDetailFragment();
            Object item = this.fileArrayList.get(i);
            Intrinsics.checkNotNullExpressionValue(item, "fileArrayList[position]");
            fragment = imageDetailFragment.newInstance(item);
        }
        return fragment;
    }
}
