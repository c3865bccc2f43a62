/*
 * Stand-in for the MarqueeView library (not served by any registry): shows the items one after
 * another.
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Swaps items with no enter or exit animation, unlike MarqueeView, which scrolls them in.
 */
public class MarqueeView<T> extends ViewFlipper {

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void startWithList(List<T> messages) {
        stopFlipping();
        removeAllViews();
        for (T message : messages) {
            TextView text = new TextView(getContext());
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setText(String.valueOf(message));
            addView(text);
        }
        if (messages.size() > 1) startFlipping();
    }
}
