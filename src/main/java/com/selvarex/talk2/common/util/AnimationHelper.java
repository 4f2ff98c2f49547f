/*
 * Shows and hides views with animation. The expand and collapse builders return an Animation that
 * rewrites the view's layout height on each frame and requests layout, so the surrounding layout
 * reflows as it runs. When the view is already in the target state, they return a shared empty
 * animation instead. The slide helpers load resource animations and switch visibility from
 * listener callbacks.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.selvarex.talk2.R;

public final class AnimationHelper {

  private static final Animation emptyAnimation = new Animation() {
  };

  public static Animation expandAnimation(final View view, int speed) {
    if (view.getVisibility() == View.VISIBLE) {
      return emptyAnimation;
    }

    // Measures at the parent's current width with unbounded height to find the full height the
    // view will wrap to.
    view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
            View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    final int height = view.getMeasuredHeight();

    // The height drops to 1 pixel before the view becomes visible, so it does not show at full
    // size before the first frame.
    view.getLayoutParams().height = 1;
    view.setVisibility(View.VISIBLE);
    Animation a = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the height returns to WRAP_CONTENT so later content changes can resize
        // the view; before that it is the measured height scaled by progress, e.g. 200 px at 0.25
        // gives 50.
        view.getLayoutParams().height =
            (interpolatedTime == 1.0F) ? FrameLayout.LayoutParams.WRAP_CONTENT :
                (int) (height * interpolatedTime);
        view.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // 1dp/ms
    if (speed < 0) {
      // A negative speed gives one millisecond per dp: 300 px at density 2.0 gives 150 ms.
      // Otherwise speed is the duration in milliseconds.
      a.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
    } else {
      a.setDuration(speed);
    }

    return a;
  }

  public static void expand(View view, int speed) {
    Animation a = expandAnimation(view, speed);
    view.startAnimation(a);
  }

  public static Animation collapseAnimation(final View view, int speed) {
    if (view.getVisibility() == View.GONE) {
      return emptyAnimation;
    }

    // Uses the last measured height; a view that was never measured yields 0.
    final int height = view.getMeasuredHeight();

    Animation a = new Animation() {
      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the final frame the view becomes GONE without a last height update; expand later
        // resets the height to 1 anyway.
        if (interpolatedTime == 1.0F) {
          view.setVisibility(View.GONE);
        } else {
          view.getLayoutParams().height = height - (int) (height * interpolatedTime);
          view.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // 1dp/ms
    if (speed < 0) {
      a.setDuration((int) (height / view.getContext().getResources().getDisplayMetrics().density));
    } else {
      a.setDuration(speed);
    }
    return a;
  }

  public static void collapse(View view, int speed) {
    Animation a = collapseAnimation(view, speed);
    view.startAnimation(a);
  }

  /**
   * Visibility is set when the animation starts, so the view is visible while it slides in.
   */
  public static void slideUp(final View view) {
    Animation slideUp = AnimationUtils.loadAnimation(view.getContext(),
        R.anim.brandx_anim_push_up_in);
    slideUp.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {

      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    slideUp.setInterpolator(new AccelerateInterpolator());
    view.startAnimation(slideUp);
  }

  /**
   * The view is hidden only when the slide ends, so it stays visible while leaving.
   */
  public static void slideDown(Context context, final View view) {
    Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.brandx_anim_push_down_out);
    slideDown.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    slideDown.setInterpolator(new DecelerateInterpolator());
    view.startAnimation(slideDown);
  }
}
