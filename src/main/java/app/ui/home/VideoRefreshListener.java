/*
 * Handles pull-to-refresh on the video page by checking the static
 * MainActivity.storagePermissionGranted flag when the gesture fires. With the flag set, it asks
 * the fragment to refreshVideos. Without it, it stops the spinner and replaces both the video list
 * and the empty view with the permission view.
 */
package app.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoFragment fragment;

    public VideoRefreshListener(VideoFragment videoFragment) {
        fragment = videoFragment;
    }


    @Override
    public final void onRefresh() {
        if (MainActivity.storagePermissionGranted) {
            // The spinner is not stopped here; only the denied path below clears it.
            fragment.refreshVideos();
            return;
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) VideoFragment.getRootView(fragment).findViewById(R.id.srl_video);
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "rootView.srl_video");
        // Stopped at once, because nothing loads without permission.
        swipeRefreshLayout.setRefreshing(false);
        RecyclerView recyclerView = (RecyclerView) VideoFragment.getRootView(fragment).findViewById(R.id.rv_video);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rootView.rv_video");
        recyclerView.setVisibility(View.GONE);
        View findViewById = VideoFragment.getRootView(fragment).findViewById(R.id.view_empty);
        Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.view_empty");
        findViewById.setVisibility(View.GONE);
        // Shown after the list and the empty view are hidden, so the page shows only the
        // permission view.
        View findViewById2 = VideoFragment.getRootView(fragment).findViewById(R.id.view_permission);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.view_permission");
        findViewById2.setVisibility(View.VISIBLE);
    }
}
