/*
 * Connects DisableByLocationActivity to its layout. The constructor looks up each view by ID,
 * stores it in the activity's fields, and attaches focus and click listeners that forward to
 * onFocusChange, onBackClick and onSetCurrentLocation. The views that carry listeners are also
 * kept here, so unbind can detach those listeners after clearing the activity's fields. unbind may
 * run only once.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;

public class DisableByLocationActivity_ViewBinding implements Unbinder {
  private DisableByLocationActivity target;

  private View latitudeFocusView;

  private View longitudeFocusView;

  private View radiusFocusView;

  private View backView;

  private View setLocationView;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set, as
   * onCreate does before binding.
   */
  public DisableByLocationActivity_ViewBinding(DisableByLocationActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public DisableByLocationActivity_ViewBinding(final DisableByLocationActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field or method when the ID is absent
    // from the layout, rather than leaving a null field.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_latitude, "field 'etLatitude' and method 'onFocusChange'");
    target.etLatitude = Utils.castView(view, R.id.et_latitude, "field 'etLatitude'", EditText.class);
    latitudeFocusView = view;
    // The same forwarding listener is attached to all three fields, each passing its own view so
    // onFocusChange can switch on the ID.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_longitude, "field 'etLongitude' and method 'onFocusChange'");
    target.etLongitude = Utils.castView(view, R.id.et_longitude, "field 'etLongitude'", EditText.class);
    longitudeFocusView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_radius, "field 'etRadius' and method 'onFocusChange'");
    target.etRadius = Utils.castView(view, R.id.et_radius, "field 'etRadius'", EditText.class);
    radiusFocusView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    target.vLatitude = Utils.findRequiredView(source, R.id.rl_latitude, "field 'vLatitude'");
    target.vLongitude = Utils.findRequiredView(source, R.id.rl_longitude, "field 'vLongitude'");
    target.vRadius = Utils.findRequiredView(source, R.id.rl_radius, "field 'vRadius'");
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled. A fast double tap therefore cannot finish twice or start two location requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_current_location, "method 'onSetCurrentLocation'");
    setLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetCurrentLocation();
      }
    });
  }

  @Override
  public void unbind() {
    DisableByLocationActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.etLatitude = null;
    target.etLongitude = null;
    target.etRadius = null;
    target.vLatitude = null;
    target.vLongitude = null;
    target.vRadius = null;
    target.mAdView = null;

    // Listeners are removed so the views no longer hold references back to the activity through
    // the forwarding callbacks.
    latitudeFocusView.setOnFocusChangeListener(null);
    latitudeFocusView = null;
    longitudeFocusView.setOnFocusChangeListener(null);
    longitudeFocusView = null;
    radiusFocusView.setOnFocusChangeListener(null);
    radiusFocusView = null;
    backView.setOnClickListener(null);
    backView = null;
    setLocationView.setOnClickListener(null);
    setLocationView = null;
  }
}
