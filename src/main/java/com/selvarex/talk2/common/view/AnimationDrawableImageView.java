/*
 * An ImageView whose AnimationDrawable starts when the view becomes VISIBLE and stops when it
 * becomes GONE or INVISIBLE.
 */
package com.selvarex.talk2.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AnimationDrawableImageView extends ImageView {

    private AnimationDrawable drawable;

    public AnimationDrawableImageView(Context context) {
        this(context, null);
    }


    public AnimationDrawableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {

        // Only a real change of visibility does anything, so passing the current value never
        // restarts or stops the animation.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);

            // Start the animation when shown, stop it when hidden
            if (visibility != GONE && visibility != INVISIBLE) {
                if (visibility == VISIBLE && getVisibility() == VISIBLE) {
                    // The image must be an AnimationDrawable here or the cast throws.
                    drawable = (AnimationDrawable) getDrawable();
                    drawable.start();
                }
            } else {
                // Still null if the view has never been shown, so hiding it first does nothing.
                if (drawable != null) {
                    drawable.stop();
                }
            }
        }
    }
}
