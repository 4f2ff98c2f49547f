/*
 * Drives the tutorial screen on the host runner: a user is signed in, the tutorial is opened with
 * the extra that sends continue to Home, and the pager, dot indicator and continue button are
 * checked on the first page and again after a jump to the last page.
 */
package com.selvarex.talk2.tutorial;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.host.Users;
import com.selvarex.talk2.tutorial.activity.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class TutorialTest {

    /** Opened after sign-in as Verification and Account Kit open it: continue leads to Home. */
    @Test
    public void fourPagesWithDotsThenContinueOnTheLastOpensHome() {
        Users.signedIn("+639173330001");
        Screens screens = new Screens(new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)
                .putExtra("Intent Key Should Open Home Activity", true));
        Activity tutorial = screens.top();
        ViewPager pages = (ViewPager) tutorial.findViewById(R.id.brandx_activity_tutorial_viewpager);
        ViewGroup dots = (ViewGroup) tutorial.findViewById(R.id.brandx_activity_tutorial_button_relative_layout_indicator);
        View next = tutorial.findViewById(R.id.brandx_activity_tutorial_button_continue);
        assertEquals(4, pages.getAdapter().getCount());
        // The indicator layout must hold one child more than the page count, so a change to the
        // number of pages changes both expected values.
        assertEquals(4 + 1, dots.getChildCount());
        assertEquals(View.INVISIBLE, next.getVisibility());

        // Index 3 is the last of the four pages; reaching it is what must hide the dots and show
        // continue.
        pages.setCurrentItem(3);
        assertEquals(View.INVISIBLE, dots.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The screen left on top after the click must be HomeActivity, the outcome that the extra
        // set above asks for.
        assertEquals(HomeActivity.class, screens.settle().getClass());
    }
}
