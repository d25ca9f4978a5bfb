/*
 * Image view that spins endlessly around its centre once startRotate is called. Hiding the view
 * stops the spin, and destroyRotate drops the animation entirely.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 一直转圈的图片（抢单按钮、上班后的光圈）
 */
public class RotateImageView extends ImageView {
    private RotateAnimation rotateAnimation;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRotate() {
        // Created once and reused, so repeated calls restart the same animation object.
        if (rotateAnimation == null) {
            // One full turn every 2000 ms with a linear interpolator, so the speed is even with no
            // pause between repeats. A pivot at 0.5 of the view's own size is its centre.
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }
        startAnimation(rotateAnimation);
    }

    /**
     * A hidden ring stops turning: Android still draws a hidden child whose animation runs.
     * startRotate turns it again once it is shown.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            clearAnimation();
        }
    }

    public void destroyRotate() {
        clearAnimation();
        // Nulling the field makes the next startRotate build a new animation.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
    }
}
