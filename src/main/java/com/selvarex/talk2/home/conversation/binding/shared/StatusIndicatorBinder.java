/*
 * Maps a message status to its indicator. "sent" and "seen" each set their drawable and show the
 * view, and every other value, null included, hides it, because the literal is the receiver of
 * equals.
 */
package com.selvarex.talk2.home.conversation.binding.shared;

import android.view.View;
import android.widget.ImageView;

import com.selvarex.talk2.R;

public final class StatusIndicatorBinder
{
    public static void bindStatusIndicator(ImageView messageStatusImageView, String status)
    {
        if ("sent".equals(status))
        {
            messageStatusImageView.setImageResource(R.drawable.brandx_ic_sent_indicator);
            messageStatusImageView.setVisibility(View.VISIBLE);
        }
        else if ("seen".equals(status))
        {
            messageStatusImageView.setImageResource(R.drawable.brandx_ic_seen_indicator);
            messageStatusImageView.setVisibility(View.VISIBLE);
        }
        else
        {
            messageStatusImageView.setVisibility(View.GONE);
        }
    }
}
