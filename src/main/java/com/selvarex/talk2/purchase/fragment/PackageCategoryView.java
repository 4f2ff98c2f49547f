/*
 * A vertical-list view for one category of packages, with a description text. The constructor
 * inflates the layout into itself, binds the views, then sets a linear layout manager and a
 * TalkPackageAdapter on the RecyclerView. Callers reach the adapter and the description through
 * public fields.
 */
package com.selvarex.talk2.purchase.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.purchase.adapter.TalkPackageAdapter;

public class PackageCategoryView extends LinearLayout {
    public static final String TAG = PackageCategoryView.class.getSimpleName();

    @Bind(R.id.brandx_view_package_category_recyclerview_container)
    RecyclerView mRecyclerViewContainer;

    @Bind(R.id.brandx_view_package_category_textview_description)
    public TextView mTextViewDescription;

    /**
     * Exposed publicly. It is the same adapter the RecyclerView displays.
     */
    public TalkPackageAdapter adapter;

    public PackageCategoryView(Context pContext) {
        super(pContext, null);

        // Inflation must come before ButterKnife.bind, because binding looks up the ids among this
        // view's children.
        inflate(getContext(), R.layout.brandx_view_package_category, this);
        ButterKnife.bind(this);

        adapter = new TalkPackageAdapter(getContext());

        mRecyclerViewContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off, so the RecyclerView does not take part in nested
        // scrolling with a scrolling parent.
        mRecyclerViewContainer.setNestedScrollingEnabled(false);
        mRecyclerViewContainer.setAdapter(adapter);
    }
}
