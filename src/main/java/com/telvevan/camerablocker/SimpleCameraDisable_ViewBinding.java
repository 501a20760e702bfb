/*
 * Connects the SimpleCameraDisable activity's views to its fields and routes taps to its handler
 * methods, following Butter Knife's Unbinder contract. The constructor looks up every view by id
 * under a root view and fails at bind time if one is missing or of the wrong type. Views that
 * carry click listeners are also kept in this object's own fields. unbind clears the activity's
 * fields and detaches those listeners, and may run only once per binding.
 */
package com.telvevan.camerablocker;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.ui.views.SemiCircle;

public class SimpleCameraDisable_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value here means unbind has already
     * run.
     */
    private SimpleCameraDisable target;

    /**
     * Only views that received click listeners are tracked here, so unbind can remove those
     * listeners; views bound only to activity fields are not kept.
     */
    private View rlCircleBgView;
    private View ivUninstallView;
    private View tvUninstallTextView;
    private View textViewLaterView;
    private View textViewNoView;
    private View textViewNowView;
    private View textViewSymbolView;

    public SimpleCameraDisable_ViewBinding(SimpleCameraDisable target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set when this binding is constructed.
        this(target, target.getWindow().getDecorView());
    }

    public SimpleCameraDisable_ViewBinding(final SimpleCameraDisable target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field name if the id is absent or the view
        // has another type, so layout changes surface here rather than later as nulls.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mDrawerMenu = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu, "field 'mDrawerMenu'", ListView.class);
        target.mDrawerView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'mDrawerView'", FrameLayout.class);
        // The scrim is looked up without a type check and stored as a plain View.
        target.mDrawerScrim = Utils.findRequiredView(source, R.id.navigation_drawer_scrim, "field 'mDrawerScrim'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvToolBarTitle'", TextView.class);
        target.semiCircle = Utils.findRequiredViewAsType(source, R.id.semi_circle_chart, "field 'semiCircle'", SemiCircle.class);
        target.ivCameraDisable = Utils.findRequiredViewAsType(source, R.id.iv_camera_block, "field 'ivCameraDisable'", ImageView.class);
        target.ivCircleState = Utils.findRequiredViewAsType(source, R.id.iv_circle_state, "field 'ivCircleState'", ImageView.class);
        target.rlArrow = Utils.findRequiredViewAsType(source, R.id.rl_arrow, "field 'rlArrow'", RelativeLayout.class);
        target.tvCameraStatus = Utils.findRequiredViewAsType(source, R.id.tv_camera_status, "field 'tvCameraStatus'", TextView.class);
        target.tvCircleStatus = Utils.findRequiredViewAsType(source, R.id.tv_circle_status, "field 'tvCircleStatus'", TextView.class);
        // Views with a handler are found once, cast into the activity field, and then reused for
        // the listener, so a single lookup serves both.
        rlCircleBgView = Utils.findRequiredView(source, R.id.rl_circle_bg, "field 'rlCircleBg' and method 'onCircleClicked'");
        target.rlCircleBg = Utils.castView(rlCircleBgView, R.id.rl_circle_bg, "field 'rlCircleBg'", RelativeLayout.class);
        // The debouncing listener filters rapid repeat clicks before calling the activity's
        // handler.
        rlCircleBgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCircleClicked();
            }
        });
        target.icArrow = Utils.findRequiredViewAsType(source, R.id.ic_arrow, "field 'icArrow'", ImageView.class);
        target.icCircleIcon = Utils.findRequiredViewAsType(source, R.id.ic_icon, "field 'icCircleIcon'", ImageView.class);
        target.ivCircleProImage = Utils.findRequiredViewAsType(source, R.id.iv_bbl_pro, "field 'ivCircleProImage'", ImageView.class);
        target.ivCircleProImageTime = Utils.findRequiredViewAsType(source, R.id.iv_bbl_pro_time, "field 'ivCircleProImageTime'", ImageView.class);
        // The icon and the text view bound below both call onUninstall, so the two act as one
        // button.
        ivUninstallView = Utils.findRequiredView(source, R.id.iv_uninstall, "field 'ivUninstall' and method 'onUninstall'");
        target.ivUninstall = Utils.castView(ivUninstallView, R.id.iv_uninstall, "field 'ivUninstall'", ImageView.class);
        ivUninstallView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUninstall();
            }
        });
        target.locationBtn = Utils.findRequiredViewAsType(source, R.id.rl_block_by_location, "field 'locationBtn'", RelativeLayout.class);
        target.timeLayout = Utils.findRequiredViewAsType(source, R.id.rl_block_by_time, "field 'timeLayout'", RelativeLayout.class);
        target.manualBlock = Utils.findRequiredViewAsType(source, R.id.rl_block_manually, "field 'manualBlock'", RelativeLayout.class);
        target.manualImage = Utils.findRequiredViewAsType(source, R.id.iv_bm, "field 'manualImage'", ImageView.class);
        target.tvCameraIs = Utils.findRequiredViewAsType(source, R.id.tv_camera_is, "field 'tvCameraIs'", TextView.class);
        target.rlIconTextCircle = Utils.findRequiredViewAsType(source, R.id.rl_icon_text_circle, "field 'rlIconTextCircle'", RelativeLayout.class);
        tvUninstallTextView = Utils.findRequiredView(source, R.id.tv_uninstall_text, "field 'tvUninstallText' and method 'onUninstall'");
        target.tvUninstallText = Utils.castView(tvUninstallTextView, R.id.tv_uninstall_text, "field 'tvUninstallText'", TextView.class);
        tvUninstallTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUninstall();
            }
        });
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        // dialogRate is bound only as a field; its buttons are separate views bound below with
        // handlers but no fields.
        target.dialogRate = Utils.findRequiredView(source, R.id.dialog_rate, "field 'dialogRate'");
        // This dialog view has no activity field, so only its listener is set, and the view is
        // kept here so unbind can detach it.
        textViewLaterView = Utils.findRequiredView(source, R.id.text_view_later, "method 'onDialogLaterClick'");
        textViewLaterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogLaterClick();
            }
        });
        textViewNoView = Utils.findRequiredView(source, R.id.text_view_no, "method 'onDialogNoClick'");
        textViewNoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogNoClick();
            }
        });
        textViewNowView = Utils.findRequiredView(source, R.id.text_view_now, "method 'onDialogRateNowClick'");
        textViewNowView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogRateNowClick();
            }
        });
        // The symbol view shares onDialogRateNowClick with the "now" view, so tapping either
        // triggers the same action.
        textViewSymbolView = Utils.findRequiredView(source, R.id.text_view_symbol, "method 'onDialogRateNowClick'");
        textViewSymbolView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDialogRateNowClick();
            }
        });
    }

    @Override
    public void unbind() {
        SimpleCameraDisable target = this.target;
        // A second unbind throws instead of passing silently, because target was nulled by the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the guard above trips on any later call even if
        // a step below throws.
        this.target = null;

        // Nulling the activity's view fields releases its references to the views; code that reads
        // them after unbind will see null.
        target.mDrawerLayout = null;
        target.mDrawerMenu = null;
        target.mDrawerView = null;
        target.mDrawerScrim = null;
        target.toolbar = null;
        target.tvToolBarTitle = null;
        target.semiCircle = null;
        target.ivCameraDisable = null;
        target.ivCircleState = null;
        target.rlArrow = null;
        target.tvCameraStatus = null;
        target.tvCircleStatus = null;
        target.rlCircleBg = null;
        target.icArrow = null;
        target.icCircleIcon = null;
        target.ivCircleProImage = null;
        target.ivCircleProImageTime = null;
        target.ivUninstall = null;
        target.locationBtn = null;
        target.timeLayout = null;
        target.manualBlock = null;
        target.manualImage = null;
        target.tvCameraIs = null;
        target.rlIconTextCircle = null;
        target.tvUninstallText = null;
        target.mAdView = null;
        target.dialogRate = null;

        // Listeners are removed before the references are dropped, because each anonymous listener
        // holds the activity and would otherwise keep it reachable through its view.
        rlCircleBgView.setOnClickListener(null);
        rlCircleBgView = null;
        ivUninstallView.setOnClickListener(null);
        ivUninstallView = null;
        tvUninstallTextView.setOnClickListener(null);
        tvUninstallTextView = null;
        textViewLaterView.setOnClickListener(null);
        textViewLaterView = null;
        textViewNoView.setOnClickListener(null);
        textViewNoView = null;
        textViewNowView.setOnClickListener(null);
        textViewNowView = null;
        textViewSymbolView.setOnClickListener(null);
        textViewSymbolView = null;
    }
}
