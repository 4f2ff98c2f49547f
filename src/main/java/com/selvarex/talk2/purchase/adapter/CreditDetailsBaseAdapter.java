package com.selvarex.talk2.purchase.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AnimationHelper;
import com.selvarex.talk2.common.util.DateFormatter;
import com.selvarex.talk2.common.util.DensityUtils;
import com.selvarex.talk2.data.api.model.Bucket;
import com.selvarex.talk2.data.api.model.CreditDetailAvailment;
import com.selvarex.talk2.data.api.model.Termination;

import java.util.List;

/**
 * The list adapter of the credit detail activity.
 */
public final class CreditDetailsBaseAdapter
    extends BaseAdapter {

  private final LayoutInflater inflater;
  private List<CreditDetailAvailment> availments;
  /**
   * Flag to check if the first item still has to be selected on its first bind.
   */
  private boolean initialSelectionPending;
  /**
   * Reference to the selected holder.
   */
  private ViewHolder selectedHolder;
  /**
   * Position of the selected item, or -1 when nothing is selected.
   */
  private int selectedPosition = -1;
  private Context context;

  /**
   * The constructor for the credit-details base adapter.
   *
   * @param context the context where this adapter is utilized.
   */
  public CreditDetailsBaseAdapter(Context context) {
    // Only the first bind of position 0 after construction selects that item. setAvailments does
    // not reset this.
    initialSelectionPending = true;
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // With no list set, the adapter reports zero rows, so getView is never asked for a position.
    return (availments == null) ? 0 : availments.size();
  }

  @Override
  public Object getItem(int position) {
    return (availments == null) ? null : availments.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row IDs are positions, so they change when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    final ViewHolder holder;
    if (convertView == null) {
      view = inflater.inflate(R.layout.brandx_list_item_credit_detail, null);
      holder = new ViewHolder(view);
      view.setTag(holder);
    } else {
      view = convertView;
      holder = (ViewHolder) view.getTag();
    }

    // Bind the model data
    CreditDetailAvailment availment = availments.get(position);

    // Bind package name.
    String packageName = availment.packageName;
    // An empty or missing name shows the fallback label.
    holder.mTextViewAvailmentName.setText((TextUtils.isEmpty(packageName)) ? "Package"
        : packageName);

    // Bind package expiration.
    String formattedExpiry = DateFormatter.convertDateFormat(availment.expiresAt,
        "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMM hh:mm aa");
    // The source timestamp is read as yyyy-MM-dd'T'HH:mm:ss'Z'. An empty conversion result shows
    // the placeholder instead of a "Valid until" line.
    holder.mTextViewAvailmentExpiry.setText(
        (TextUtils.isEmpty(formattedExpiry)) ? "Expiry" : "Valid until " + formattedExpiry);

    // Bind bucket contents.
    final ViewHolder clickedHolder;
    clickedHolder = holder;
    final int clickedPosition = position;
    View bucketView;
    int bucketCount = availment.buckets.size();
    LinearLayout currentRow = null;
    // Recycled rows still hold the previous item's buckets, so they are cleared before refilling.
    holder.mLinearLayoutBucketContents.removeAllViews();
    for (int bno = 0; bno < bucketCount; bno++) {
      // draw bucket item
      bucketView = createBucketView(availment.buckets.get(bno));
      // Buckets are laid out four per row, and a new row starts at index 0, 4, 8 and so on.
      if (bno % 4 == 0) {
        // add new row
        currentRow = (LinearLayout) inflater.inflate(
            R.layout.brandx_list_item_credit_detail_bucket_row, null);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.mLinearLayoutBucketContents.addView(currentRow, rowParams);
      }
      // A width of 0 with a weight lets the row split its width by weight. A bucket is in the last
      // row when its index is within four of the count rounded up to a multiple of four. With 6
      // buckets that is 8, so indexes 4 and 5 qualify. A lone last item gets weight 4, two items
      // get 2 each, and three items or a full row get 1 each. Earlier rows always get 1.
      LinearLayout.LayoutParams bucketParams = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.WRAP_CONTENT);

      // items of the last row share its width according to how many there are
      if ((Math.ceil((double) bucketCount / 4.0) * 4.0) - bno <= 4) {
        if (bucketCount % 4 == 1) {
          bucketParams.weight = 4;
        } else if (bucketCount % 4 == 2) {
          bucketParams.weight = 2;
        } else {
          bucketParams.weight = 1;
        }
      } else {
        bucketParams.weight = 1;
      }

      if (currentRow != null) {
        currentRow.addView(bucketView, bucketParams);
      }
    }

    // setup the click listener for the cardview.
    holder.mLinearLayoutPackageContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only one package is expanded at a time, so the current one is collapsed and restyled
        // first.
        if (selectedHolder != null) {
          // there is already a selected package. collapse it and revert its style.
          selectedHolder.mCardViewContainer.setCardElevation(
              DensityUtils.dpToPx(context, 0.5f));
          selectedHolder.mLinearLayoutPackageContainer.setBackgroundResource(
              R.drawable.brandx_drawable_selector_background_white_bordered_blue_unchecked);
          AnimationHelper.collapse(
              selectedHolder.mLinearLayoutBucketOverview,
              LinearLayout.LayoutParams.MATCH_PARENT);
        }

        // Clicking the expanded package only collapses it and leaves nothing selected.
        if (clickedHolder == selectedHolder) {
          // this is the selected holder, deselect it.
          selectedHolder = null;
          selectedPosition = -1;
        } else {
          // this is not the selected holder, expand the current one.
          clickedHolder.mCardViewContainer.setCardElevation(
              DensityUtils.dpToPx(context, 1.5f));
          clickedHolder.mLinearLayoutPackageContainer.setBackgroundResource(
              R.drawable.brandx_drawable_selector_background_white_bordered_blue_checked);
          AnimationHelper.expand(
              clickedHolder.mLinearLayoutBucketOverview,
              LinearLayout.LayoutParams.MATCH_PARENT);
          // setup new selection
          selectedHolder = clickedHolder;
          selectedPosition = clickedPosition;
        }
      }
    });

    // If selectionPending
    if (initialSelectionPending && position == 0) {
      // The first item starts expanded without animation, styled as a click would style it. It is
      // recorded as selected so that a later click collapses it.
      initialSelectionPending = false;
      selectedPosition = 0;
    }
    if (position == selectedPosition) {
      holder.mCardViewContainer.setCardElevation(
          DensityUtils.dpToPx(context, 1.5f));
      holder.mLinearLayoutPackageContainer.setBackgroundResource(
          R.drawable.brandx_drawable_selector_background_white_bordered_blue_checked);
      holder.mLinearLayoutBucketOverview.setVisibility(View.VISIBLE);
      selectedHolder = holder;
    } else {
      holder.mCardViewContainer.setCardElevation(
          DensityUtils.dpToPx(context, 0.5f));
      holder.mLinearLayoutPackageContainer.setBackgroundResource(
          R.drawable.brandx_drawable_selector_background_white_bordered_blue_unchecked);
      holder.mLinearLayoutBucketOverview.setVisibility(View.GONE);
      if (selectedHolder == holder) {
        selectedHolder = null;
      }
    }

    return view;
  }

  /**
   * Creates an inflated {@link android.view.View} for the a {@link com.selvarex.talk2.data.api.model.Bucket}.
   *
   * @param bucket the bucket item to create a view from.
   * @return the inflated view of the bucket.
   */
  private View createBucketView(Bucket bucket) {
    View bucketItemView = inflater.inflate(R.layout.brandx_list_item_credit_detail_bucket_item, null);
    String type = bucket.bucketType;
    int credits = bucket.credits;
    List<Termination> terminations = bucket.terminations;
    BucketListItem bucketView = new BucketListItem(bucketItemView);

    // Only voice and sms buckets get an amount; other types leave the text as inflated. A credit
    // value of -9999 is shown as Unlimited instead of a number.
    if ("voice".equals(type)) {
      // voice
      if (credits == -9999) bucketView.mTextViewBucketAmount.setText("Unlimited MIN");
      else bucketView.mTextViewBucketAmount.setText(credits + " MIN");
    } else if ("sms".equals(type)) {
      // sms
      if (credits == -9999) bucketView.mTextViewBucketAmount.setText("Unlimited SMS");
      else bucketView.mTextViewBucketAmount.setText(credits + " SMS");
    }

    // termination text.
    StringBuilder sb = new StringBuilder();
    // Names are joined with ", " with no separator after the item at the last index. An empty list
    // gives empty text.
    for (Termination t : terminations) {
      sb.append(t.name);
      if (terminations.indexOf(t) == terminations.size() - 1) {
        break;
      }
      sb.append(", ");
    }
    bucketView.mTextViewBucketTermination.setText(sb.toString());
    return bucketItemView;
  }

  /**
   * Sets the credit details.
   *
   * @param availments the {@link java.util.List} of {@link com.selvarex.talk2.data.api.model.CreditDetailAvailment}.
   */
  public void setAvailments(List<CreditDetailAvailment> availments) {
    this.availments = availments;
    // Redraws the list. Passing null shows no rows.
    notifyDataSetChanged();
  }

  /**
   * ViewHolder class for {@link com.selvarex.talk2.purchase.adapter.CreditDetailsBaseAdapter}.
   */
  static class ViewHolder {

    @Bind(R.id.brandx_list_item_credit_detail_cardview_package_container)
    CardView mCardViewContainer;
    /**
     * The view group that contains information about the selected item.
     */
    @Bind(R.id.brandx_list_item_credit_detail_linearlayout_package_container)
    LinearLayout mLinearLayoutPackageContainer;
    @Bind(R.id.brandx_list_item_credit_detail_textview_package_name)
    TextView mTextViewAvailmentName;
    @Bind(R.id.brandx_list_item_credit_detail_textview_expiry)
    TextView mTextViewAvailmentExpiry;

    /**
     * The view group wrapper for the details.
     */
    @Bind(R.id.brandx_list_item_credit_detail_linearlayout_buckets_overview)
    LinearLayout mLinearLayoutBucketOverview;

    @Bind(R.id.brandx_list_item_credit_detail_linearlayout_bucket_contents)
    LinearLayout mLinearLayoutBucketContents;

    ViewHolder(View view) {
      ButterKnife.bind(this, view);
    }
  }

  /**
   * Holder for one bucket cell inside a package row.
   */
  static class BucketListItem {

    @Bind(R.id.brandx_list_item_credit_detail_bucket_textview_amount)
    TextView mTextViewBucketAmount;
    @Bind(R.id.brandx_list_item_credit_detail_bucket_textview_termination)
    TextView mTextViewBucketTermination;

    BucketListItem(View view) {
      ButterKnife.bind(this, view);
    }
  }

}
