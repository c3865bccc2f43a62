/*
 * Stand-in for the abase library's BaseActivity (not served by any registry): a title bar
 * (title_systembar, title with backto_img, title_content and other_down/other) above the layout
 * that setContentView() names; init() runs once both are in place.
 */
package com.abase.view.parent;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.abase.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public abstract class BaseActivity extends AppCompatActivity {
    public TextView title_content;
    public View title_systembar;
    public View title;
    public View other_down;
    public ImageView backto_img;
    public TextView other;
    public Activity activity;
    public RequestManager glide;
    public LayoutInflater inflater;

    /** The layout shown below the title bar. */
    public abstract int setContentView();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        inflater = LayoutInflater.from(this);
        glide = Glide.with(this);
        View frame = inflater.inflate(R.layout.abase_frame, null);
        inflater.inflate(setContentView(), (ViewGroup) frame.findViewById(R.id.abase_content), true);
        setContentView(frame);
        title_systembar = frame.findViewById(R.id.title_systembar);
        title = frame.findViewById(R.id.title);
        title_content = frame.findViewById(R.id.title_content);
        backto_img = frame.findViewById(R.id.backto_img);
        other_down = frame.findViewById(R.id.other_down);
        other = frame.findViewById(R.id.other);
        backto_img.setOnClickListener(v -> finish());
        init();
    }

    /** Colours the status bar strip and the title bar. */
    public void setThemeColor(@ColorRes int color) {
        int value = ContextCompat.getColor(this, color);
        title_systembar.setBackgroundColor(value);
        title.setBackgroundColor(value);
    }
}
