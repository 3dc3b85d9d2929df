/*
 * Stand-in for the ad service (no ads here): a plain banner view and a plain full-screen dialog
 * that say they are an ad.
 */
package stubs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Ads {
    public static TextView banner(Context context) {
        TextView v = new TextView(context);
        v.setText("Ad");
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.BLACK);
        v.setBackgroundColor(0xffffe082);
        v.setMinHeight(96);
        return v;
    }

    public static Dialog fullScreen(Context context) {
        Dialog d = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        TextView v = banner(context);
        v.setText("Ad (tap Back to close)");
        d.setContentView(v);
        return d;
    }
}
