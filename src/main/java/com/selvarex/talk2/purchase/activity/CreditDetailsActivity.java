/*
 * Shows the user's SMS and voice credit totals and a list of credit availments. onCreate builds
 * the list with a last-updated header and shows whatever list the session manager has cached.
 * onStart and the refresh button show a progress layout and ask ApiRequester for fresh details and
 * status. Replies arrive as broadcasts in handleBroadcast, which switches the visible state
 * layout, fills the adapter and totals from the intent or from session preferences, and refreshes
 * both last-updated labels. showView keeps at most one of the empty, retry and progress layouts
 * visible.
 */
package com.selvarex.talk2.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.data.api.model.CreditDetailAvailment;
import com.selvarex.talk2.data.api.response.AvailmentsResponse;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.purchase.adapter.CreditDetailsBaseAdapter;

import java.util.List;

public class CreditDetailsActivity extends SipBaseActivity
{
    @Bind(R.id.brandx_activity_credit_details_textview_sms_total)
    TextView                      mTextViewSmsTotal;
    @Bind(R.id.brandx_activity_credit_details_textview_voice_total)
    TextView                      mTextViewVoiceTotal;
    @Bind(R.id.brandx_activity_credit_details_listview_credit_availments)
    ListView                      mCreditAvailmentsListView;
    @Bind(R.id.brandx_activity_credit_details_linear_layout_progress)
    LinearLayout                  mLinearLayoutProgress;
    @Bind(R.id.brandx_activity_credit_details_linear_layout_empty)
    LinearLayout                  mLinearLayoutEmptyCreditDetails;
    @Bind(R.id.brandx_activity_credit_details_linearlayout_retry)
    LinearLayout                  mLinearLayoutRetry;
    /**
     * Created in onCreate; the cached list and each availments broadcast are pushed into it
     * through setAvailments.
     */
    private CreditDetailsBaseAdapter     creditDetailsAdapter;
    @Bind(R.id.brandx_list_item_credit_detail_header_textview_last_updated)
    TextView mTextViewLastUpdatedEmpty;
    /**
     * List header label. Every update writes the same text here and to mTextViewLastUpdatedEmpty,
     * so the time matches whichever state is showing.
     */
    private TextView headerLastUpdatedTextView;

    private static final String TAG = CreditDetailsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_credit_details);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        View view = getLayoutInflater().inflate(R.layout.brandx_list_item_credit_detail_header, null);
        headerLastUpdatedTextView = (TextView) view.findViewById(R.id.brandx_list_item_credit_detail_header_textview_last_updated);
        headerLastUpdatedTextView.setText(getLastUpdatedText());
        mTextViewLastUpdatedEmpty.setText(getLastUpdatedText());

        // The header is added before setAdapter, which older platform versions require for list
        // headers.
        mCreditAvailmentsListView.addHeaderView(headerLastUpdatedTextView);
        creditDetailsAdapter = new CreditDetailsBaseAdapter(this);
        mCreditAvailmentsListView.setAdapter(creditDetailsAdapter);

        // Shows the cached data right away; the fresh request in onStart then replaces it when its
        // broadcast arrives.
        showCreditDetails();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Runs each time the screen becomes visible, so returning to it triggers a new fetch.
        requestForCreditDetails();
    }

    @Override
    public final void launchUpdater()
    {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                //Handle actionbar back button
                LogUtil.log(TAG, "onClick", "CreditDetails - Back Button");
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the state from the cached list: null shows the retry layout, an empty list shows the
     * empty layout, and otherwise the adapter is filled and the list shown.
     */
    private void showCreditDetails()
    {
        List<CreditDetailAvailment> creditDetailAvailments = getSessionManager().getCreditDetailsList();
        if (creditDetailAvailments != null)
        {
            if (creditDetailAvailments.size() > 0)
            {
                creditDetailsAdapter.setAvailments(creditDetailAvailments);
                showView(mCreditAvailmentsListView);
            }
            else
            {
                showView(mLinearLayoutEmptyCreditDetails);
            }
        }
        else
        {
            showView(mLinearLayoutRetry);
        }
    }

    /**
     * Hides the three state layouts, then shows the given view, so after each call at most one of
     * those three is visible.
     */
    private void showView(View view)
    {
        mLinearLayoutEmptyCreditDetails.setVisibility(View.GONE);
        mLinearLayoutRetry.setVisibility(View.GONE);
        mLinearLayoutProgress.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the stored time in milliseconds, with -1 when the key is missing, which yields "--".
     * Otherwise the time is formatted relative to now at minute resolution, for example "last
     * updated 5 minutes ago" for a time five minutes back.
     */
    private String getLastUpdatedText()
    {
        long lastUpdate = getSessionManager().prefs.getLong("credit_details_last_update", -1L);
        String lastUpdatedText = "--";
        if (lastUpdate > -1L)
        {
            lastUpdatedText = "last updated " + DateUtils.getRelativeTimeSpanString(lastUpdate, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        }
        return lastUpdatedText;
    }

    @OnClick(R.id.brandx_activity_credit_details_text_view_refresh)
    public void requestForCreditDetails()
    {
        // Progress is shown first. Both fetches return nothing here; their results come back
        // through handleBroadcast.
        showView(mLinearLayoutProgress);
        ApiRequester.getInstance().fetchCreditDetails();
        ApiRequester.getInstance().fetchCreditsStatus();
    }

    @OnClick(R.id.brandx_activity_credit_details_buy_package)
    public void onBuyPackagesClicked()
    {
        startActivity(new Intent(this, PurchasePackagesActivity.class));
    }

    /**
     * Runs only if the superclass did not handle the intent. A missing result code reads as 0 and
     * falls to the default branch. The method returns false after codes 8, 7, -7 and -8, and true
     * for every other code or when the superclass handled the intent.
     */
    @Override
    protected final boolean handleBroadcast(Intent intent)
    {
        if (!super.handleBroadcast(intent))
        {
            int resultCode = intent.getIntExtra("Broadcaster.RESULT_CODE", 0);
            switch (resultCode)
            {
                // availments received
                case 8:
                    AvailmentsResponse availmentsResponse = new AvailmentsResponse();
                    availmentsResponse.success = intent.getStringExtra("success");
                    // The list comes from the parcelable "availments" extra of the broadcast, not
                    // from the session cache.
                    availmentsResponse.availments = intent.getParcelableArrayListExtra("availments");
                    List<CreditDetailAvailment> creditDetailAvailments = availmentsResponse.availments;
                    // Here both null and empty lists show the empty layout, whereas
                    // showCreditDetails shows retry for null.
                    if (creditDetailAvailments != null && creditDetailAvailments.size() > 0)
                    {
                        showView(mCreditAvailmentsListView);
                        creditDetailsAdapter.setAvailments(creditDetailAvailments);
                    }
                    else
                    {
                        showView(mLinearLayoutEmptyCreditDetails);
                    }
                    // Both labels are re-read from preferences after any availments result, empty
                    // or not.
                    headerLastUpdatedTextView.setText(getLastUpdatedText());
                    mTextViewLastUpdatedEmpty.setText(getLastUpdatedText());
                    break;
            
                // credit totals updated
                case 7:
                case -7:
                    // Totals come from preferences, not the intent. Missing keys default to 0,
                    // which shows "0 mins" and "0 SMS".
                    int voiceCredits = getSessionManager().prefs.getInt("voice_bucket", 0);
                    int smsCredits = getSessionManager().prefs.getInt("sms_bucket", 0);
            
                    // -1 means unknown, -9999 means unlimited
                    String voiceText = voiceCredits == -1 ? "- mins" : (voiceCredits == -9999 ? "Unli mins" : (voiceCredits == 1 ? "1 min" : voiceCredits + " mins"));
                    String smsText = smsCredits == -1 ? "- SMS" : (smsCredits == -9999 ? "Unli SMS" : smsCredits + " SMS");
            
                    // Worked values: voice 1 gives "1 min" and 30 gives "30 mins"; SMS has no
                    // singular form, so 1 gives "1 SMS".
                    mTextViewSmsTotal.setText(smsText);
                    mTextViewVoiceTotal.setText(voiceText);
                    break;
            
                // Refreshes both labels and re-shows the cached list, which brings up the retry
                // layout if the cache is null.
                case -8:
                    headerLastUpdatedTextView.setText(getLastUpdatedText());
                    mTextViewLastUpdatedEmpty.setText(getLastUpdatedText());
                    showCreditDetails();
                    break;

                default:
                    return true;
            }
            return false;
        }
        return true;
    }
}
