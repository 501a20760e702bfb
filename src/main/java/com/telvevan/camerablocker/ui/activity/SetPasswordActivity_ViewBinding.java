/*
 * Binds SetPasswordActivity's view fields and its two click handlers using ButterKnife's helper
 * calls. The constructor looks up each id under the given root view and throws if one is missing
 * or has the wrong type. unbind nulls every field and detaches both listeners.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View tvSendPasswordView;
  private View ivBackView;

  /**
   * Uses the window's decor view as the root, so the activity's whole content is searched.
   */
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.llSetPassword = Utils.findRequiredViewAsType(source, R.id.ll_set_password, "field 'llSetPassword'", LinearLayout.class);
    target.llUnlockPasswords = Utils.findRequiredViewAsType(source, R.id.ll_unlock_password, "field 'llUnlockPasswords'", LinearLayout.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etRetypePassword = Utils.findRequiredViewAsType(source, R.id.et_retype_password, "field 'etRetypePassword'", EditText.class);
    target.etRecoveryEMail = Utils.findRequiredViewAsType(source, R.id.et_recovery_mail, "field 'etRecoveryEMail'", EditText.class);
    target.etUnlockPassword = Utils.findRequiredViewAsType(source, R.id.et_unlock_password, "field 'etUnlockPassword'", EditText.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    // tv_send_password is both a field and a click target, so it is looked up once and then cast
    // to TextView.
    view = Utils.findRequiredView(source, R.id.tv_send_password, "field 'tvSendPassword' and method 'onForgotPassword'");
    target.tvSendPassword = Utils.castView(view, R.id.tv_send_password, "field 'tvSendPassword'", TextView.class);
    tvSendPasswordView = view;
    // DebouncingOnClickListener forwards a click to doClick only when no other debounced click is
    // already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onForgotPassword(clickedView);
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
   * Both view references are kept as fields only so unbind can remove their listeners.
   */
  @Override
  public void unbind() {
    SetPasswordActivity target = this.target;
    // unbind works once. It clears target before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llSetPassword = null;
    target.llUnlockPasswords = null;
    target.etPassword = null;
    target.etRetypePassword = null;
    target.etRecoveryEMail = null;
    target.etUnlockPassword = null;
    target.tvHeaderTitle = null;
    target.mAdView = null;
    target.tvSendPassword = null;

    // Detaching the listeners drops their references to the activity held by the views.
    tvSendPasswordView.setOnClickListener(null);
    tvSendPasswordView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
