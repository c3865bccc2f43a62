/*
 * Stand-in for the BannerViewPager library (not served by any registry): pages on a ViewPager2
 * with a dot indicator; pages auto-play at the interval while resumed, and a page tap reports its
 * position in getData().
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The list given to create() feeds both the inner adapter, which inflates and binds each page
 * through the BaseBannerAdapter, and the dots, which redraw on each page change. The next runnable
 * moves one page on, from the last back to the first by modulo, then re-posts itself through
 * schedule(), which posts only while auto-play is on, the view is resumed and there are two or
 * more pages.
 */
public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {
    private final ViewPager2 pager;
    private final Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T, VH> adapter;
    private OnPageClickListener pageClickListener;
    private boolean autoPlay;
    private int interval = 3000;
    private boolean resumed = true;
    private int indicatorStyle;
    private int indicatorSlideMode;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            schedule();
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                indicator.invalidate();
            }
        });
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        this.adapter = adapter;
        return this;
    }

    public void create(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        pager.setAdapter(new PageAdapter());
        indicator.requestLayout();
        schedule();
    }

    public List<T> getData() {
        return data;
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        schedule();
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T, VH> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                BannerViewPager.this.onResume();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                BannerViewPager.this.onPause();
            }
        });
        return this;
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(next);
    }

    public void onResume() {
        resumed = true;
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(next);
        if (autoPlay && resumed && data.size() > 1) handler.postDelayed(next, interval);
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int gap) {
        indicator.gap = gap;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        // Stored but never read, so the dots are always circles, unlike the library, where the
        // style changes their shape.
        indicatorStyle = style;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        // Stored but never read: onDraw always centres the dots, whereas the library places them
        // by this gravity.
        indicator.gravity = gravity;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSlideMode(int mode) {
        // Stored but never read; the checked dot just jumps to the new page instead of following
        // the library's slide modes.
        indicatorSlideMode = mode;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderRadius(int normalRadius, int checkedRadius) {
        indicator.normalRadius = normalRadius;
        indicator.checkedRadius = checkedRadius;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicator.normalColor = normalColor;
        indicator.checkedColor = checkedColor;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        return this;
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private class PageAdapter extends RecyclerView.Adapter<VH> {
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(adapter.getLayoutId(viewType), parent, false);
            return adapter.createViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            adapter.onBind(holder, data.get(position), position, data.size());
            holder.itemView.setOnClickListener(v -> {
                if (pageClickListener != null) pageClickListener.onPageClick(position);
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /** The dots: one per page, the current one in the checked colour and radius. */
    private class Indicator extends View {
        int gap = 8;
        int gravity = 0;
        int normalRadius = 6;
        int checkedRadius = 8;
        int normalColor = 0x88FFFFFF;
        int checkedColor = 0xFFFFFFFF;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Indicator(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), checkedRadius * 4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = data.size();
            if (count < 2) return;
            int step = checkedRadius * 2 + gap;
            float x = (getWidth() - step * count + gap) / 2f + checkedRadius;
            for (int i = 0; i < count; i++) {
                boolean checked = i == pager.getCurrentItem();
                paint.setColor(checked ? checkedColor : normalColor);
                canvas.drawCircle(x + i * step, getHeight() / 2f, checked ? checkedRadius : normalRadius, paint);
            }
        }
    }
}
