package com.selvarex.talk2.bulletinboard.adapter;

import android.content.Context;
import android.view.View;

import com.selvarex.talk2.bulletinboard.view.BulletinBoardPage;
import com.selvarex.talk2.data.api.model.Bulletin;

/*
 * This adapter class represents the adapter for the bulletin board pager.
 */
public final class BulletinBoardPageAdapter extends com.selvarex.talk2.common.adapter.ViewPagerListAdapter {

    private int width;
    private int height;
    private Context context;

    /**
     * Creates a new instance of BulletinBoardPageAdapter with the specified context.
     *
     * @param context the context information about an application environment.
     */
    public BulletinBoardPageAdapter(Context context, int width, int height) {
        // Width and height are kept so that every page created later gets the same size.
        super();
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    protected final View createView() {
        // Every page uses the width and height given to the constructor.
        return new BulletinBoardPage(context, width, height);
    }

    @Override
    protected final void bindView(View view, Object data) {
        // Views come only from createView, so this cast holds; data must be a Bulletin or the cast
        // throws.
        BulletinBoardPage cp = (BulletinBoardPage) view;
        cp.setBulletin((Bulletin) data);
    }
}
