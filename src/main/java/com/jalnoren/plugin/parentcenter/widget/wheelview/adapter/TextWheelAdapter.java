package com.jalnoren.plugin.parentcenter.widget.wheelview.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.ParentCenterIds;
import com.jalnoren.util.DeviceUtils;

import java.util.ArrayList;

/**
 * The abstract class for wheel adapter.
 * 
 */
public abstract class TextWheelAdapter extends BaseWheelAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    // Items resources
    protected int itemResourceId;
    protected int emptyResourceId;
    protected int textViewId;

    // Text settings
    private static int itemTextSizeSelected = 24;
    /**
     * Both sizes are static, so each constructor call overwrites them for every adapter. They are
     * applied as raw pixels.
     */
    private static int itemTextSizeNormal = 14;

    private int textColor = 0xFF585858;
    private int labelTextSize = 18;
    private int selectedIndex = 0;
    // Cached item text views
    private ArrayList<View> itemViews = new ArrayList<>();


    /**
     * Constructor.
     *
     * @param context
     *            the current context
     */
    protected TextWheelAdapter(Context context, int itemResourceId, int itemTextResourceId, int selectedIndex,
                               int itemTextSizeSelected, int itemTextSizeNormal) {
        // Item resource -1 builds a plain TextView and 0 builds no view. A text id of 0 means the
        // item view is itself the TextView. emptyResourceId is not set here, so it stays 0 unless
        // a subclass assigns it.
        this.context = context;
        this.itemResourceId = itemResourceId;
        this.textViewId = itemTextResourceId;
        this.selectedIndex = selectedIndex;
        TextWheelAdapter.itemTextSizeSelected = itemTextSizeSelected;
        TextWheelAdapter.itemTextSizeNormal = itemTextSizeNormal;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        View view = null;
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                view = createItemView(itemResourceId, parent);
            } else {
                view = convertView;
            }
            TextView textView = getTextView(view, textViewId);
            // This list grows by each distinct text view bound, null included once, and is never
            // trimmed here.
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
            if (textView != null) {
                CharSequence text = getItemText(index);
                if (text == null) {
                    text = "";
                }
                textView.setText(text);
                if (index == selectedIndex) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSizeSelected);
                    textView.setTextColor(DeviceUtils.getColor(ParentCenterIds.Color.button_text_blue));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSizeNormal);
                    textView.setTextColor(DeviceUtils.getColor(ParentCenterIds.Color.button_text_grey));
                }
                // -1 means a plain TextView is used as the item view
                if (itemResourceId == -1) {
                    // For plain TextView items this runs after the selected and normal styling, so
                    // the label size and colour replace them.
                    configureLabel(textView);
                }
            }
        }
        return view;
    }

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = createItemView(emptyResourceId, parent);
        } else {
            view = convertView;
        }
        if (emptyResourceId == -1 && view instanceof TextView) {
            configureLabel((TextView)view);
        }
        return view;
    }

    /**
     * Creates a view from resources
     * 
     * @param resource
     *            the resource Id, -1 for a plain TextView, 0 for none
     * @param parent
     *            the parent view
     * @return the created view
     */
    private View createItemView(int resource, ViewGroup parent) {
        // Resource 0 yields no view, so callers get null back.
        switch (resource) {
        case 0:
            return null;
        case -1:
            return new TextView(context);
        default:
            return inflater.inflate(resource, parent, false);
        }
    }

    /**
     * Returns text view caption. Item text should contain the text_view_item TextView.
     * 
     * @param view
     *            the item view
     * @param textResource
     *            the text resource Id
     * @return the text view caption
     */
    private TextView getTextView(View view, int textResource) {
        TextView text = null;
        try {
            // With id 0, a view that is not a TextView yields null instead of an error. A found
            // view of another type fails the cast and is rethrown as IllegalStateException.
            if (textResource == 0 && view instanceof TextView) {
                text = (TextView) view;
            } else if (textResource != 0) {
                text = (TextView) view.findViewById(textResource);
            }
        } catch (ClassCastException e) {
            Log.e("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
        return text;
    }

    /**
     * Returns text for specified item
     * 
     * @param index
     *            the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Configures text view. Is called only if -1 is passed as
     * resource Id.
     * 
     * @param view
     *            the text view
     */
    protected void configureLabel(TextView view) {
        // Uses a fixed 18 px bold sans-serif single line, centred, with the fixed grey colour.
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Returns the live list, so a caller's changes to it affect the adapter.
     */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    /**
     * Only affects views bound after this call.
     */
    public void setTextViewId(int textViewId) {
        this.textViewId = textViewId;
    }

}
