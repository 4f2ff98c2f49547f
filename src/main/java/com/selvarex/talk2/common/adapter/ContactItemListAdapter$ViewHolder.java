package com.selvarex.talk2.common.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one contact row; field names and types must match what the ViewBinder assigns.
 */
class ContactItemListAdapter$ViewHolder {
  LinearLayout mLinearLayoutContainer;
  ImageView mImageViewFavoriteIndicator;
  TextView mTextViewHeader;

  ImageView mImageViewAvatar;
  ImageView mImageViewBuddyMatchIndicator;
  TextView mTextViewName;
  View mViewSectionDivider;
  View mViewTopSpacing;
  View mViewBottomSpacing;
  CheckBox mCheckBox;
}
