/*
 * Base for wheel adapters. It keeps registered DataSetObservers in a list created on first use and
 * returns no empty view by default.
 */
package com.jalnoren.plugin.parentcenter.widget.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseWheelAdapter implements WheelAdapter {
    private List<DataSetObserver> observers;

    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
    	return null;
    }
    
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Registering the same observer twice adds it twice, and each unregister call removes only
        // one occurrence.
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

}
