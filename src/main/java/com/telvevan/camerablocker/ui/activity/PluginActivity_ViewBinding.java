/*
 * Connects PluginActivity's header title field and three click handlers to views found under a
 * root view, which defaults to the window's decor view. Each button gets a debouncing listener
 * that forwards to the matching activity method. unbind clears the title field and removes all
 * three listeners, and a second call throws.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvevan.camerablocker.R;

public class PluginActivity_ViewBinding implements Unbinder {
    private PluginActivity target;

    /**
     * The three clickable views are kept here because the activity has no fields for them, and
     * unbind needs them to remove their listeners.
     */
    private View btnBlockCameraView;
    private View btnUnblockCameraView;
    private View ivBackView;

    public PluginActivity_ViewBinding(PluginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PluginActivity_ViewBinding(final PluginActivity target, View source) {
        this.target = target;

        View view;
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
        // The quoted text names the bound method, so the exception thrown for a missing id says
        // which handler lost its view.
        view = Utils.findRequiredView(source, R.id.btn_block_camera, "method 'onBlockClick'");
        btnBlockCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view p0 is passed through to match onBlockClick's View parameter;
                // onBackClick takes none.
                target.onBlockClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_unblock_camera, "method 'onUnBlockClick'");
        btnUnblockCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnBlockClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        ivBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        PluginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHeaderTitle = null;

        btnBlockCameraView.setOnClickListener(null);
        btnBlockCameraView = null;
        btnUnblockCameraView.setOnClickListener(null);
        btnUnblockCameraView = null;
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
