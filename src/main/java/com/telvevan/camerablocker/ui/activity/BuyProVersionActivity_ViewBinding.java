/*
 * Connects BuyProVersionActivity's annotated fields and click handlers to its layout, in the
 * ButterKnife binding style. The constructor looks each view up in the source view, casts it and
 * stores it in the activity's package-visible fields. It also gives the three buttons listeners
 * that call the matching activity methods. unbind reverses all of this: it clears the fields and
 * listeners and drops the target, so a binding can be undone only once.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvevan.camerablocker.R;

public class BuyProVersionActivity_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind runs; a null value marks a binding that has already been cleared.
   */
  private BuyProVersionActivity target;

  /**
   * Views that received click listeners, kept so that unbind can remove those listeners.
   */
  private View proForFreeView;

  private View proMicView;

  private View proView;

  /**
   * Binds against the window's decor view, so it finds the views only after setContentView has
   * run.
   */
  @UiThread
  public BuyProVersionActivity_ViewBinding(BuyProVersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BuyProVersionActivity_ViewBinding(final BuyProVersionActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the source view or has the wrong type;
    // the quoted text names the field in that error.
    target.loadingRewardedAdView = Utils.findRequiredViewAsType(source, R.id.loading_rewarded_ad_view, "field 'loadingRewardedAdView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.button_buy_pro_for_free, "field 'buyProForFree' and method 'onClickBuyProForFree'");
    target.buyProForFree = Utils.castView(view, R.id.button_buy_pro_for_free, "field 'buyProForFree'", AppCompatButton.class);
    proForFreeView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap runs
    // onClickBuyProForFree once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBuyProForFree();
      }
    });
    target.textViewProVersion = Utils.findRequiredViewAsType(source, R.id.text_view_pro_version, "field 'textViewProVersion'", TextView.class);
    target.autoUnblockNotice = Utils.findRequiredViewAsType(source, R.id.auto_unblock_notice, "field 'autoUnblockNotice'", TextView.class);
    target.defaultProVersionDescriptionView = Utils.findRequiredViewAsType(source, R.id.default_pro_version_description_view, "field 'defaultProVersionDescriptionView'", LinearLayout.class);
    target.alternateDescriptionOfPro = Utils.findRequiredViewAsType(source, R.id.alternate_description_of_pro, "field 'alternateDescriptionOfPro'", TextView.class);
    target.locationDesc = Utils.findRequiredViewAsType(source, R.id.locationDescription, "field 'locationDesc'", TextView.class);
    target.locationPic = Utils.findRequiredViewAsType(source, R.id.locationPic, "field 'locationPic'", ImageView.class);
    target.locationTitle = Utils.findRequiredViewAsType(source, R.id.locationTitle, "field 'locationTitle'", TextView.class);
    target.dontShowThisAgainCheckboxView = Utils.findRequiredViewAsType(source, R.id.dont_show_this_again_checkbox_view, "field 'dontShowThisAgainCheckboxView'", LinearLayout.class);
    target.dontShowThisAgainCheckbox = Utils.findRequiredViewAsType(source, R.id.dont_show_this_again_checkbox, "field 'dontShowThisAgainCheckbox'", CheckBox.class);
    // The mic button and the main buy button get listeners only; the activity has no bound field
    // for either.
    view = Utils.findRequiredView(source, R.id.button_buy_pro_mic, "method 'onClickButtonButProMic'");
    proMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonButProMic();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_buy_pro, "method 'onClick'");
    proView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyProVersionActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingRewardedAdView = null;
    target.buyProForFree = null;
    target.textViewProVersion = null;
    target.autoUnblockNotice = null;
    target.defaultProVersionDescriptionView = null;
    target.alternateDescriptionOfPro = null;
    target.locationDesc = null;
    target.locationPic = null;
    target.locationTitle = null;
    target.dontShowThisAgainCheckboxView = null;
    target.dontShowThisAgainCheckbox = null;

    // Removing the listeners stops the views from holding the activity through the listener
    // objects, which capture target.
    proForFreeView.setOnClickListener(null);
    proForFreeView = null;
    proMicView.setOnClickListener(null);
    proMicView = null;
    proView.setOnClickListener(null);
    proView = null;
  }
}
