package com.karumi.dexter.listener;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.karumi.dexter.R;

import d.f.b.c.y.o_2;
import d.f.b.c.y.p_2;

import java.util.ArrayList;

/**
 * Builds a Snackbar through its constructor, then attaches an optional action and an optional
 * callback before handing it on for display.
 */
public class SnackbarUtils {

    /**
     * Throws IllegalArgumentException when no CoordinatorLayout or FrameLayout lies between view
     * and the root, including when view is null.
     */
    public static void show(
            View view,
            String text,
            int duration,
            String actionTextRes,
            View.OnClickListener listener,
            BaseTransientBottomBar.f<Snackbar> callback) {
        int[] styleAttrs = Snackbar.u;
        ViewGroup viewGroup = null;
        View currentView = view;
        // Walk up the hierarchy to a CoordinatorLayout, else the content view, else the topmost FrameLayout.
        do {
            if (currentView instanceof CoordinatorLayout) {
                viewGroup = (ViewGroup) currentView;
                break;
            } else if (currentView instanceof FrameLayout) {
                if (currentView.getId() == 16908290) {
                    viewGroup = (ViewGroup) currentView;
                    break;
                } else {
                    // A FrameLayout that is not the content view is remembered, but the walk
                    // continues. The topmost one is used unless a CoordinatorLayout or the content
                    // view is met first.
                    viewGroup = (ViewGroup) currentView;
                }
            }
            View parentView = null;
            // A null view reaches this point on the first pass. The check lets the loop end with
            // viewGroup still null, so the method throws below.
            if (currentView != null) {
                ViewParent parent = currentView.getParent();
                parentView = parent instanceof View ? (View) parent : null;
            }
            currentView = parentView;
        } while (currentView != null);
        if (viewGroup == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        } else {
            Context context = viewGroup.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            TypedArray attributes = context.obtainStyledAttributes(Snackbar.u);
            int resourceId = attributes.getResourceId(0, -1);
            int resourceId2 = attributes.getResourceId(1, -1);
            // Both ids are read before recycling, because the TypedArray must not be used after
            // recycle.
            attributes.recycle();
            // The material layout is chosen only when both attributes resolve. If either is
            // missing (-1), the design layout is used instead.
            boolean hasMaterialStyles = resourceId != -1 && resourceId2 != -1;
            SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) inflater.inflate(hasMaterialStyles ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include, viewGroup, false);
            Snackbar snackbar = new Snackbar(context, viewGroup, snackbarContentLayout, snackbarContentLayout);
            ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getMessageView().setText(text);
            snackbar.e_3 = duration;
            // The action is touched only when both text and listener are given. Empty text with a
            // listener hides the action and clears its click handler.
            if (!(actionTextRes == null || listener == null)) {
                TextView actionView = ((SnackbarContentLayout) snackbar.c.getChildAt(0)).getActionView();
                if (TextUtils.isEmpty(actionTextRes)) {
                    actionView.setVisibility(8);
                    actionView.setOnClickListener(null);
                    snackbar.t = false;
                } else {
                    snackbar.t = true;
                    actionView.setVisibility(0);
                    actionView.setText(actionTextRes);
                    actionView.setOnClickListener(new o_2(snackbar, listener));
                }
            }
            if (callback != null) {
                // The callback list is created on the first add and reused after that.
                if (snackbar.m == null) {
                    snackbar.m = new ArrayList<>();
                }
                snackbar.m.add(callback);
            }
            // Hand the snackbar to the manager, updating its duration if it is already showing or queued.
            p_2 manager = p_2.b();
            int i = snackbar.i();
            p_2.b managerCallback = snackbar.o;
            synchronized (manager.a) {
                if (manager.c(managerCallback)) {
                    p_2.c record = manager.c;
                    record.b = i;
                    manager.b.removeCallbacksAndMessages(record);
                    manager.g(manager.c);
                    return;
                }
                if (manager.d(managerCallback)) {
                    manager.d.b = i;
                } else {
                    manager.d = new p_2.c(i, managerCallback);
                }
                if (manager.c == null || !manager.a(manager.c, 4)) {
                    manager.c = null;
                    manager.h();
                }
            }
        }
    }
}
