/*
 * Callbacks for when a wheel starts and finishes scrolling.
 */
package com.zalratra.yelwheel;

public interface OnWheelScrollListener {

  void onScrollingStarted(WheelView wheel);

  void onScrollingFinished(WheelView wheel);
}
