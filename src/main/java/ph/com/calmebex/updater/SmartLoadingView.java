/*
 * An ImageView that plays the frame animation set as its background only while it is visible. Each
 * constructor passes through the three-argument one, which starts the animation at once. The
 * setVisibility override then stops it on hide and restarts it on show. startAnimation stores the
 * drawable in mAnimation and stopAnimation clears it, so a start that is still pending sees when
 * the view was hidden first.
 */
package ph.com.calmebex.updater;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvarex.talk2.R;

public class SmartLoadingView extends ImageView
{
    AnimationDrawable mAnimation;

    public SmartLoadingView(Context context)
    {
        this(context, null);
    }

    public SmartLoadingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SmartLoadingView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Passes true, so on API level 10 or lower the first start is posted 100 ms later rather
        // than run here.
        startAnimation(true);
    }

    void startAnimation(boolean includeDelayed)
    {
        if(getVisibility() == VISIBLE)
        {
            setBackgroundResource(R.drawable.smart_loading_animation);
            mAnimation = (AnimationDrawable) getBackground();
            
            // Older platforms need the animation started after the view is attached
            if(includeDelayed && Build.VERSION.SDK_INT <= 10)
            {
                postDelayed(new Runnable()
                {
                    public void run()
                    {
                        // stopAnimation may have nulled the field during the 100 ms wait, for
                        // example if the view was hidden, and then the posted start does nothing.
                        if(mAnimation != null)
                        {
                            mAnimation.start();
                        }
                    }
                }, 100);
            }
            else
            {
                mAnimation.start();
            }
        }
    }

    void stopAnimation()
    {
        if(mAnimation != null)
        {
            mAnimation.stop();
            // Clearing the reference cancels any delayed start still pending.
            mAnimation = null;
        }
        this.clearAnimation();
    }

    @Override
    public void setVisibility(int visibility)
    {
        // Acts only on a real change, so setting VISIBLE twice does not reload the background and
        // restart the frames.
        if(getVisibility() != visibility)
        {
            super.setVisibility(visibility);
            if(visibility == GONE || visibility == INVISIBLE)
            {
                stopAnimation();
            }
            else if(visibility == VISIBLE)
            {
                // Passes false because by now the view exists and the delay workaround is not
                // needed.
                startAnimation(false);
            }
        }
    }
}
