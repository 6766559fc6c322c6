package com.jalnoren.plugin.parentcenter.widget.wheelview.adapter;

import android.content.Context;

/**
 * Array Wheel adapter.
 * @param <T> the element type
 *
 */
public class ArrayWheelAdapter<T> extends TextWheelAdapter {
	
	// items

	private T items[];
	
	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An out-of-range index gives null, which getItemView shows as empty text. Items that are
		// not CharSequence use toString.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}

	protected ArrayWheelAdapter(Context context, T items[]) {
		// -1: each item is a plain TextView; 24 and 14 are the default text sizes
		super(context, -1, 0, 0, 24, 14);
		this.items = items;
	}
	
}
