package com.selvarex.talk2.home.conversation.binding.shared;

import android.view.View;
import android.widget.TextView;

import com.selvarex.talk2.common.util.DateFormatter;

public final class TimestampBinder
{
    /**
     * "end" hides the time. Any other value must parse as a number, because Double.valueOf throws
     * on null or non-numeric text.
     */
    public static void bindTimestamp(TextView timestampTextView, String timestamp)
    {
        if ("end".equals(timestamp))
        {
            timestampTextView.setVisibility(View.GONE);
        }
        else
        {
            timestampTextView.setVisibility(View.VISIBLE);
            timestampTextView.setText(
                    DateFormatter.formatTime(
                            Double.valueOf(timestamp)
                    )
            );
        }
    }

    /**
     * Bind the correct timestamp header according to current timestamp and a previous timestamp.
     *
     * @param timestampTextView       timestamp header textView
     * @param timestamp               current timestamp
     * @param isFirst                 whether this is the first item; its date is compared with today's
     * @param prevTimestamp           previous timestamp
     */
    public static void bindTimeHeader(TextView timestampTextView, String timestamp, boolean isFirst, String prevTimestamp)
    {
        boolean showHeader = false;
        String formatedDate = null;

        // The header is hidden first, so every early return and every no-header path leaves it
        // gone rather than showing a reused row's header.
        timestampTextView.setVisibility(View.GONE);

        if ("end".equals(timestamp) || timestamp == null)
            return;

        if (isFirst)
        {
            formatedDate = DateFormatter.formatLongDate(Double.valueOf(timestamp));

            // Today is formatted the same way, so both strings are equal on the same day.
            String todayFormatedDate = DateFormatter.formatLongDate(System.currentTimeMillis() / 1000);
            // Show the header only if the date is not today
            showHeader = !todayFormatedDate.equals(formatedDate);
        }
        // Otherwise compare with the previous item's date
        else if (prevTimestamp != null)
        {
            // When the item is not first and prevTimestamp is null, no header is shown.
            formatedDate = DateFormatter.formatLongDate(Double.valueOf(timestamp));

            String prevFormatedDate = DateFormatter.formatLongDate(Double.valueOf(prevTimestamp).doubleValue());
            // If the dates of the two messages are different
            showHeader = !formatedDate.equals(prevFormatedDate);
        }

        if (showHeader)
        {
            timestampTextView.setText(formatedDate);
            timestampTextView.setVisibility(View.VISIBLE);
        }
    }
}
