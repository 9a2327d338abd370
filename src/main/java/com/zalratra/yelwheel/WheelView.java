package com.zalratra.yelwheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.zalratra.yelwheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing a few items of an adapter with the current one in the middle; turned by
 * dragging or by scroll(). Item i of a cyclic wheel is item i modulo the count.
 */
public class WheelView extends View {

  /** Item height used when an item view measures to nothing. */
  private static final int DEFAULT_ITEM_HEIGHT = 50;
  /** Duration of the settle onto the nearest item after the finger lets go. */
  private static final int SETTLE_DURATION = 200;
  /** Delay between animation steps. */
  private static final int FRAME_DELAY = 16;

  private WheelViewAdapter viewAdapter;
  /**
   * With 5, onDraw keeps 5 / 2 + 1 = 3 items on each side, 7 views in all.
   */
  private int visibleItems = 5;
  private boolean cyclic;
  private Interpolator interpolator = new DecelerateInterpolator();
  private final Interpolator settleInterpolator = new DecelerateInterpolator();

  private int currentItem;
  /**
   * Shift of the items in pixels, within half an item of zero; positive moves them down, towards
   * the previous item.
   */
  private float scrollingOffset;
  private int itemHeight;
  private int itemWidth;
  private View[] itemViews = new View[0];

  private boolean scrolling;
  private float lastTouchY;

  private boolean animating;
  private float animFrom;
  private float animTo;
  private long animStart;
  private int animDuration;
  private Interpolator animInterpolator;
  /**
   * Animation steps run on the main thread, like touch and drawing.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
  private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

  private final DataSetObserver dataObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      // Zero makes the next getItemHeight measure an item again.
      itemHeight = 0;
      requestLayout();
      invalidate();
    }

    @Override
    public void onInvalidated() {
      onChanged();
    }
  };

  /**
   * One animation step: moves to the interpolated position and ends on the exact target.
   */
  private final Runnable animationStep = new Runnable() {
    @Override
    public void run() {
      // A step already posted can still arrive after the animation was stopped.
      if (!animating) {
        return;
      }
      // Uptime does not jump when the wall clock is changed.
      long elapsed = SystemClock.uptimeMillis() - animStart;
      if (elapsed >= animDuration) {
        animating = false;
        // The last step lands exactly on animTo, so scroll() and settle() end with the offset at
        // 0.
        moveTo(animTo);
        finishScrolling();
      } else {
        // fraction runs from 0 to 1 over the duration.
        float fraction = animInterpolator.getInterpolation((float) elapsed / animDuration);
        moveTo(animFrom + (animTo - animFrom) * fraction);
        handler.postDelayed(this, FRAME_DELAY);
      }
    }
  };

  public WheelView(Context context) {
    super(context);
  }

  public WheelView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Sets the items; the wheel redraws whenever the adapter reports a change.
   */
  public void setViewAdapter(WheelViewAdapter viewAdapter) {
    if (this.viewAdapter != null) {
      // Otherwise the old adapter would go on relayouting this wheel.
      this.viewAdapter.unregisterDataSetObserver(dataObserver);
    }
    this.viewAdapter = viewAdapter;
    if (viewAdapter != null) {
      viewAdapter.registerDataSetObserver(dataObserver);
    }
    itemHeight = 0;
    // Same length but empty, so no view of the old adapter is reused for the new one.
    itemViews = new View[itemViews.length];
    requestLayout();
    invalidate();
  }

  /**
   * Number of items shown; sets the wrap_content height.
   */
  public void setVisibleItems(int count) {
    // At least one item, so the measured height is never zero items tall.
    visibleItems = Math.max(1, count);
    requestLayout();
    invalidate();
  }

  public void setCyclic(boolean cyclic) {
    this.cyclic = cyclic;
    invalidate();
  }

  /**
   * Interpolator of scroll(); null means decelerate.
   */
  public void setInterpolator(Interpolator interpolator) {
    this.interpolator = interpolator != null ? interpolator : new DecelerateInterpolator();
  }

  public void addChangingListener(OnWheelChangedListener listener) {
    changingListeners.add(listener);
  }

  public void addScrollingListener(OnWheelScrollListener listener) {
    scrollingListeners.add(listener);
  }

  public int getCurrentItem() {
    return currentItem;
  }

  /**
   * Puts the item in the middle; the index wraps on a cyclic wheel and is clamped otherwise.
   * Ignored while the adapter has no items.
   */
  public void setCurrentItem(int index) {
    int count = getItemsCount();
    if (count == 0) {
      return;
    }
    // With 10 items, cyclic: -1 gives 9 and 12 gives 2; non-cyclic: -1 gives 0 and 12 gives 9.
    index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
    // The offset is cleared even when the index stays; moveTo and dragBy set their offset after
    // this call.
    scrollingOffset = 0;
    if (index != currentItem) {
      int old = currentItem;
      currentItem = index;
      // Listeners hear only of real changes; the copy lets one add listeners while being called.
      for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
        listener.onChanged(this, old, index);
      }
    }
    invalidate();
  }

  /**
   * Turns the wheel by itemsToScroll items (negative goes back) over timeMs, using the
   * interpolator, and ends on current + itemsToScroll. Stops a running scroll first.
   */
  public void scroll(int itemsToScroll, int timeMs) {
    if (getItemsCount() == 0) {
      return;
    }
    // A running scroll is reported finished before the new one is reported started.
    stopScrolling();
    startScrolling();
    // Example: current 3 and itemsToScroll 2 end on 5; on a non-cyclic wheel moveTo stops at the
    // last item.
    animate(getPosition(), currentItem + itemsToScroll, timeMs, interpolator);
  }

  /**
   * Height of one item in pixels: the measured height of an item view, or a fixed fallback when
   * that is 0. Dragging by this many pixels turns the wheel by one item.
   */
  public int getItemHeight() {
    if (itemHeight == 0 && viewAdapter != null) {
      measureItem();
    }
    // Without an adapter itemHeight stays 0 and the fallback of 50 pixels applies.
    return itemHeight > 0 ? itemHeight : DEFAULT_ITEM_HEIGHT;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled() || getItemsCount() == 0) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        if (getParent() != null) {
          // Keeps a scrolling parent from taking over the drag.
          getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Touching stops a running animation where it is.
        stopScrolling();
        lastTouchY = event.getY();
        break;
      case MotionEvent.ACTION_MOVE:
        // Reports the start only on the first move of a drag.
        startScrolling();
        dragBy(event.getY() - lastTouchY);
        lastTouchY = event.getY();
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        settle();
        break;
      default:
        break;
    }
    // true keeps the rest of the gesture coming to this view.
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Example: item height 50, 5 visible, no padding gives a wrap_content height of 250.
    int height = getItemHeight();
    int width = Math.max(itemWidth, getSuggestedMinimumWidth());
    setMeasuredDimension(
        resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
        resolveSize(visibleItems * height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (viewAdapter == null) {
      return;
    }
    int height = getItemHeight();
    int left = getPaddingLeft();
    int top = getPaddingTop();
    int width = getWidth() - left - getPaddingRight();
    int innerHeight = getHeight() - top - getPaddingBottom();
    if (width <= 0 || innerHeight <= 0) {
      return;
    }
    // One extra item on each side fills the gap left by the offset.
    int half = visibleItems / 2 + 1;
    // Resized only when visibleItems changes, dropping the reused views then.
    if (itemViews.length != 2 * half + 1) {
      itemViews = new View[2 * half + 1];
    }
    // Example: inner height 250, item height 50 and offset 0 put the middle item's top at 100.
    float middleTop = top + (innerHeight - height) / 2f + scrollingOffset;
    int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

    canvas.save();
    // The extra items above and below are drawn partly outside the inner area and cut off here.
    canvas.clipRect(left, top, left + width, top + innerHeight);
    for (int i = -half; i <= half; i++) {
      View item = getItemView(i + half, currentItem + i);
      if (item == null) {
        continue;
      }
      // Having no parent, each item is measured and laid out again on every draw.
      item.measure(widthSpec, heightSpec);
      item.layout(0, 0, width, height);
      canvas.save();
      canvas.translate(left, middleTop + i * height);
      item.draw(canvas);
      canvas.restore();
    }
    canvas.restore();
  }

  private int getItemsCount() {
    return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
  }

  /**
   * The view for an item index, reusing the view of the same slot; an empty item beyond the ends
   * of a non-cyclic wheel. Views get no parent, as the wheel is not a ViewGroup, so they are
   * given layout params here for TextView's relayout on reuse.
   */
  private View getItemView(int slot, int index) {
    int count = getItemsCount();
    // count > 0 keeps floorMod from dividing by zero.
    if (cyclic && count > 0) {
      index = Math.floorMod(index, count);
    }
    // Indices out of range on a non-cyclic wheel get the adapter's empty item.
    View view = index >= 0 && index < count
        ? viewAdapter.getItem(index, itemViews[slot], null)
        : viewAdapter.getEmptyItem(itemViews[slot], null);
    if (view != null && view.getLayoutParams() == null) {
      view.setLayoutParams(new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    itemViews[slot] = view;
    return view;
  }

  /**
   * Measures a sample item without a layout pass, falling back to DEFAULT_ITEM_HEIGHT.
   */
  private void measureItem() {
    itemHeight = 0;
    itemWidth = 0;
    // Item 0 is built without a reused view, so no slot's view is disturbed.
    View item = getItemsCount() > 0
        ? viewAdapter.getItem(0, null, null)
        : viewAdapter.getEmptyItem(null, null);
    if (item != null) {
      int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
      // UNSPECIFIED gives the item's natural size.
      item.measure(unspecified, unspecified);
      itemHeight = item.getMeasuredHeight();
      itemWidth = item.getMeasuredWidth();
    }
    if (itemHeight <= 0) {
      itemHeight = DEFAULT_ITEM_HEIGHT;
    }
  }

  /**
   * Position of the wheel in items: the current item less the offset.
   */
  private float getPosition() {
    // Example: current 4, offset 25 and item height 50 give position 3.5.
    return currentItem - scrollingOffset / getItemHeight();
  }

  /**
   * Shows the given position: the nearest item becomes current and the rest is the offset. A
   * non-cyclic wheel stops at its ends.
   */
  private void moveTo(float position) {
    int count = getItemsCount();
    if (count == 0) {
      return;
    }
    if (!cyclic) {
      position = Math.max(0, Math.min(count - 1, position));
    }
    // Math.round takes halves up: 3.5 gives item 4 with an offset of (4 - 3.5) * 50 = 25.
    int index = Math.round(position);
    // Must come before the offset is set, as setCurrentItem clears it.
    setCurrentItem(index);
    scrollingOffset = (index - position) * getItemHeight();
  }

  /**
   * Moves the items by the finger's movement; down turns to the previous items.
   */
  private void dragBy(float dy) {
    int count = getItemsCount();
    int height = getItemHeight();
    float offset = scrollingOffset + dy;
    // Example: height 50, offset 30 and a drag of 40 give 70, one step back, leaving offset 20.
    int steps = Math.round(offset / height);
    int index = currentItem - steps;
    offset -= steps * height;
    if (!cyclic) {
      // At either end of a non-cyclic wheel the drag stops with no offset left.
      if (index < 0 || (index == 0 && offset > 0)) {
        index = 0;
        offset = 0;
      } else if (index > count - 1 || (index == count - 1 && offset < 0)) {
        index = count - 1;
        offset = 0;
      }
    }
    // Must come before the offset is set, as setCurrentItem clears it.
    setCurrentItem(index);
    scrollingOffset = offset;
  }

  /**
   * After the finger lets go: slides onto the nearest item, or finishes at once if already there.
   */
  private void settle() {
    // Below half a pixel there is nothing worth animating.
    if (Math.abs(scrollingOffset) < 0.5f) {
      scrollingOffset = 0;
      invalidate();
      finishScrolling();
    } else {
      // The offset is within half an item, so currentItem is the nearest item.
      animate(getPosition(), currentItem, SETTLE_DURATION, settleInterpolator);
    }
  }

  /**
   * Animates the position on the main looper; without a duration it jumps and finishes.
   */
  private void animate(float from, float to, int duration, Interpolator interpolator) {
    // A new animation replaces any pending step of an older one.
    handler.removeCallbacks(animationStep);
    if (duration <= 0) {
      animating = false;
      moveTo(to);
      finishScrolling();
      return;
    }
    animFrom = from;
    animTo = to;
    animDuration = duration;
    animInterpolator = interpolator;
    animStart = SystemClock.uptimeMillis();
    animating = true;
    // The first step runs at once; later ones every FRAME_DELAY ms.
    handler.post(animationStep);
  }

  /**
   * Ends a running animation where it is and tells the listeners it finished.
   */
  private void stopScrolling() {
    if (animating) {
      animating = false;
      handler.removeCallbacks(animationStep);
    }
    // Also ends a drag that had no animation.
    finishScrolling();
  }

  private void startScrolling() {
    // Listeners hear one start per scroll, however many moves follow.
    if (!scrolling) {
      scrolling = true;
      for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
        listener.onScrollingStarted(this);
      }
    }
  }

  private void finishScrolling() {
    if (scrolling) {
      scrolling = false;
      for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
        listener.onScrollingFinished(this);
      }
    }
  }
}
