/*
 * Callback for a wheel whose value changed, given the old and the new value.
 */
package com.zalratra.yelwheel;

public interface OnWheelChangedListener {

  void onChanged(WheelView wheel, int oldValue, int newValue);
}
