/*
 * Supplies wheel data as text: the item count, the string at an index, and a maximum length.
 */
package com.zalratra.yelwheel;

public interface WheelAdapter {

  int getItemsCount();

  String getItem(int index);

  int getMaximumLength();
}
