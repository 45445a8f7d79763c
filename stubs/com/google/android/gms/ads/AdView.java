// Stand-in for Google Mobile Ads' AdView: a banner slot that is never filled here, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The ad service has no fill here: nothing is loaded and nothing is shown. */
    public void loadAd(AdRequest adRequest) {
    }
}
