/*
 * Shows purchasable talk packages as tabbed category pages and lets the user buy one, either
 * through a web payment page or through in-app billing. `onCreate` binds the views and builds the
 * pager adapter, the payment-method dialog and a progress dialog. `onStart` triggers a single
 * package fetch through ApiRequester, and every server result comes back as a broadcast that
 * `handleBroadcast` dispatches by result code. A package list builds one page per category and
 * then queries billing inventory, so each page gets prices and existing purchases before the tabs
 * appear. A purchase receipt is sent to the server, and the claim outcome arrives as another
 * broadcast that opens AvailedPackageActivity or shows an error and reloads.
 */
package com.selvarex.talk2.purchase.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.data.api.response.PackageCategoriesResponse;
import com.selvarex.talk2.data.api.model.AvailedEPinPackage;
import com.selvarex.talk2.data.api.model.PackageCategory;
import com.selvarex.talk2.data.api.model.TalkPackage;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.inappbilling.purchase.BillingManager;
import com.selvarex.talk2.inappbilling.utility.IabProduct;
import com.selvarex.talk2.inappbilling.utility.InAppPurchase;
import com.selvarex.talk2.purchase.adapter.PackageCategoryPagerAdapter;
import com.selvarex.talk2.purchase.adapter.TalkPackageAdapter;
import com.selvarex.talk2.purchase.fragment.PackageCategoryView;
import com.selvarex.talk2.purchase.view.PackagePaymentMethodDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchasePackagesActivity extends SipBaseActivity
{
    static final String logTag = PurchasePackagesActivity.class.getSimpleName();

    /**
     * These fields stay null until `ButterKnife.bind` in `onCreate` fills them through the
     * generated ViewBinder, so no method may touch them before that call.
     */
    @Bind(R.id.brandx_activity_purchase_package_text_view_unclaimed_credits) TextView mTextViewUnclaimedCredits;

    /**
     * The refresh panel holds the error image, the error text and the reload link, and is shown
     * both for no internet and for no packages. The progress panel is shown only while a fetch is
     * in flight.
     */
    @Bind(R.id.brandx_activity_purchase_package_linear_layout_refresh)      LinearLayout mLinearLayoutRefresh;
    @Bind(R.id.brandx_activity_purchase_package_image_view_error)           ImageView    mErrorImageView;
    @Bind(R.id.brandx_activity_purchase_package_text_view_error)            TextView     mErrorTextView;
    @Bind(R.id.brandx_activity_purchase_package_linear_layout_progress)     LinearLayout mLinearLayoutProgress;

    @Bind(R.id.brandx_activity_purchase_package_viewpager_container)      ViewPager    mViewPagerContainer;
    @Bind(R.id.brandx_activity_purchase_package_tablayout_categories)     TabLayout    mTabLayoutCategories;

    /**
     * Shown whenever a receipt is sent to the server. It is dismissed only by `handleBroadcast`,
     * on result code 13 or -13.
     */
    ProgressDialog progressDialog;
    /**
     * Used for inventory queries and to route billing activity results in `onActivityResult`.
     */
    BillingManager billingHelper;
    PackagePaymentMethodDialog paymentMethodDialog;
    /**
     * The adapter's `categories` and `titles` lists are cleared and refilled on every successful
     * package load.
     */
    PackageCategoryPagerAdapter categoryAdapter;
    /**
     * Stops `onStart` from refetching each time the activity becomes visible. It is reset to false
     * after a successful claim, so returning from AvailedPackageActivity loads a fresh list.
     */
    private boolean packagesRequested;
    /**
     * One listener instance is shared by every category page's TalkPackageAdapter.
     */
    private TalkPackageAdapter.PackageActionListener packageSelectionListener;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brandx_activity_purchase_package);
        // Binding must follow `setContentView`, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        billingHelper = BillingManager.getInstance(this);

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

        // Set-up the adapter for category pages.
        categoryAdapter = new PackageCategoryPagerAdapter(this);
        mViewPagerContainer.setAdapter(categoryAdapter);
        // Keeps up to two pages on each side of the current one alive, so nearby category pages
        // are not rebuilt when swiping.
        mViewPagerContainer.setOffscreenPageLimit(2);
        mTabLayoutCategories.setupWithViewPager(mViewPagerContainer);
        
        // The listener refers to `paymentMethodDialog` and `progressDialog`, which are assigned
        // later in `onCreate`. It only uses them in response to user taps, which happen after
        // `onCreate` has finished.
        packageSelectionListener = new TalkPackageAdapter.PackageActionListener()
        {
            @Override
            public void onBuyPackage(TalkPackage selectedPackage, IabProduct defaultProduct)
            {
                LogUtil.log(logTag, "onClick", "PurchasePackages - Buy ListItem");

                // Show the dialog.
                paymentMethodDialog.show();
                paymentMethodDialog.selectedPackage  = selectedPackage;
                paymentMethodDialog.billingProduct   = defaultProduct;
            }

            // Availing Package via Purchase***********************************************************
            @Override
            public void onClaimPackage(InAppPurchase purchase)
            {
                // An existing InAppPurchase goes straight to the server as a receipt. The blocking
                // dialog stays up until broadcast 13 or -13 reports the outcome.
                progressDialog.show();
                ApiRequester.getInstance().processReceipt(purchase);
            }
        };

        // Payment Method Dialog.
        paymentMethodDialog = new PackagePaymentMethodDialog(this, new PackagePaymentMethodDialog.PaymentMethodListener() {
            @Override
            public void onPackageSelected(TalkPackage selectedPackage) {
                // The registered number is needed to build the payment URL. If none is stored,
                // this throws IllegalStateException, and nothing in this callback catches it.
                String inputNumber = AppPreferences.getInstance(PurchasePackagesActivity.this).getInputNumber();
                if (TextUtils.isEmpty(inputNumber)) {
                    throw new IllegalStateException("Unable to find registeredNumber");
                }
                // In a query string a literal '+' decodes as a space, so it is percent-encoded:
                // "+441234" becomes "%2B441234".
                inputNumber = inputNumber.replace("+", "%2B");

                // The custom parameter is joined with '&', which gives a well-formed query only
                // when `refUrl` already contains a '?'. For example,
                // "<refUrl>&custom=talk2:%2B441234".
                String targetUrl = selectedPackage.refUrl + "&custom=talk2:" + inputNumber;

                Map<String, Object> eventParams = new HashMap<>();
                eventParams.put("PURCHASE-PKG-Selected-Name",     selectedPackage.name);
                eventParams.put("PURCHASE-PKG-Selected-Price",    selectedPackage.price);
                // The currency is logged as the fixed value "USD", whatever the package.
                eventParams.put("PURCHASE-PKG-Selected-Currency", "USD");
                Analytics.logEventWithParams("PURCHASE-PKG-Selected-PKG", eventParams);

                Intent intent = new Intent(PurchasePackagesActivity.this, PurchasePaypalActivity.class);
                intent.putExtra(PurchasePaypalActivity.EXTRA_TARGET_URL_KEY, targetUrl);
                startActivity(intent);
            }

            @Override
            public void onBillingProductSelected(IabProduct iabProduct) {
                // The purchase flow gets this activity and request code 1. `onActivityResult`
                // below hands every result to the billing helper first, so the flow can complete.
                BillingManager.getInstance(PurchasePackagesActivity.this).launchPurchaseFlow(PurchasePackagesActivity.this, iabProduct, 1, new BillingManager.PurchaseListener() {
                    @Override
                    public void onSuccess(InAppPurchase purchase) {
                        // This is the same path as claiming an unclaimed purchase: show the
                        // blocking dialog and send the receipt to the server.
                        progressDialog.show();
                        ApiRequester.getInstance().processReceipt(purchase);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

        // Progress Dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.brandx_string_purchase_package_progress_dialog_availing_package_title);
        progressDialog.setMessage(this.getString(R.string.brandx_string_progress_dialog_default_message));
        // The user cannot dismiss the dialog while a receipt is processing; only the broadcast
        // handler closes it.
        progressDialog.setCancelable(false);

        packagesRequested = false;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // `onStart` runs every time the activity returns to the foreground. The flag limits the
        // fetch to the first start and to starts after a successful claim.
        if (!packagesRequested)
        {
            packagesRequested = true;
            loadPackages();
        }
    }

    // Methods to handle Broadcasts************************************************************************************************************************************************************************
    @Override
    protected final boolean handleBroadcast(Intent intent)
    {
        // The base class sees every broadcast first, and result codes are handled here only when
        // it declines. The method returns true in all cases, so unknown codes are also reported as
        // handled.
        if (!super.handleBroadcast(intent))
        {
            // An intent with no result code defaults to 0, which matches no case below.
            switch (intent.getIntExtra("Broadcaster.RESULT_CODE", 0))
            {
                // Result -13 means receipt processing failed. The package list is reloaded so
                // prices and the unclaimed-credits state are fetched again.
                case -13:
                {
                    progressDialog.dismiss();
                    Toast.makeText(this, R.string.brandx_string_spiel_package_availing_error, Toast.LENGTH_SHORT).show();
                    refreshPackages();
                    break;
                }
                case 13:
                {
                    progressDialog.dismiss();
                    AvailedEPinPackage availedPackage = AvailedEPinPackage.fromIntent(intent);

                    // A claim result without a package name counts as already availed: the user
                    // sees a toast and the list reloads.
                    if (availedPackage.packageName != null)
                    {
                        // Reset here so that `onStart` fetches the list again when the user comes
                        // back from AvailedPackageActivity.
                        packagesRequested = false;

                        Intent availeIntent = new Intent(this, AvailedPackageActivity.class);
                        availeIntent.putExtra("Intent Key SMS", availedPackage.smsBucket);
                        availeIntent.putExtra("Intent Key Min", availedPackage.voiceBucket);
                        startActivity(availeIntent);
                    }
                    else
                    {
                        Toast.makeText(this, R.string.brandx_string_spiel_package_already_availed, Toast.LENGTH_SHORT).show();
                        refreshPackages();
                    }
                    break;
                }
                // Result -18 means the package fetch failed. It shows the same delayed error as an
                // empty list.
                case -18:
                {
                    showNoPackagesError();
                    break;
                }
                case 18:
                {
                    // The response is rebuilt from the "success" and "package_categories" extras.
                    // Only the category list is checked below; `success` is never read.
                    PackageCategoriesResponse response = new PackageCategoriesResponse();
                    response.success = intent.getStringExtra("success");
                    response.packageCategories = intent.getParcelableArrayListExtra("package_categories");

                    // Handle empty package list.
                    List<PackageCategory> categories = response.packageCategories;
                    // For a null or empty list, nothing else is updated, and the tabs stay hidden
                    // from `loadPackages` until the error appears.
                    if (categories == null || categories.size() <= 0)
                    {
                        showNoPackagesError();
                        break;
                    }

                    // Fill up package categories.
                    categoryAdapter.categories.clear();
                    categoryAdapter.titles.clear();
                    for (PackageCategory packageCategory : categories)
                    {
                        // Every load creates a fresh page view per category, using the adapter's
                        // context.
                        PackageCategoryView categoryView = new PackageCategoryView(categoryAdapter.context);
                        categoryAdapter.categories.add(categoryView);
                        categoryAdapter.titles.add(packageCategory.categoryName);
                        categoryAdapter.notifyDataSetChanged();

                        String description = packageCategory.categoryDescription;
                        // A null or empty description hides the description view completely
                        // instead of leaving a blank line.
                        if (TextUtils.isEmpty(description))
                        {
                            categoryView.mTextViewDescription.setVisibility(View.GONE);
                            categoryView.mTextViewDescription.setText("");
                        }
                        else
                        {
                            categoryView.mTextViewDescription.setVisibility(View.VISIBLE);
                            categoryView.mTextViewDescription.setText(description);
                        }

                        new StringBuilder("Package Category: ").append(packageCategory.categoryName).append(" Size ")
                                .append(packageCategory.packages.size());
                        Logger2.logVerbose(PackageCategoryView.TAG);

                        TalkPackageAdapter packageAdapter = categoryView.adapter;
                        // Each page's adapter gets the shared activity listener, so buy and claim
                        // taps from any tab reach the same dialogs.
                        packageAdapter.listener = packageSelectionListener;
                        packageAdapter.notifyDataSetChanged();

                        // The package list is replaced rather than appended, so repeated loads do
                        // not duplicate entries.
                        packageAdapter.packages.clear();
                        packageAdapter.packages.addAll(packageCategory.packages);
                        packageAdapter.selectFirst = true;
                        packageAdapter.notifyDataSetChanged();
                    }

                    // Load pricing information and show categories.
                    List<String> packageSkus = new ArrayList<>();
                    for (PackageCategory packageCategory : categories)
                    {
                        packageSkus.addAll(getPackageNames(packageCategory.packages));
                    }

                    // The listener runs once billing has answered, possibly well after this
                    // broadcast handler has returned.
                    billingHelper.queryInventory(packageSkus, null, new BillingManager.InventoryListener() {
                        @Override
                        public void onInventoryLoaded(List<IabProduct> productDetails, List<InAppPurchase> purchases) {
                            // Any purchase billing reports makes the unclaimed-credits label
                            // visible. No purchases hides it.
                            if (purchases != null && purchases.size() > 0) {
                                mTextViewUnclaimedCredits.setVisibility(View.VISIBLE);
                            } else {
                                mTextViewUnclaimedCredits.setVisibility(View.GONE);
                            }

                            for (PackageCategoryView categoryView : categoryAdapter.categories) {
                                TalkPackageAdapter packageAdapter = categoryView.adapter;

                                // Every page's adapter receives the full product and purchase maps
                                // keyed by SKU, not just its own packages. A later entry with the
                                // same SKU overwrites an earlier one.
                                packageAdapter.productDetails.clear();
                                for (int i = 0; i < productDetails.size(); i++) {
                                    IabProduct product = productDetails.get(i);
                                    packageAdapter.productDetails.put(product.sku, product);
                                }

                                packageAdapter.purchases.clear();
                                for (int i = 0; i < purchases.size(); i++) {
                                    InAppPurchase purchase = purchases.get(i);
                                    packageAdapter.purchases.put(purchase.sku, purchase);
                                }

                                packageAdapter.selectFirst = true;
                                packageAdapter.notifyDataSetChanged();
                            }

                            // Show the categories after a short delay.
                            final Handler handler = new Handler();
                            // The Handler posts to the looper of the thread running this callback.
                            // After 1000 ms it hides the progress and refresh panels and reveals
                            // the tabs and pager.
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mTabLayoutCategories.setVisibility(View.VISIBLE);
                                    mViewPagerContainer.setVisibility(View.VISIBLE);

                                    mLinearLayoutRefresh.setVisibility(View.GONE);
                                    mLinearLayoutProgress.setVisibility(View.GONE);
                                }
                            }, 1000);
                        }
                    });
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Overridden with an empty body, so the base class's updater does nothing on this screen.
     */
    @Override
    public final void launchUpdater()
    {
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The billing manager's inner helper sees every activity result first. Only results it
        // does not consume reach the superclass.
        if (!billingHelper.billingHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Options Menu methods********************************************************************************************************************************************************************************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            // The toolbar's up arrow behaves like back. The item is still passed on to the
            // superclass, whose return value is used.
            case android.R.id.home: {
                LogUtil.log(logTag, "onClick", "PurchasePackages - Back Button");
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    // Refresh Package Categories. ************************************************************************************************************************************************************************
    private void loadPackages()
    {
        // Verify if there is Internet.
        if (NetworkUtils2.isOnline(this))
        {
            mTabLayoutCategories.setVisibility(View.GONE);
            mViewPagerContainer.setVisibility(View.GONE);

            mLinearLayoutRefresh.setVisibility(View.GONE);
            mLinearLayoutProgress.setVisibility(View.VISIBLE);

            // Get packages.
            ApiRequester.getInstance().fetchPurchasablePackages();
        }
        else
        {
            // When offline, the no-internet error shows at once and no request is made.
            // `packagesRequested` stays true, so only the reload link retries.
            mErrorImageView.setImageResource(R.drawable.brandx_ic_no_internet_connection);
            mErrorTextView.setText(R.string.brandx_string_label_you_have_no_internet_connection);

            mTabLayoutCategories.setVisibility(View.GONE);
            mViewPagerContainer.setVisibility(View.GONE);

            mLinearLayoutRefresh.setVisibility(View.VISIBLE);
            mLinearLayoutProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Maps packages to their names in list order; an empty list gives an empty result. The log tag
     * is written once per package.
     */
    private static List<String> getPackageNames(List<TalkPackage> packages)
    {
        List<String> packageNames = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++)
        {
            TalkPackage talkPackage = packages.get(i);
            packageNames.add(talkPackage.name);

            Logger2.logVerbose(logTag);
        }
        return packageNames;
    }

    /**
     * The error replaces the progress panel 1000 ms after the failed or empty response, matching
     * the delay used when revealing content.
     */
    private void showNoPackagesError()
    {
        // Show the error state after a short delay.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mErrorImageView.setImageResource(R.drawable.brandx_ic_no_packages);
                mErrorTextView.setText(R.string.brandx_string_purchase_package_there_are_no_packages_available);

                mTabLayoutCategories.setVisibility(View.GONE);
                mViewPagerContainer.setVisibility(View.GONE);

                mLinearLayoutRefresh.setVisibility(View.VISIBLE);
                mLinearLayoutProgress.setVisibility(View.GONE);
            }
        }, 1000);
    }

    // Called when the user clicks the Reload TextView (onClick)*************************************************************************************************************************************************
    @OnClick(R.id.brandx_activity_purchase_package_text_view_refresh)
    public void refreshPackages()
    {
        LogUtil.log(logTag, "onClick", "PurchasePackages - Retry TextView");
        loadPackages();
    }
}
