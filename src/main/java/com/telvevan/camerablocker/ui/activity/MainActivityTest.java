/*
 * Declares only ButterKnife-bound fields: the drawer, its menu list, its container, a scrim view,
 * the toolbar with its title text, and the semicircle chart. It sets no layout and adds no
 * behaviour, so these fields get their values only when a binding runs against a view holding
 * those ids.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.ui.views.SemiCircle;

/**
 * Older form of the main screen (now SimpleCameraDisable); only the targets of
 * MainActivityTest_ViewBinding remain.
 */
public class MainActivityTest extends BaseActivity {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation_drawer_menu)
    ListView mDrawerMenu;
    @BindView(R.id.navigation_drawer)
    FrameLayout mDrawerView;
    @BindView(R.id.navigation_drawer_scrim)
    View mDrawerScrim;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView tvToolBarTitle;
    @BindView(R.id.semi_circle_chart)
    SemiCircle semiCircle;
}
