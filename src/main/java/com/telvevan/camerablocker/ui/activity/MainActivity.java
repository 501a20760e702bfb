package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.ui.views.SemiCircle;

/**
 * Older form of the main screen (now SimpleCameraDisable); only the targets of
 * MainActivity_ViewBinding remain.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.navigation_drawer_menu)
    ListView mDrawerMenu;
    @BindView(R.id.navigation_drawer)
    FrameLayout navigation_drawer;
    @BindView(R.id.iv_menu)
    View ivMenu;
    @BindView(R.id.semi_circle_chart)
    SemiCircle semiCircle;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;

    // Opens the drawer holding navigation_drawer, or closes it when it is open.
    @OnClick(R.id.iv_menu)
    public void onClickMenu() {
        DrawerLayout drawerLayout = (DrawerLayout) navigation_drawer.getParent();
        if (drawerLayout.isDrawerOpen(navigation_drawer)) {
            drawerLayout.closeDrawer(navigation_drawer);
        } else {
            drawerLayout.openDrawer(navigation_drawer);
        }
    }
}
