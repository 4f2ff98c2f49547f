/*
 * Binds DialPadFragment to its inflated layout by storing the number field in target.numberInput
 * and attaching one listener object per button. Each listener holds target, so its handler can
 * reach the field and the fragment's helpers. Twelve buttons get appendDigit click listeners; the
 * rest get the plus long-press, add-contact, call, delete, clear and conversation handlers from
 * the numbered DialPadFragment$$ViewInjector classes. reset drops the field reference.
 */
package com.selvarex.talk2.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DialPadFragment$$ViewInjector {
    /**
     * numberInput is assigned first because every listener built below reads it from target when
     * it fires; the cast throws if the returned object is not a TextView.
     */
    public static void inject(final ButterKnife.Finder finder, final DialPadFragment target, Object source) {
        target.numberInput = (TextView) finder.a(source, 2131362090, "field 'mDialpadNumberInputTextView'");
        View view;
        finder.a(source, 2131362092, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$1(target));
        finder.a(source, 2131362093, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$2(target));
        finder.a(source, 2131362094, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$3(target));
        finder.a(source, 2131362095, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$4(target));
        finder.a(source, 2131362096, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$5(target));
        finder.a(source, 2131362097, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$6(target));
        finder.a(source, 2131362098, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$7(target));
        finder.a(source, 2131362099, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$8(target));
        finder.a(source, 2131362100, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$9(target));
        // This view gets both a click listener and a long-press listener, so it is kept in view
        // rather than chained.
        view = finder.a(source, 2131362102, "method 'dialpadNumberOnClick' and method 'dialpadPlusOnLongClick'");
        view.setOnClickListener(new DialPadFragment$$ViewInjector$10(target));
        view.setOnLongClickListener(new DialPadFragment$$ViewInjector$11(target));
        finder.a(source, 2131362103, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$12(target));
        finder.a(source, 2131362101, "method 'dialpadNumberOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$13(target));
        finder.a(source, 2131362091, "method 'dialpadAddToContactOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$14(target));
        finder.a(source, 2131362106, "method 'dialpadCallOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$15(target));
        // The same view takes the delete click and the clear-all long press, so both listeners are
        // set on the held reference.
        view = finder.a(source, 2131362107, "method 'dialpadDeleteOnClick' and method 'dialpadDeleteOnLongClick'");
        view.setOnClickListener(new DialPadFragment$$ViewInjector$16(target));
        view.setOnLongClickListener(new DialPadFragment$$ViewInjector$17(target));
        finder.a(source, 2131362105, "method 'dialpadSmsOnClick'").setOnClickListener(new DialPadFragment$$ViewInjector$18(target));
    }
    
    /**
     * Nulls the only field that inject assigns; the button listeners stay attached to their views.
     */
    public static void reset(DialPadFragment target) {
        target.numberInput = null;
    }
}
