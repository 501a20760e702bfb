/*
 * Binds SettingsActivity's four view fields and three clickable rows using ButterKnife's helper
 * calls. The constructor resolves each id under the root view and throws if one is missing or has
 * the wrong type. The rows forward their clicks to onWidgetDelayClicked, setNotification and
 * onBackClick. unbind nulls the fields and detaches all three listeners.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View rlWidgetDelayView;

  private View rlLocationNotificationView;

  private View ivBackView;

  /**
   * Uses the activity window's decor view as the root for every lookup.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.tvWWDelay = Utils.findRequiredViewAsType(source, R.id.text_ww_delay, "field 'tvWWDelay'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.tvNotificationStatus = Utils.findRequiredViewAsType(source, R.id.tv_notification_status, "field 'tvNotificationStatus'", TextView.class);
    // Each row view is kept in a field only so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.rl_widget_delay, "method 'onWidgetDelayClicked'");
    rlWidgetDelayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWidgetDelayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_location_notification, "method 'setNotification'");
    rlLocationNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
  }

  /**
   * unbind may run once. target is cleared first, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.tvWWDelay = null;
    target.mAdView = null;
    target.tvNotificationStatus = null;

    // Removing the listeners drops the views' references back to the activity.
    rlWidgetDelayView.setOnClickListener(null);
    rlWidgetDelayView = null;
    rlLocationNotificationView.setOnClickListener(null);
    rlLocationNotificationView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
