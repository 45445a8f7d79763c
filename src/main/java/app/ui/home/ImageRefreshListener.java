package app.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pull-to-refresh handler for VideoFragment2, gated on the storage permission flag.
 */
public final class ImageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoFragment2 fragment;

    public ImageRefreshListener(VideoFragment2 videoFragment2) {
        fragment = videoFragment2;
    }


    @Override
    public final void onRefresh() {
        // A reload runs only when permission is granted.
        if (MainActivity.storagePermissionGranted) {
            fragment.loadVideos();
            return;
        }
        // Without permission no load runs, so the spinner is stopped here and only the permission
        // view is left visible.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) VideoFragment2.requireRootView(fragment).findViewById(R.id.srl_video);
        Intrinsics.checkNotNullExpressionValue(swipeRefreshLayout, "rootView.srl_video");
        swipeRefreshLayout.setRefreshing(false);
        RecyclerView recyclerView = (RecyclerView) VideoFragment2.requireRootView(fragment).findViewById(R.id.rv_video);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "rootView.rv_video");
        recyclerView.setVisibility(8);
        View findViewById = VideoFragment2.requireRootView(fragment).findViewById(R.id.view_empty);
        Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.view_empty");
        findViewById.setVisibility(8);
        View findViewById2 = VideoFragment2.requireRootView(fragment).findViewById(R.id.view_permission);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.view_permission");
        findViewById2.setVisibility(0);
    }
}
