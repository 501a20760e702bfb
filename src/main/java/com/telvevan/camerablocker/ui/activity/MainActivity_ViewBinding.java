/*
 * Wires MainActivity's views to its fields and routes clicks on the menu icon to onClickMenu. The
 * constructor finds each view under the given root, or under the decor view when none is given.
 * unbind nulls the fields, detaches the click listener and throws if it runs a second time.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.ui.views.SemiCircle;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    /**
     * Kept apart from target.ivMenu so unbind can still detach the listener after the activity's
     * field has been nulled.
     */
    private View ivMenuView;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        target.mDrawerMenu = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu, "field 'mDrawerMenu'", ListView.class);
        target.navigation_drawer = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigation_drawer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_menu, "field 'ivMenu' and method 'onClickMenu'");
        target.ivMenu = view;
        ivMenuView = view;
        // The debouncing listener ignores further clicks on bound views until a runnable it posts
        // enables them again, so a fast double tap calls onClickMenu once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickMenu();
            }
        });
        target.semiCircle = Utils.findRequiredViewAsType(source, R.id.semi_circle_chart, "field 'semiCircle'", SemiCircle.class);
        target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawerMenu = null;
        target.navigation_drawer = null;
        target.ivMenu = null;
        target.semiCircle = null;
        target.rlHeader = null;

        ivMenuView.setOnClickListener(null);
        ivMenuView = null;
    }
}
