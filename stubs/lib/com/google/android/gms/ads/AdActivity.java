// Stands in for Google Mobile Ads (com.google.android.gms:play-services-ads): the activity that shows
// full-screen ads (declare it in the manifest as the real SDK does).
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The placeholder interstitial: a full-screen page reading "Ad" with a Close button. */
public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.rgb(0x3F, 0x6E, 0x9E));

        TextView label = new TextView(this);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        label.setGravity(Gravity.CENTER);
        page.addView(label);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        page.addView(close);
        setContentView(page);
    }
}
