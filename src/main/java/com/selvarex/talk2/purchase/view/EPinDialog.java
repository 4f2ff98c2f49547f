/*
 * A dialog where the user types an e-PIN voucher code and submits it for recharge. In onCreate, a
 * text watcher clears the error styling on each edit, and cancel, like the back key, dismisses the
 * dialog. Each dismissal resets the text, the error and the content/progress toggle for the next
 * show. submitEPin drops repeated taps using a shared timestamp map in ProgressStore. It then
 * validates the code, checks connectivity and hands the code to ApiRequester, showing the progress
 * bar while the request is out.
 */
package com.selvarex.talk2.purchase.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.common.util.ProgressStore;
import com.selvarex.talk2.data.api.session.ApiRequester;

import java.util.HashMap;

public class EPinDialog extends Dialog {
    @Bind(R.id.brandx_dialog_epin_input_edittext_code)
    public EditText mEditTextEpinCode;

    @Bind(R.id.brandx_dialog_epin_input_textview_error_spiel)
    public TextView mTextViewErrorSpiel;

    @Bind(R.id.brandx_dialog_epin_input_linearlayout_content)
    LinearLayout mLinearLayoutContent;

    @Bind(R.id.brandx_dialog_epin_input_progressbar_loading)
    ProgressBar mProgressBarLoading;

    @Bind(R.id.brandx_dialog_epin_input_textview_cancel)
    View cancelView;

    static final String TAG = EPinDialog.class.getSimpleName();

    public EPinDialog(Context pContext) {
        super(pContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brandx_dialog_epin_input);
        // Binding needs the content view in place, so it follows setContentView. It also attaches
        // submitEPin to the submit view's clicks.
        ButterKnife.bind(this);
        // With both flags off, the dialog closes only via the cancel view, the back override
        // below, or other code calling dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mEditTextEpinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEditTextEpinCode.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.brandx_drawable_background_edit_text_underline_epin_default));
                mTextViewErrorSpiel.setVisibility(View.GONE);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log(TAG, "onClick", "UseVoucher - Cancel TextView");
                dismiss();
            }
        });

        // Resets the dialog on every dismissal: the text is emptied, the error is hidden, and
        // setLoading(true) makes the input content visible again after a submit hid it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger2.logVerbose(TAG);
                mTextViewErrorSpiel.setText("");
                mTextViewErrorSpiel.setVisibility(View.GONE);
                mEditTextEpinCode.setText("");
                setLoading(true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    // true shows the input content, false shows the progress bar
    public final void setLoading(boolean pIsLoading) {
        mLinearLayoutContent.setVisibility(pIsLoading ? View.VISIBLE : View.GONE);
        mProgressBarLoading.setVisibility(pIsLoading ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.brandx_dialog_epin_input_textview_submit)
    public void submitEPin() {
        LogUtil.log(TAG, "onClick", "UseVoucher - Submit TextView");

        // The submit view's id is the key in the shared timestamp map, so only taps on this view
        // are throttled against each other.
        int id = R.id.brandx_dialog_epin_input_textview_submit;

        boolean isClicked = false;

        long currentTime = System.currentTimeMillis();

        // The static map is created lazily on the first submit that finds it null.
        if (ProgressStore.downloadProgress == null) {
            ProgressStore.downloadProgress = new HashMap<Integer, Long>();
        }

        // Ignore repeated taps within 700 ms of the last accepted one
        Long lastTime = ProgressStore.downloadProgress.get(id);
        // Example: a tap accepted at t=1000 stores 1000. A tap at 1500 gives 500, which is not
        // over 700, so it is dropped. A tap at 1700 gives exactly 700 and is also dropped. A tap
        // at 1701 is accepted and stores 1701.
        if (lastTime == null || (currentTime - lastTime > 700)) {
            ProgressStore.downloadProgress.put(id, currentTime);
            isClicked = true;
        }

        if (isClicked) {

            // Empty input shows the empty-code error and the error underline but keeps the content
            // visible. No request is sent.
            if (TextUtils.isEmpty(mEditTextEpinCode.getText().toString())) {
                mTextViewErrorSpiel.setText(getContext().getString(R.string.brandx_string_spiel_empty_voucher_code_error));
                mTextViewErrorSpiel.setVisibility(View.VISIBLE);
                mEditTextEpinCode.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.brandx_drawable_background_edit_text_underline_epin_error));
            } else if (NetworkUtils2.isNetworkAvailable(getContext())) {
                // The invalid-code text is written here but not made visible. setLoading(false)
                // then swaps to the progress bar before the request starts.
                mTextViewErrorSpiel.setText(getContext().getString(R.string.brandx_string_spiel_invalid_voucher_code_error));
                setLoading(false);
                String epinCode = mEditTextEpinCode.getText().toString();
                ApiRequester.getInstance().processEpinRecharge(epinCode);
            } else {
                mTextViewErrorSpiel.setText(getContext().getString(R.string.brandx_string_spiel_no_internet_error));
                mTextViewErrorSpiel.setVisibility(View.VISIBLE);
                mEditTextEpinCode.setBackground(ContextCompat.getDrawable(getContext(),
                        R.drawable.brandx_drawable_background_edit_text_underline_epin_error));
                // The offline branch keeps the input visible alongside the no-internet error.
                setLoading(true);
            }

        }
    }
}
