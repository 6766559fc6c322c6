package com.jalnoren.plugin.parentcenter.widget.wheelview.adapter;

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

	protected ArrayWheelAdapter() {
		super(null, 0, 0, 0, 0, 0);
	}
	
}
