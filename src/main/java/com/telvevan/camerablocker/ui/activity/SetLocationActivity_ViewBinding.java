/*
 * Binds SetLocationActivity's progress bar, header title and ad view fields, and routes back-icon
 * clicks to onBackPress. Lookups start from the given root or from the window's decor view. unbind
 * nulls the three fields, detaches the back listener and throws when called twice.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.telvevan.camerablocker.R;

public class SetLocationActivity_ViewBinding implements Unbinder {
    private SetLocationActivity target;

    /**
     * Kept so unbind can remove the listener, since the activity has no field for the back icon.
     */
    private View ivBackView;

    public SetLocationActivity_ViewBinding(SetLocationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SetLocationActivity_ViewBinding(final SetLocationActivity target, View source) {
        this.target = target;

        View view;
        target.myProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_horizontal, "field 'myProgressBar'", ProgressBar.class);
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
        // A missing adView id, or a view that is not an AdView, fails here before onCreate reaches
        // its ad code.
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPress'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackPress();
            }
        });
    }

    @Override
    public void unbind() {
        SetLocationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.myProgressBar = null;
        target.tvHeaderTitle = null;
        target.mAdView = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
