/*
 * Shows a Snackbar attached to a suitable ancestor of a given view. It walks up the parents and
 * stops at the first CoordinatorLayout or content FrameLayout. If it finds neither, it uses the
 * outermost other FrameLayout it passed. When there is no such ancestor it throws instead of
 * showing anything.
 */
package com.karumi.dexter.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

/**
 * Builds a Snackbar through Snackbar.make, then attaches an optional action and an optional
 * callback before handing it on for display.
 */
public class SnackbarUtils {

    /**
     * duration is passed straight to Snackbar.make. The action is configured only when actionText
     * and listener are both non-null.
     */
    public static void show(
            View view,
            String text,
            int duration,
            String actionText,
            View.OnClickListener listener,
            BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        // Keeps the most recent FrameLayout seen, so a walk that ends without a break leaves the
        // outermost one here.
        ViewGroup viewGroup = null;
        View currentView = view;
        // Walk up the hierarchy to a CoordinatorLayout, else the content view, else the topmost FrameLayout.
        do {
            if (currentView instanceof CoordinatorLayout) {
                viewGroup = (ViewGroup) currentView;
                break;
            } else if (currentView instanceof FrameLayout) {
                if (currentView.getId() == android.R.id.content) {
                    viewGroup = (ViewGroup) currentView;
                    break;
                } else {
                    // A FrameLayout that is not the content view is only recorded. The walk
                    // continues, so a FrameLayout further out replaces it.
                    viewGroup = (ViewGroup) currentView;
                }
            }
            View parentView = null;
            // This is only false when view itself is null. The loop then ends after one pass with
            // no parent found, and the method throws.
            if (currentView != null) {
                ViewParent parent = currentView.getParent();
                // A parent that is not a View, as at the root of the window, ends the walk.
                parentView = parent instanceof View ? (View) parent : null;
            }
            currentView = parentView;
        } while (currentView != null);
        if (viewGroup == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        } else {
            Context context = viewGroup.getContext();
            Snackbar snackbar = Snackbar.make(context, viewGroup, text, duration);
            if (!(actionText == null || listener == null)) {
                // The action TextView lives inside the SnackbarContentLayout, which is the first
                // child of the snackbar view.
                TextView actionView = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();
                // Empty action text hides the action and removes its listener, so nothing appears
                // and nothing responds to clicks. For example, actionText "" with a listener gives
                // no button.
                if (TextUtils.isEmpty(actionText)) {
                    actionView.setVisibility(View.GONE);
                    actionView.setOnClickListener(null);
                } else {
                    snackbar.setAction(actionText, listener);
                }
            }
            if (callback != null) {
                snackbar.addCallback(callback);
            }
            // Hand the snackbar to the manager, updating its duration if it is already showing or queued.
            snackbar.show();
        }
    }
}
