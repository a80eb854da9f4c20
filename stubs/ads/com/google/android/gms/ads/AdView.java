/*
 * Stand-in for the ad service's banner view; the ad service itself is not rebuilt.
 * It shows a plain placeholder banner and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    /**
     * Ad size and unit id in attrs go unread, unlike the real AdView.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    /** Shows the placeholder text in place of an ad. */
    public void loadAd(AdRequest request) {
        setText("Werbung");
    }
}
