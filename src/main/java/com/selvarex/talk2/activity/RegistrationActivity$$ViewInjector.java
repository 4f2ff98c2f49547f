/*
 * Binds the five registration views into RegistrationActivity fields on inject and nulls them on
 * reset; each lookup is required, so a missing ID throws rather than leaving a null field.
 */
package com.selvarex.talk2.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class RegistrationActivity$$ViewInjector {
  /**
   * Field names differ from the layout IDs; for example, mMinEditText lands in numberEditText and
   * mRegistrationTocTextView lands in tocTextView.
   */
  public static void inject(Finder finder, RegistrationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mRegisterButton, "field 'mRegisterButton'");
    target.registerButton = (Button) view;
    view = finder.findRequiredView(source, R.id.mMinEditText, "field 'mMinEditText'");
    target.numberEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.mCountryNameTextView, "field 'mCountryNameTextView'");
    target.countryNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.mCountryNameImageButton, "field 'mCountryNameImageButton'");
    target.countryNameButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.mRegistrationTocTextView, "field 'mRegistrationTocTextView'");
    target.tocTextView = (TextView) view;
  }

  /**
   * Clears all five fields set by inject.
   */
  public static void reset(RegistrationActivity target) {
    target.registerButton = null;
    target.numberEditText = null;
    target.countryNameView = null;
    target.countryNameButton = null;
    target.tocTextView = null;
  }
}
