/*
 * Shows one card per TalkPackage in a RecyclerView. Each card takes its price from productDetails,
 * and its button reads claim when purchases holds an entry under the package name and buy
 * otherwise. Callers fill packages and both maps before binding, and button taps go to the
 * optional listener. selectedHolder tracks the one expanded card. onBindViewHolder collapses it
 * when its holder is rebound and expands position 0 once while selectFirst is set. A tap on a card
 * collapses the open card and expands the tapped one, unless the tapped card was already open.
 */
package com.selvarex.talk2.purchase.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AnimationHelper;
import com.selvarex.talk2.common.util.DensityUtils;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.data.api.model.Bucket;
import com.selvarex.talk2.data.api.model.TalkPackage;
import com.selvarex.talk2.inappbilling.utility.IabProduct;
import com.selvarex.talk2.inappbilling.utility.InAppPurchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List Adapter that will hold the list of Talk Packages to display in {@link RecyclerView}.
 */
public class TalkPackageAdapter extends RecyclerView.Adapter {

  private static final String TAG = TalkPackageAdapter.class.getSimpleName();

  /**
   * Keyed by TalkPackage.name. onBindViewHolder reads price from the entry without a null check,
   * so every package in packages needs an entry here.
   */
  public Map<String, IabProduct> productDetails;
  /**
   * Keyed by TalkPackage.name. A present entry marks that package as owned and turns its button
   * into claim.
   */
  public Map<String, InAppPurchase> purchases;
  public List<TalkPackage> packages;

  public PackageActionListener listener;

  /**
   * Starts true and is cleared the first time position 0 is bound, so the first card auto-expands
   * only once unless a caller sets this again.
   */
  public boolean selectFirst;

  final Context context;

  /**
   * The single holder whose details panel is expanded, or null when none is. Both onBindViewHolder
   * and every card's click listener read and replace it.
   */
  Holder selectedHolder;

  public TalkPackageAdapter(final Context context) {
    this.context = context;
    productDetails = new HashMap<>();
    purchases = new HashMap<>();
    packages = new ArrayList<>();
    selectFirst = true;
  }

  @Override public int getItemCount() {
    return packages.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int type) {
    View view =
        LayoutInflater.from(context).inflate(R.layout.brandx_list_item_package, viewGroup, false);

    return new Holder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    final TalkPackage talkPackage = packages.get(position);
    final IabProduct productDetail = productDetails.get(talkPackage.name);
    final InAppPurchase purchase = purchases.get(talkPackage.name);

    final Holder viewHolder = (Holder) holder;

    new StringBuilder("Talk Package: ").append(talkPackage.name);
    Logger2.logVerbose(TAG);

    viewHolder.mTextViewName.setText(talkPackage.packageLabel);
    viewHolder.mTextViewPrice.setText(productDetail.price);
    viewHolder.mTextViewPackageContents.setText(buildContentsSummary(talkPackage));
    viewHolder.mTextViewDescription.setText(talkPackage.description);

    // Both branches set the inner background, the button text and the button listener. A recycled
    // holder therefore keeps nothing from the row it showed before.
    if (purchase != null) {
      viewHolder.mLinearLayoutInnerPackageContainer.setBackgroundResource(
          R.drawable.brandx_drawable_background_pale_grey_rounded_default);
      viewHolder.mButtonBuy.setText(R.string.brandx_string_label_claim_package);
      viewHolder.mButtonBuy.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (listener != null) {
            listener.onClaimPackage(purchase);
          }
        }
      });
    } else {
      viewHolder.mLinearLayoutInnerPackageContainer.setBackgroundColor(
          ContextCompat.getColor(context, R.color.brandx_color_transparent));
      viewHolder.mButtonBuy.setText(R.string.brandx_string_label_buy_package);
      viewHolder.mButtonBuy.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          if (listener != null) {
            listener.onBuyPackage(talkPackage, productDetail);
          }
        }
      });
    }

    // A recycled holder must not carry the expanded state of the package it showed before.
    if (viewHolder == selectedHolder) {
      viewHolder.mCardViewContainer.setCardElevation(DensityUtils.dpToPx(context, 0.5f));
      viewHolder.mLinearLayoutPackageContainer.setBackgroundResource(
          R.drawable.brandx_drawable_selector_background_white_bordered_blue_unchecked);
      viewHolder.mLinearLayoutPackageDetails.setVisibility(View.GONE);
      selectedHolder = null;
    }

    // Runs after the reset above, so position 0 ends up expanded even when its holder was the
    // previously selected one.
    if (selectFirst && position == 0) {
      selectFirst = false;

      viewHolder.mCardViewContainer.setCardElevation(DensityUtils.dpToPx(context, 1.5f));
      viewHolder.mLinearLayoutPackageContainer.setBackgroundResource(
          R.drawable.brandx_drawable_selector_background_white_bordered_blue_checked);
      viewHolder.mLinearLayoutPackageDetails.setVisibility(View.VISIBLE);
      selectedHolder = viewHolder;
    }

    // The open card, if any, is collapsed first with a 150 animation and set back to 0.5dp
    // elevation. If the tapped card was the open one, selection becomes null. Otherwise the tapped
    // card is raised to 1.5dp, given the checked background and expanded, and it becomes
    // selectedHolder.
    viewHolder.mLinearLayoutPackageContainer.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (selectedHolder != null) {
          selectedHolder.mCardViewContainer.setCardElevation(DensityUtils.dpToPx(context, 0.5f));
          selectedHolder.mLinearLayoutPackageContainer.setBackgroundResource(
              R.drawable.brandx_drawable_selector_background_white_bordered_blue_unchecked);
          Animation animation =
              AnimationHelper.collapseAnimation(selectedHolder.mLinearLayoutPackageDetails, 150);
          selectedHolder.mLinearLayoutPackageDetails.startAnimation(animation);
        }

        if (viewHolder == selectedHolder) {
          selectedHolder = null;
        } else {
          viewHolder.mCardViewContainer.setCardElevation(DensityUtils.dpToPx(context, 1.5f));
          viewHolder.mLinearLayoutPackageContainer.setBackgroundResource(
              R.drawable.brandx_drawable_selector_background_white_bordered_blue_checked);
          Animation animation =
              AnimationHelper.expandAnimation(viewHolder.mLinearLayoutPackageDetails, 150);
          viewHolder.mLinearLayoutPackageDetails.startAnimation(animation);
          selectedHolder = viewHolder;
        }
      }
    });
  }

  /**
   * Sums credits of voice buckets and of sms buckets separately, matching the type
   * case-insensitively and ignoring other types. A credit of -9999 sticks: that total stays -9999,
   * later buckets are not added, and its label becomes the Unli text. For example, voice 30, voice
   * 20 and sms 100 give "50 minutes voice, 100 SMS", while voice 30 then voice -9999 with no sms
   * give "Unli minutes voice".
   */
  private static String buildContentsSummary(TalkPackage talkPackage) {

    int minutes = 0;
    int sms = 0;

    for (Bucket bucket : talkPackage.buckets) {

      if ("voice".equalsIgnoreCase(bucket.bucketType)) {
        if (bucket.credits == -9999) {
          minutes = -9999;
        } else if (minutes != -9999) {
          minutes += bucket.credits;
        }
      } else if ("sms".equalsIgnoreCase(bucket.bucketType)) {
        if (bucket.credits == -9999) {
          sms = -9999;
        } else if (sms != -9999) {
          sms += bucket.credits;
        }
      }
    }

    String voiceLabel = "Unli minutes voice";
    String smsLabel = "Unli SMS";

    if (minutes != -9999) {
      voiceLabel = minutes + " minutes voice";
    }

    if (sms != -9999) {
      smsLabel = sms + " SMS";
    }

    // The default is the SMS label alone, which is used whenever minutes is 0, even if sms is also
    // 0 (giving "0 SMS"). A nonzero minutes value, including -9999, replaces it with the voice
    // label and appends the SMS label only when sms is nonzero; for example, 60 minutes and 0 sms
    // give "60 minutes voice".
    StringBuilder summary = new StringBuilder(smsLabel);

    if (minutes != 0) {

      summary.setLength(0);
      summary.append(voiceLabel);

      if (sms != 0) {
        summary.append(", ");
        summary.append(smsLabel);
      }
    }

    return summary.toString();
  }

  /**
   * Holds one card's views. The constructor binds every field before onBindViewHolder reads them.
   */
  class Holder extends RecyclerView.ViewHolder {
    @Bind(R.id.brandx_list_item_package_cardview_container) CardView
        mCardViewContainer;
    @Bind(R.id.brandx_list_item_package_linearlayout_container) LinearLayout
        mLinearLayoutPackageContainer;
    @Bind(R.id.brandx_list_item_package_linearlayout_inner_container)
    LinearLayout mLinearLayoutInnerPackageContainer;
    @Bind(R.id.brandx_list_item_package_textview_name) TextView
        mTextViewName;
    @Bind(R.id.brandx_list_item_package_textview_price) TextView
        mTextViewPrice;
    @Bind(R.id.brandx_list_item_package_textview_package_contents)
    TextView mTextViewPackageContents;
    @Bind(R.id.brandx_list_item_package_textview_description) TextView
        mTextViewDescription;
    @Bind(R.id.brandx_list_item_package_linearlayout_details) LinearLayout
        mLinearLayoutPackageDetails;
    @Bind(R.id.brandx_list_item_package_button_buy) Button
        mButtonBuy;

    public Holder(View v) {
      super(v);
      ButterKnife.bind(this, v);
    }
  }

  /**
   * Receives card button taps. The adapter skips the call while listener is null.
   */
  public interface PackageActionListener {

    void onBuyPackage(TalkPackage talkPackage, IabProduct iabProduct);

    void onClaimPackage(InAppPurchase purchase);
  }
}
