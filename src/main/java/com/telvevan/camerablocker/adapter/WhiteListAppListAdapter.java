/*
 * Binds a caller-owned list of `WhiteListAppBean` rows to checkbox rows. Binding only shows the
 * name and stored selection. A click then runs `onAppChecked`, which writes the new value into the
 * bean and the database, adds or deletes the shortcut, and finally notifies the listener. The
 * adapter keeps the list reference it was given, so changes the caller makes need a
 * `notifyDataSetChanged`-style call to appear.
 */
package com.telvevan.camerablocker.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.interfaces.IASCommon;
import com.telvevan.camerablocker.model.WhiteListAppBean;
import com.telvevan.camerablocker.ui.activity.WhitelistAppControllerActivity;
import com.telvevan.camerablocker.utils.AppUtils;
import com.telvevan.camerablocker.utils.DatabaseUtil;

import java.util.Collections;
import java.util.List;

/**
 * One row per app that asks for the camera. Ticking a row stores isSel 1 and adds a dynamic
 * launcher shortcut (id = package name) to WhitelistAppControllerActivity; unticking stores 0 and
 * removes the shortcut. The listener is told with (bean, isSel).
 */
public class WhiteListAppListAdapter extends RecyclerView.Adapter<WhiteListAppListAdapter.ViewHolder> {

    private final Context context;
    /**
     * The same list instance the caller passed in; its beans are changed in place when rows are
     * ticked.
     */
    private final List<WhiteListAppBean> list;
    private final IASCommon iasCommon;

    public WhiteListAppListAdapter(Context context, List<WhiteListAppBean> list, IASCommon iasCommon) {
        this.context = context;
        this.list = list;
        this.iasCommon = iasCommon;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_white_list_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Captured per bind, and the click listener is replaced each time, so a recycled holder
        // always acts on the bean it currently shows.
        final WhiteListAppBean bean = list.get(position);
        holder.tvAppName.setText(bean.getName());
        holder.cbAppSelect.setChecked(bean.getIsSel() == 1);
        // A click listener (not a checked-change one), so binding a recycled row does not fire it.
        holder.cbAppSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time `onClick` runs, the box has already toggled, so this is the new
                // state.
                onAppChecked(bean, holder.cbAppSelect.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void onAppChecked(WhiteListAppBean bean, boolean isChecked) {
        // The order is bean, then database, then shortcut, then the listener, which receives 1 or
        // 0 after the store is updated.
        bean.setIsSel(isChecked ? 1 : 0);
        DatabaseUtil.getInstance(context).updateWhiteListApp(bean);
        if (isChecked) {
            addShortCut(bean);
        } else {
            AppUtils.getInstance().deleteShortCut(context, bean.getPackageName(), bean.getName());
        }
        iasCommon.onResponse(bean, bean.getIsSel());
    }

    private void addShortCut(WhiteListAppBean bean) {
        // The shortcut API exists only from API 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            Intent shortcutIntent = new Intent(context, WhitelistAppControllerActivity.class);
            // `NEW_TASK` because the shortcut starts the activity from the launcher; an action is
            // set because `ShortcutInfo` intents must carry one.
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.setAction(Intent.ACTION_VIEW);
            shortcutIntent.putExtra("package_name", bean.getPackageName());
            shortcutIntent.putExtra("name", bean.getName());

            // The package name is the shortcut id, so ticking the same app again updates its
            // shortcut instead of adding a second one.
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, bean.getPackageName())
                    .setShortLabel(bean.getName())
                    .setLongLabel(bean.getName())
                    .setIcon(getAppIcon(bean.getPackageName()))
                    .setIntent(shortcutIntent)
                    .build();

            shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
        }
    }

    // The app's own launcher icon drawn into a bitmap; R.drawable.ic_camera if the app is gone.
    private Icon getAppIcon(String packageName) {
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(packageName);
            // The bitmap takes the drawable's intrinsic size, and the drawable must get bounds
            // before drawing, or nothing is drawn.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return Icon.createWithBitmap(bitmap);
        } catch (PackageManager.NameNotFoundException e) {
            return Icon.createWithResource(context, R.drawable.ic_camera);
        }
    }

    /**
     * Looks up the name and checkbox once per inflated row and keeps them for later binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAppName;
        CheckBox cbAppSelect;

        ViewHolder(View itemView) {
            super(itemView);
            tvAppName = itemView.findViewById(R.id.tv_app_name);
            cbAppSelect = itemView.findViewById(R.id.cb_app_select);
        }
    }
}
