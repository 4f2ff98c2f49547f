/*
 * Binds the tutorial screen's continue button, pager and indicator layout to the activity's
 * fields. It routes continue-button clicks to closeTutorial through a debouncing listener, which
 * ignores repeat clicks in quick succession. unbind clears the three fields.
 */
package com.selvarex.talk2.tutorial.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class TutorialActivity$$ViewBinder<T extends TutorialActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.brandx_activity_tutorial_button_continue, "field 'mButtonContinue' and method 'closeTutorial'");
        target.mButtonContinue = finder.castView(view, R.id.brandx_activity_tutorial_button_continue, "field 'mButtonContinue'");
        // The same view just stored in mButtonContinue gets the listener, and it calls
        // closeTutorial on the captured target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.closeTutorial();
            }
        });

        view = finder.findRequiredView(source, R.id.brandx_activity_tutorial_viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.brandx_activity_tutorial_viewpager, "field 'mViewPager'");

        view = finder.findRequiredView(source, R.id.brandx_activity_tutorial_button_relative_layout_indicator, "field 'mRelativeLayoutIndicator'");
        target.mRelativeLayoutIndicator = finder.castView(view, R.id.brandx_activity_tutorial_button_relative_layout_indicator, "field 'mRelativeLayoutIndicator'");
    }

    @Override public void unbind(T target) {
        target.mButtonContinue = null;
        target.mViewPager = null;
        target.mRelativeLayoutIndicator = null;
    }
}
