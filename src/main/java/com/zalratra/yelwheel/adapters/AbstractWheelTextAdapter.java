package com.zalratra.yelwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter showing one text per item; subclasses supply the count and the texts.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

  /** Text size in sp used until setTextSize is called. */
  public static final int DEFAULT_TEXT_SIZE = 24;

  /**
   * Kept to build a bare TextView when there is no item layout.
   */
  private final Context context;
  private final LayoutInflater inflater;
  private final int itemResource;
  private int itemTextResource;
  private int textSize = DEFAULT_TEXT_SIZE;
  private final List<DataSetObserver> observers = new ArrayList<>();

  /**
   * itemResource is the item layout; itemTextResource the id of the TextView inside it, or 0
   * when the layout root is the TextView itself.
   */
  protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.itemResource = itemResource;
    this.itemTextResource = itemTextResource;
  }

  public void setItemTextResource(int itemTextResource) {
    this.itemTextResource = itemTextResource;
  }

  /**
   * Size in sp, applied by configureTextView.
   */
  public void setTextSize(int textSize) {
    this.textSize = textSize;
  }

  /**
   * Applied to the text view of every item, empty ones included.
   */
  protected void configureTextView(TextView view) {
    // TextView.setTextSize takes sp.
    view.setTextSize(textSize);
    view.setGravity(Gravity.CENTER);
  }

  protected abstract CharSequence getItemText(int index);

  @Override
  public View getItem(int index, View convertView, ViewGroup parent) {
    // Out of range gives null, which WheelView skips when drawing.
    if (index < 0 || index >= getItemsCount()) {
      return null;
    }
    // A reused view must come from this adapter's layout, or findTextView may throw.
    View view = convertView != null ? convertView : newItemView(parent);
    TextView text = findTextView(view);
    CharSequence value = getItemText(index);
    // A null text shows as empty.
    text.setText(value != null ? value : "");
    configureTextView(text);
    return view;
  }

  @Override
  public View getEmptyItem(View convertView, ViewGroup parent) {
    View view = convertView != null ? convertView : newItemView(parent);
    TextView text = findTextView(view);
    text.setText("");
    configureTextView(text);
    return view;
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // No duplicate check: an observer added twice is told twice.
    observers.add(observer);
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    observers.remove(observer);
  }

  protected void notifyDataChangedEvent() {
    // The copy lets an observer unregister while being notified.
    for (DataSetObserver observer : new ArrayList<>(observers)) {
      observer.onChanged();
    }
  }

  protected void notifyDataInvalidatedEvent() {
    for (DataSetObserver observer : new ArrayList<>(observers)) {
      observer.onInvalidated();
    }
  }

  /**
   * Inflates the item layout; without one a bare TextView is used. The wheel gives the views
   * layout params.
   */
  private View newItemView(ViewGroup parent) {
    // With no layout, itemTextResource must be 0; a bare TextView has no id, so findViewById with
    // any other id finds nothing and findTextView throws.
    return itemResource == 0
        ? new TextView(context)
        : inflater.inflate(itemResource, parent, false);
  }

  private TextView findTextView(View view) {
    View text = itemTextResource == 0 ? view : view.findViewById(itemTextResource);
    if (!(text instanceof TextView)) {
      throw new IllegalStateException("Wheel item has no TextView (text id " + itemTextResource + ")");
    }
    return (TextView) text;
  }
}
