package com.zalratra.yelwheel;

/**
 * Listener for taps on a wheel item; itemIndex is the index of the tapped item.
 */
public interface OnWheelClickedListener {

  /**
   * Callback method invoked when wheel item clicked.
   */
  void onItemClicked(WheelView wheel, int itemIndex);
}
