/*
 * Connects AboutActivity's annotated fields to views in its layout and wires the back icon to
 * onBackClick, with unbind undoing both. The two-argument constructor looks up each view by id
 * under the given root and fails if one is missing or has the wrong type; unbind clears the fields
 * and the listener and may be called only once.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View ivBackView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Searches from the activity window's decor view, so the whole content hierarchy is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.tosTitle = Utils.findRequiredViewAsType(source, R.id.tosTitle, "field 'tosTitle'", TextView.class);
    target.privacyTitle = Utils.findRequiredViewAsType(source, R.id.privacy_title, "field 'privacyTitle'", TextView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    ivBackView = view;
    // DebouncingOnClickListener filters out repeat taps that arrive in quick succession, so
    // onBackClick is not run twice for one burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // target is set to null just below, so a second unbind reaches this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeaderTitle = null;
    target.tvVersion = null;
    target.mAdView = null;
    target.tosTitle = null;
    target.privacyTitle = null;
    target.userId = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
