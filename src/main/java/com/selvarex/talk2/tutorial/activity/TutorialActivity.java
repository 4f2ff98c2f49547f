/*
 * Runs a paged tutorial in which a ViewPager shows the pages of TutorialPagerAdapter. A relative
 * layout holds a row of dots, one per page, plus a separate dot marking the current page. onCreate
 * builds the dots at sizes taken from the screen density, and a page-change listener slides the
 * current dot by changing its left margin as the pager scrolls. On the last page the dots are
 * hidden and the continue button is shown. Back and continue both end the tutorial, starting
 * HomeActivity first when the launching intent asked for it.
 */
package com.selvarex.talk2.tutorial.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.tutorial.pager.TutorialPagerAdapter;

import java.util.HashMap;
import java.util.Map;

public class TutorialActivity extends SipBaseActivity {
    @Bind(R.id.brandx_activity_tutorial_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.brandx_activity_tutorial_button_relative_layout_indicator)
    RelativeLayout mRelativeLayoutIndicator;
    @Bind(R.id.brandx_activity_tutorial_button_continue)
    Button mButtonContinue;
    TutorialPagerAdapter pagerAdapter;
    View currentIndicator;
    int indicatorWidth;
    private int indicatorHeight;
    int indicatorMargin;
    private boolean shouldOpenHome;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_tutorial);
        ButterKnife.bind(this);
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to nearest: at density 2.0, 8 dp gives (int) 16.5 = 16
        // px and 5 dp gives (int) 10.5 = 10 px.
        indicatorWidth = (int) (8 * density + 0.5f);
        indicatorHeight = (int) (8 * density + 0.5f);
        indicatorMargin = (int) (5 * density + 0.5f);
        if (getIntent() != null) {
            // Without the extra, shouldOpenHome stays false, so finishing only closes this screen.
            shouldOpenHome = getIntent().getBooleanExtra("Intent Key Should Open Home Activity", false);
        }
        Map<Integer, View> indicatorMap = new HashMap<>();
        View previousIndicator = null;
        // Every dot after the first gets a RIGHT_OF rule on the previous dot's id, which lays out
        // one horizontal row in page order.
        for (int layout : TutorialPagerAdapter.getPageLayouts()) {
            View indicator = new View(this);
            // RIGHT_OF rules find siblings by id, so each dot needs its own id: generated on API
            // 17 and up, otherwise its page's layout resource id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                indicator.setId(View.generateViewId());
            } else {
                indicator.setId(layout);
            }
            indicator.setBackgroundResource(R.drawable.brandx_ic_tutorial_viewpager_indicator);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
            params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
            if (previousIndicator == null) {
                previousIndicator = indicator;
            } else {
                params.addRule(RelativeLayout.RIGHT_OF, previousIndicator.getId());
                previousIndicator = indicator;
            }
            indicator.setLayoutParams(params);
            indicatorMap.put(layout, indicator);
            mRelativeLayoutIndicator.addView(indicator, params);
        }
        currentIndicator = new View(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            currentIndicator.setId(View.generateViewId());
        } else {
            // Below API 17 the current dot's id is the number of dots, 4 with four pages.
            currentIndicator.setId(indicatorMap.size());
        }
        currentIndicator.setBackgroundResource(R.drawable.brandx_ic_tutorial_viewpager_current_indicator);
        // The current dot has no RIGHT_OF rule, so only its left margin places it; it is added
        // last, so it draws over the row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(indicatorWidth, indicatorHeight);
        currentIndicator.setLayoutParams(params);
        // These are the same params already set on the view, so the margins still take effect at
        // layout.
        params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
        mRelativeLayoutIndicator.addView(currentIndicator);
        // The button stays hidden until onPageSelected reaches the last page.
        mButtonContinue.setVisibility(View.INVISIBLE);
        pagerAdapter = new TutorialPagerAdapter(this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float offset, int offsetPixels) {
                // Slide the current-page indicator along the row of page dots
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentIndicator.getLayoutParams();
                // One dot spans margin + width + margin. At density 2.0 that is 36 px, so position
                // 1 with offset 0.5 gives a left margin of 1.5 * 36 + 10 = 64, halfway between dot
                // 1 at 46 and dot 2 at 82.
                params.setMargins((int) ((position + offset) * (indicatorWidth + indicatorMargin * 2) + indicatorMargin), 0, indicatorMargin, 0);
                currentIndicator.setLayoutParams(params);
            }

            @Override public void onPageSelected(int position) {
                // The last index is getCount() - 1, which is 3 with four pages.
                if (position == pagerAdapter.getCount() - 1) {
                    mRelativeLayoutIndicator.setVisibility(View.INVISIBLE);
                    mButtonContinue.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayoutIndicator.setVisibility(View.VISIBLE);
                    mButtonContinue.setVisibility(View.INVISIBLE);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Back ends the tutorial the same way continue does, instead of the default back handling.
     */
    @Override public void onBackPressed() {
        finishTutorial();
    }

    @OnClick(R.id.brandx_activity_tutorial_button_continue)
    public void closeTutorial() {
        finishTutorial();
    }

    private void finishTutorial() {
        // HomeActivity is started only when the launching intent asked for it; the activity
        // finishes either way.
        if (shouldOpenHome) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        finish();
    }

    /**
     * The empty body means a launchUpdater call on this activity does nothing.
     */
    @Override public final void launchUpdater() {
    }
}
