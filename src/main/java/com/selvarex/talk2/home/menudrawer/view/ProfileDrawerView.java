/*
 * Shows a profile in the menu drawer: a picture, a virtual number, a purchase marker and six
 * tappable options. The view inflates its own layout and binds its fields in the constructor, so
 * the setters can be called right after construction. Taps go through the @OnClick methods to the
 * ProfileDrawerListener given to setListener. Until a listener is set, taps do nothing.
 */
package com.selvarex.talk2.home.menudrawer.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.squareup.picasso.Picasso;

public class ProfileDrawerView extends LinearLayout {

    @Bind(R.id.brandx_view_profile_drawer_imageview_profile_picture)
    ImageView mImageViewProfilePicture;

    @Bind(R.id.brandx_view_profile_drawer_textview_virtual_number)
    TextView mTextViewVirtualNumber;

    /**
     * Public, unlike the other fields, so callers can show or hide the get-number and number
     * layouts directly; this class never changes their visibility.
     */
    @Bind(R.id.brandx_view_profile_drawer_layout_get_number)
    public LinearLayout mLayoutGetNumber;

    @Bind(R.id.brandx_view_profile_drawer_layout_number)
    public LinearLayout mLayoutNumber;

    @Bind(R.id.brandx_view_profile_drawer_view_purchase_package_marker)
    View mViewPurchasePackageMarker;

    /**
     * Null until setListener is called; every click method checks it before forwarding.
     */
    private ProfileDrawerListener listener;

    public ProfileDrawerView(Context context) {
        this(context, null);
    }

    private ProfileDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this LinearLayout before binding, because bind looks up the ids
        // among this view's children; in the other order every required lookup would fail.
        inflate(getContext(), R.layout.brandx_view_profile_drawer, this);
        ButterKnife.bind(this);
    }

    public void setListener(ProfileDrawerListener aListener) {
        listener = aListener;
    }

    @OnClick(R.id.brandx_view_profile_drawer_button_buy_package)
    public void onBuyPackageClicked() {
        if (listener != null) {
            listener.onBuyPackage();
        }
    }

    @OnClick(R.id.brandx_view_profile_drawer_linearlayout_check_balance)
    public void onCheckBalanceOptionClicked() {
        if (listener != null) {
            listener.onCheckBalance();
        }
    }

    @OnClick(R.id.brandx_view_profile_drawer_linearlayout_purchase_package)
    public void onPurchasePackageOptionClicked() {
        if (listener != null) {
            listener.onPurchasePackage();
        }
    }

    @OnClick(R.id.brandx_view_profile_drawer_linearlayout_wallet)
    public void onWalletOptionClicked() {
        if (listener != null) {
            listener.onWallet();
        }
    }

    @OnClick(R.id.brandx_view_profile_drawer_linearlayout_voucher)
    public void onVoucherOptionClicked() {
        if (listener != null) {
            listener.onVoucher();
        }
    }

    @OnClick(R.id.brandx_view_profile_drawer_linearlayout_settings)
    public void onSettingsOptionClicked() {
        if (listener != null) {
            listener.onSettings();
        }
    }
    
    public void setProfilePicture(String pictureUrl) {
        // A null or empty URL skips loading and leaves whatever image the view already shows.
        if (!TextUtils.isEmpty(pictureUrl)) {
            // Picasso shows the logo drawable while loading, applies the avatar transformation to
            // the loaded image, and takes no completion callback.
            Picasso.with(getContext())
                    .load(pictureUrl)
                    .placeholder(R.drawable.brandx_ic_talk2_logo)
                    .transform(AvatarPlaceholder.getTransformation())
                    .into(mImageViewProfilePicture, null);
        }
    }

    public void setVirtualNumber(String virtualNumber) {
        // Null and empty input both show "---", so the text never keeps an earlier number.
        if (!TextUtils.isEmpty(virtualNumber)) {
            mTextViewVirtualNumber.setText(virtualNumber);
        } else {
            mTextViewVirtualNumber.setText("---");
        }
    }
    
    /**
     * Sets whether the purchase package marker is visible or not.
     */
    public final void setPurchasePackageMarkerVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden marker takes no space in the layout.
        if (visible) {
            mViewPurchasePackageMarker.setVisibility(View.VISIBLE);
        } else {
            mViewPurchasePackageMarker.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the six option taps, one method per option, each called from the matching click
     * handler above.
     */
    public interface ProfileDrawerListener {
        void onBuyPackage();

        void onCheckBalance();

        void onPurchasePackage();

        void onWallet();

        void onVoucher();

        void onSettings();
    }
}
