/*
 * Decides what a pull-to-refresh gesture does on the status video page. It goes by the static
 * MainActivity.storagePermissionGranted flag as it stands when the gesture fires. With the flag
 * set, it hands off to the fragment's loadVideos. Otherwise it ends the gesture itself and
 * switches the page to the permission view.
 */
package app.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pull-to-refresh handler for StatusVideoFragment, gated on the storage permission flag.
 */
public final class StatusVideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The fragment whose loader is called and whose views are switched. It is held for the
     * listener's life.
     */
    public final StatusVideoFragment fragment;

    public StatusVideoRefreshListener(StatusVideoFragment statusVideoFragment) {
        fragment = statusVideoFragment;
    }


    @Override
    public final void onRefresh() {
        if (MainActivity.storagePermissionGranted) {
            // The spinner is not stopped on this path; only the denied path below clears it.
            fragment.loadVideos();
            return;
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) StatusVideoFragment.requireRootView(fragment).findViewById(R.id.srl_video);
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "rootView.srl_video");
        // Stopped right away, because nothing is loaded on this path.
        swipeRefreshLayout.setRefreshing(false);
        RecyclerView recyclerView = (RecyclerView) StatusVideoFragment.requireRootView(fragment).findViewById(R.id.rv_video);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rootView.rv_video");
        // The list and the empty view are both hidden, so only the permission view shows.
        recyclerView.setVisibility(View.GONE);
        View findViewById = StatusVideoFragment.requireRootView(fragment).findViewById(R.id.view_empty);
        Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.view_empty");
        findViewById.setVisibility(View.GONE);
        View findViewById2 = StatusVideoFragment.requireRootView(fragment).findViewById(R.id.view_permission);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.view_permission");
        findViewById2.setVisibility(View.VISIBLE);
    }
}
