/*
 * Shows a list of bulletins as a horizontally paged carousel inside a themed dialog, with a
 * continue button that closes it. The constructor only stores the activity and the list. onCreate
 * inflates and binds the layout, measures the screen to size each page, fills a
 * BulletinBoardPageAdapter with the bulletins and hands it to the pager.
 */
package com.selvarex.talk2.bulletinboard.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.bulletinboard.adapter.BulletinBoardPageAdapter;
import com.selvarex.talk2.common.util.DensityUtils;
import com.selvarex.talk2.data.api.model.Bulletin;

import java.util.ArrayList;

/*
 * This class represents the bulletin board dialog with the pager of bulletins.
 */
public class BulletinBoardDialog extends Dialog {

    @Bind(R.id.brandx_view_bulletin_board_viewpager)
    ViewPager mViewPager;

    @Bind(R.id.brandx_view_bulletin_board_button_continue)
    Button mButtonContinue;

    private Activity activity;
    private ArrayList<Bulletin> bulletins;

    public BulletinBoardDialog(Activity activity, ArrayList<Bulletin> bulletins) {
        super(activity, R.style.BulletinBoardTheme);
        this.activity = activity;
        // A null list becomes an empty one, so onCreate can add it to the adapter and read its
        // size without checking for null.
        if (bulletins != null) {
            this.bulletins = bulletins;
        } else {
            this.bulletins = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, and binding has to come
        // after it so the bound views exist.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brandx_view_bulletin_board);
        ButterKnife.bind(this);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;


        int paddingPage = DensityUtils.dpToPx(getContext(), 46);
        int paddingPageCloseToRealPage = DensityUtils.dpToPx(getContext(), 24);
        int realWidth = screenWidth - paddingPage * 2;
        // Each page keeps a 10:16 aspect ratio; for example, a 1080 px screen with 138 px side
        // padding gives realWidth 804 and realHeight (int) 1286.4 = 1286.
        int realHeight = (int) (realWidth / 10f * 16f);

        BulletinBoardPageAdapter featuredProductAdapter =
                new BulletinBoardPageAdapter(getContext(), realWidth, realHeight);
        featuredProductAdapter.items.clear();
        featuredProductAdapter.items.addAll(bulletins);

        mViewPager.getLayoutParams().height = realHeight;
        // With clipping off, the neighbouring pages show inside the side padding, so slices of the
        // previous and next pages flank the current one.
        mViewPager.setClipToPadding(false);
        // vertical padding is in raw pixels
        mViewPager.setPadding(paddingPage, 20, paddingPage, 20);
        mViewPager.setPageMargin(paddingPageCloseToRealPage);
        // Keeping as many offscreen pages as there are bulletins means each page stays created
        // once it has been built.
        mViewPager.setOffscreenPageLimit(bulletins.size());
        mViewPager.setAdapter(featuredProductAdapter);

        mButtonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
