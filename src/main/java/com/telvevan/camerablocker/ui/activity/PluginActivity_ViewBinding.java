package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvevan.camerablocker.R;

/**
 * Looks up the header title and wires three buttons to PluginActivity's click handlers. Every id
 * must exist in the layout or the constructor throws.
 */
public class PluginActivity_ViewBinding implements Unbinder {
    private PluginActivity target;

    private View view7f09006b;
    private View view7f09006e;
    private View view7f090129;

    public PluginActivity_ViewBinding(PluginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PluginActivity_ViewBinding(final PluginActivity target, View source) {
        this.target = target;

        View view;
        target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
        // This button is needed only for its click handler, so it is not stored on the target.
        view = Utils.findRequiredView(source, R.id.btn_block_camera, "method 'onBlockClick'");
        view7f09006b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through because onBlockClick takes it as a parameter.
                target.onBlockClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_unblock_camera, "method 'onUnBlockClick'");
        view7f09006e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnBlockClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
        view7f090129 = view;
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

        // Each stored view has its listener removed, since the listeners capture target.
        view7f09006b.setOnClickListener(null);
        view7f09006b = null;
        view7f09006e.setOnClickListener(null);
        view7f09006e = null;
        view7f090129.setOnClickListener(null);
        view7f090129 = null;
    }
}
