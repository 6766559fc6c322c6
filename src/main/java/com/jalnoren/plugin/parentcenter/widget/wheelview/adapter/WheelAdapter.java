package com.jalnoren.plugin.parentcenter.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface.
 */
public interface  WheelAdapter {
	/**
	 * Returns the view used where a position has no item. BaseWheelAdapter returns null;
	 * TextWheelAdapter builds it from emptyResourceId and returns null when that id is 0.
	 */
	public View getEmptyView(View convertView, ViewGroup parent);
    /** Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /** Gets a view for item
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItemView(int index, View convertView, ViewGroup parent);
    
    /** Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);


    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
