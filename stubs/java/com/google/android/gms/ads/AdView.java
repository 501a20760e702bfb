// Stand-in for the ads SDK's banner AdView (not served here): a light grey placeholder box with the
// word "Ad"; it loads nothing and uses no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
        setGravity(Gravity.CENTER);
        // the height of a standard banner
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setText("Ad");
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
