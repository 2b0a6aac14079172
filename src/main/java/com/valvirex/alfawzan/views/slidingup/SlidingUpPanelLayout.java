package com.valvirex.alfawzan.views.slidingup;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding-up panel of the audio player: the library's SlidingUpPanelLayout under the app's own
 * name, so that its PanelSlideListener and PanelState are reached through this class.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
