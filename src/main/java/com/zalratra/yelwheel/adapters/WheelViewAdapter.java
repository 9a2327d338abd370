/*
 * Supplies wheel item views by index, plus an empty item view, and lets observers register and
 * unregister for data changes.
 */
package com.zalratra.yelwheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

  View getEmptyItem(View convertView, ViewGroup parent);

  View getItem(int index, View convertView, ViewGroup parent);

  int getItemsCount();

  void registerDataSetObserver(DataSetObserver observer);

  void unregisterDataSetObserver(DataSetObserver observer);
}
