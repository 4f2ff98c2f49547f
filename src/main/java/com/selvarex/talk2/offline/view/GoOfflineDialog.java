/*
 * Modal, untitled dialog asking whether to go offline, which only reports the user's choice. Its
 * two buttons, wired in onCreate, call the public listener if one is set. The dialog never
 * dismisses itself; it passes itself to the listener so that code can close it. Back presses and
 * outside touches don't cancel it.
 */
package com.selvarex.talk2.offline.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;

public class GoOfflineDialog extends Dialog
{
    /**
     * May stay null, in which case both button taps do nothing.
     */
    public Listener listener;

    public GoOfflineDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brandx_dialog_go_offline);
        ButterKnife.bind(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.brandx_dialog_go_offline_textview_cancel)
    public void cancelGoOffline()
    {
        if (listener != null)
        {
            listener.onCancelled(this);
        }
    }

    @OnClick(R.id.brandx_dialog_go_offline_textview_continue)
    public void continueGoOffline()
    {
        if (listener != null)
        {
            listener.onContinued(this);
        }
    }

    public interface Listener
    {
        void onContinued(DialogInterface dialogInterface);

        void onCancelled(DialogInterface dialogInterface);
    }

}
