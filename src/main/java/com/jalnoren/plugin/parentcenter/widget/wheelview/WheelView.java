package com.jalnoren.plugin.parentcenter.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.plugin.parentcenter.widget.wheelview.adapter.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示当前项和它上下各 visibleItems / 2 项，上下拖动一项的高度就换一项
 */
public class WheelView extends LinearLayout {

    /** Tag of a view standing in a place that has no item (non-cyclic wheels only). */
    private static final Object EMPTY = new Object();

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean scrolling;
    private float lastY;
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item (wrapped round on a cyclic wheel, else kept in range) and tells
     * the changing listeners when it differs. Does nothing while the adapter has no items.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = index;
        // Rebuilt before the listeners run, so the styling they give the item views stays.
        rebuild();
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    /** Moves to index at once; this wheel has no scroll animation, whatever animated asks. */
    public void scrollToItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    /** Shows the items around the current one, reusing the views already shown where it can. */
    private void rebuild() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemsCount();
        for (int i = 0; i < visibleItems; i++) {
            int index = currentItem - visibleItems / 2 + i;
            if (cyclic && count > 0) {
                index = (index % count + count) % count;
            }
            boolean hasItem = index >= 0 && index < count;
            View cached = i < getChildCount() ? getChildAt(i) : null;
            if (cached != null && (cached.getTag() == EMPTY) == hasItem) {
                cached = null;
            }
            View view = hasItem ? adapter.getItemView(index, cached, this) : adapter.getEmptyView(cached, this);
            if (view == null) {
                view = new View(getContext());
            }
            if (!hasItem) {
                view.setTag(EMPTY);
            }
            if (i < getChildCount() && getChildAt(i) != view) {
                removeViewAt(i);
            }
            if (view.getParent() == null) {
                addView(view, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        while (getChildCount() > visibleItems) {
            removeViewAt(visibleItems);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = getHeight() / (float) visibleItems;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // Dragging down by one item height brings up the item before the current one.
                int steps = itemHeight > 0 ? (int) ((event.getY() - lastY) / itemHeight) : 0;
                if (steps != 0) {
                    lastY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
