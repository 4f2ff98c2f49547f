/*
 * Shows a modal dialog for renaming a group and checks the name before handing it to
 * GroupInfoActivity.RenameGroupTask. onCreate sets the layout, binds views, blocks dismissal by
 * back press or outside touch, and installs a watcher that clears the error styling on any edit.
 * Submitting an empty or spaces-only name shows the error underline and text and keeps the dialog
 * open. A valid name hides the keyboard, dismisses the dialog and starts the rename task, while
 * cancel only hides the keyboard and dismisses.
 */
package com.selvarex.talk2.group.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.group.activity.GroupInfoActivity;

public class ChangeNameDialog extends Dialog {
    public static final String TAG = ChangeNameDialog.class.getSimpleName();
    /**
     * Supplies the error string and is handed to RenameGroupTask.
     */
    private final GroupInfoActivity activity;
    @Bind({R.id.brandx_dialog_group_change_name_textview_error_spiel})
    TextView mErrorSpielTextView;
    @Bind({R.id.brandx_dialog_group_change_name_edittext_name})
    EditText mNewNameEditText;

    /** Resets the error state once the user edits the name. */
    class ErrorClearingWatcher implements TextWatcher {
        ErrorClearingWatcher() {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public final void afterTextChanged(Editable s) {
            // Runs after every edit, so the default underline is restored even when no error was
            // showing; as an inner class it reaches the dialog's bound views directly.
            mNewNameEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.brandx_drawable_background_edittext_underline_change_name_default));
            mErrorSpielTextView.setVisibility(View.GONE);
        }
    }

    public ChangeNameDialog(GroupInfoActivity parent) {
        super(parent);
        this.activity = parent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brandx_dialog_group_change_name);
        // Binding must follow setContentView so the ids can be found in the dialog's layout.
        ButterKnife.bind(this);
        // With both disabled, the cancel and submit handlers are the only ways the dialog closes.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.mNewNameEditText.addTextChangedListener(new ErrorClearingWatcher());
    }

    @OnClick({R.id.brandx_dialog_group_change_name_textview_cancel})
    public void onCancelButtonClicked(View view) {
        LogUtil.log(TAG, "onClick", "GroupInfo - Change Name Dialog Cancel Button");
        hideKeyboard();
        dismiss();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // Without a focused view there is no window token, so the keyboard is left as it is.
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @OnClick({R.id.brandx_dialog_group_change_name_textview_submit})
    public void submitNewName() {
        LogUtil.log(TAG, "onClick", "GroupInfo - Change Name Dialog Submit Button");
        String newName = this.mNewNameEditText.getText().toString();
        // For "  " newName is non-empty but the copy with spaces removed is empty, so the error
        // path runs; "My Group" passes.
        String newNameTrimmed = null;
        if (!TextUtils.isEmpty(newName)) {
            newNameTrimmed = newName.replace(" ", "");
        }
        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newNameTrimmed)) {
            this.mNewNameEditText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.brandx_drawable_background_edittext_underline_change_name_error));
            this.mErrorSpielTextView.setText(this.activity.getString(R.string.brandx_string_invalid_group_name_error_spiel));
            this.mErrorSpielTextView.setVisibility(View.VISIBLE);
            return;
        }
        // The keyboard is hidden before dismiss, while the dialog still holds the focused view.
        hideKeyboard();
        dismiss();
        // The task receives the name as typed, with its spaces kept, not the stripped copy used
        // for the check.
        new GroupInfoActivity.RenameGroupTask(this.activity, newName).execute();
    }
}
