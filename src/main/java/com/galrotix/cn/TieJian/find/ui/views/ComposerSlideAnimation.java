/*
 * TranslateAnimation whose constructor passes its four deltas straight to the parent, adding only
 * a constant yOffset field of 1.
 */
package com.galrotix.cn.TieJian.find.ui.views;

import android.view.animation.TranslateAnimation;

public class ComposerSlideAnimation
        extends TranslateAnimation {

    public final int yOffset = 1;

    public ComposerSlideAnimation(final float fromXDelta, final float toXDelta, final float fromYDelta,
            final float toYDelta) {
        super(fromXDelta, toXDelta, fromYDelta, toYDelta);
    }

}
