/*
 * Handles pull-to-refresh on the image list fragment, reading the static
 * MainActivity.storagePermissionGranted flag. Without the permission the screen switches to the
 * permission prompt; with it, the fragment's loadImages does the refresh. Each requireView call
 * throws IllegalStateException if the fragment has no view at that moment.
 */
package app.ui.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.download.whmedia.status.save.R;
import com.fendato.ui.home.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ImageFragment fragment;

    public HomeRefreshListener(ImageFragment imageFragment) {
        this.fragment = imageFragment;
    }

    @Override
    public final void onRefresh() {
        // Without storage permission nothing loads, so the spinner is stopped here. The list and
        // empty view go GONE and the permission view becomes VISIBLE.
        if (!MainActivity.storagePermissionGranted) {
            ((SwipeRefreshLayout) this.fragment.requireView().findViewById(R.id.srl_image)).setRefreshing(false);
            RecyclerView recyclerView = (RecyclerView) this.fragment.requireView().findViewById(R.id.rv_image);
            Intrinsics.checkNotNullExpressionValue(recyclerView, "rootView.rv_image");
            recyclerView.setVisibility(View.GONE);
            View findViewById = this.fragment.requireView().findViewById(R.id.view_empty);
            Intrinsics.checkNotNullExpressionValue(findViewById, "rootView.view_empty");
            findViewById.setVisibility(View.GONE);
            View findViewById2 = this.fragment.requireView().findViewById(R.id.view_permission);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "rootView.view_permission");
            findViewById2.setVisibility(View.VISIBLE);
            return;
        }
        // This listener does not stop the spinner on this path; it stops only if other code stops
        // it.
        this.fragment.loadImages();
    }
}
