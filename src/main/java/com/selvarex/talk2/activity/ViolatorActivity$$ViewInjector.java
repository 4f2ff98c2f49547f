/*
 * Binds ViolatorActivity's single image view as a required view and clears it on reset.
 */
package com.selvarex.talk2.activity;

import android.widget.ImageView;

import butterknife.ButterKnife;

public class ViolatorActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final ViolatorActivity target, Object source)
    {
        target.violatorScreenImageView = (ImageView)finder.findRequiredView(source, 2131361984, "field 'mViolatorScreenImageView'");
    }

    public static void reset(ViolatorActivity target)
    {
        target.violatorScreenImageView = null;
    }
}
