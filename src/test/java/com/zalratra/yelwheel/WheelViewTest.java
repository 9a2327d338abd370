/*
 * Drives WheelView with synthetic drags and timed scrolls over a ten-item text adapter. Changing
 * and scrolling listeners append to one StringBuilder, so the expected string fixes the order of
 * item changes and start and end events. Tests that the wheel clamps items while not cyclic and
 * wraps them once it is.
 */
package com.zalratra.yelwheel;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.zalratra.yelwheel.adapters.AbstractWheelTextAdapter;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
  final WheelView w = new WheelView(RuntimeEnvironment.getApplication());
  final StringBuilder log = new StringBuilder();

  /** Drags by the given number of items (positive: up, to higher items), then lets go. */
  void drag(float items) {
    // Moving the finger up by n item heights from y = 300 turns the wheel towards higher items.
    float y = 300 - items * w.getItemHeight();
    w.onTouchEvent(obtain(0, 0, ACTION_DOWN, 5, 300, 0));
    w.onTouchEvent(obtain(0, 0, ACTION_MOVE, 5, y, 0));
    w.onTouchEvent(obtain(0, 0, ACTION_UP, 5, y, 0));
  }

  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  @Test
  public void turnsWrapsSettlesAndTellsListeners() {
    w.setViewAdapter(new AbstractWheelTextAdapter(w.getContext(), 0, 0) {
      public int getItemsCount() { return 10; }
      protected CharSequence getItemText(int i) { return "" + i; }
    });
    w.addChangingListener((wheel, from, to) -> log.append(from + ">" + to + " "));
    w.addScrollingListener(new OnWheelScrollListener() {
      public void onScrollingStarted(WheelView wheel) { log.append("start "); }
      public void onScrollingFinished(WheelView wheel) { log.append("end "); }
    });
    // Without cycling, 12 is clamped to the last item, which logs "0>9".
    w.setCurrentItem(12);
    // At the last item, dragging further up starts and ends a scroll with no change. Dragging down
    // 1.4 items then moves 9 to 8, and its "end" waits for the settle below.
    drag(1);
    drag(-1.4f);
    assertEquals("0>9 start end start 9>8 ", log.toString());
    idle(300);
    w.setCyclic(true);
    // With cycling on, 1.6 items settles on two steps, so 8 wraps to 0.
    drag(1.6f);
    idle(300);
    // -1 wraps to 9. Scrolling 3 items then reports each step, 9>0, 0>1 and 1>2, within a single
    // start and end.
    w.setCurrentItem(-1);
    w.scroll(3, 500);
    idle(600);
    assertEquals("0>9 start end start 9>8 end start 8>0 end 0>9 start 9>0 0>1 1>2 end ", log.toString());
    assertEquals(2, w.getCurrentItem());
  }
}
