/*
 * Reacts to each new list of saved files for a SavedFilesFragment. It stops the pull-to-refresh
 * spinner, attaches a new LocalVideoAdapter to the saved-files list, and then shows either the
 * list or an empty-state message. Every view is looked up again from the fragment's root view on
 * each change. The permission view ends hidden in both cases.
 */
package app.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.download.whmedia.status.save.R;

import app.gallery.adapters.LocalVideoAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SavedStatusObserver<T> implements Observer {
    public final SavedFilesFragment fragment;

    public SavedStatusObserver(SavedFilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The value must be an ArrayList, or this cast throws, and a null value fails the not-null
        // check just below. The spinner is stopped first, so it ends whether or not the list is
        // empty.
        ArrayList arrayList = (ArrayList) obj;
        ((SwipeRefreshLayout) SavedFilesFragment.getRootView(fragment).findViewById(R.id.srl_saved)).setRefreshing(false);
        Intrinsics.checkNotNullExpressionValue(arrayList, "imageArrayList");
        Context appContext = SavedFilesFragment.getAppContext(fragment);
        // A new adapter is built on every change rather than updating the old one, so the list
        // shows exactly the latest value.
        LocalVideoAdapter localVideoAdapter = new LocalVideoAdapter(appContext, arrayList);
        // Stable ids must be set before setAdapter, because an adapter that already has observers
        // rejects this change.
        localVideoAdapter.setHasStableIds(true);
        RecyclerView recyclerView = (RecyclerView) SavedFilesFragment.getRootView(fragment).findViewById(R.id.rv_saved);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rootView.rv_saved");
        recyclerView.setAdapter(localVideoAdapter);
        // Empty list: the list is hidden, the empty view is shown with its text, and the
        // permission view stays hidden.
        if (arrayList.isEmpty()) {
            TextView textView = (TextView) SavedFilesFragment.getRootView(fragment).findViewById(R.id.tv_empty_status_title);
            Intrinsics.checkNotNullExpressionValue(textView, "rootView.tv_empty_status_title");
            textView.setText(fragment.requireContext().getString(R.string.no_status_downloaded_yet));
            RecyclerView recyclerView2 = (RecyclerView) SavedFilesFragment.getRootView(fragment).findViewById(R.id.rv_saved);
            Intrinsics.checkNotNullExpressionValue(recyclerView2, "rootView.rv_saved");
            recyclerView2.setVisibility(View.GONE);
            View findViewById = SavedFilesFragment.getRootView(fragment).findViewById(R.id.view_empty);
            Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.view_empty");
            findViewById.setVisibility(View.VISIBLE);
            View findViewById2 = SavedFilesFragment.getRootView(fragment).findViewById(R.id.view_permission);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.view_permission");
            findViewById2.setVisibility(View.GONE);
            return;
        }
        // For a non-empty list, the list is shown and both the empty and permission views are
        // hidden. This undoes any state left by an earlier empty or denied result.
        RecyclerView recyclerView3 = (RecyclerView) SavedFilesFragment.getRootView(fragment).findViewById(R.id.rv_saved);
        Intrinsics.checkNotNullExpressionValue(recyclerView3, "rootView.rv_saved");
        recyclerView3.setVisibility(View.VISIBLE);
        View findViewById3 = SavedFilesFragment.getRootView(fragment).findViewById(R.id.view_empty);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "rootView.view_empty");
        findViewById3.setVisibility(View.GONE);
        View findViewById4 = SavedFilesFragment.getRootView(fragment).findViewById(R.id.view_permission);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "rootView.view_permission");
        findViewById4.setVisibility(View.GONE);
    }
}
