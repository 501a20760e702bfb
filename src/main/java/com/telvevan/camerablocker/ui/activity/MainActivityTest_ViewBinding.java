/*
 * Binds the views of a MainActivityTest instance to its fields and clears them again. The
 * one-argument constructor searches from the window's decor view and hands off to the two-argument
 * constructor, which fills the seven fields by resource id. unbind may run only once, and
 * afterwards every bound field on the activity is null.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.ui.views.SemiCircle;

public class MainActivityTest_ViewBinding implements Unbinder {
    /**
     * Held only until unbind runs; a null value marks the bindings as already cleared.
     */
    private MainActivityTest target;

    public MainActivityTest_ViewBinding(MainActivityTest target) {
        this(target, target.getWindow().getDecorView());
    }

    public MainActivityTest_ViewBinding(MainActivityTest target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the quoted field when the id is missing or the
        // view has another type, so a layout without these ids fails during construction.
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mDrawerMenu = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_menu, "field 'mDrawerMenu'", ListView.class);
        target.mDrawerView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'mDrawerView'", FrameLayout.class);
        target.mDrawerScrim = Utils.findRequiredView(source, R.id.navigation_drawer_scrim, "field 'mDrawerScrim'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvToolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'tvToolBarTitle'", TextView.class);
        target.semiCircle = Utils.findRequiredViewAsType(source, R.id.semi_circle_chart, "field 'semiCircle'", SemiCircle.class);
    }

    @Override
    public void unbind() {
        MainActivityTest target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawerLayout = null;
        target.mDrawerMenu = null;
        target.mDrawerView = null;
        target.mDrawerScrim = null;
        target.toolbar = null;
        target.tvToolBarTitle = null;
        target.semiCircle = null;
    }
}
