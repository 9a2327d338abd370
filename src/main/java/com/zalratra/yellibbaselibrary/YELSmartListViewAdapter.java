/*
 * Gives a ListView rows built from one layout resource and filled by a listener. A row is inflated
 * only when the list passes no recycled view. The listener then builds a map of that row's child
 * views, which is stored as the view's tag. On every call the tag map, the position and the item
 * at that position go to the listener to fill the row.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class YELSmartListViewAdapter extends ArrayAdapter {
    private Context mContext;
    private int mResourceID;
    private ArrayList<?> mData;
    private OnRyanSmartListViewAdapterListener mOnRyanSmartListViewAdapterListener;

    public interface OnRyanSmartListViewAdapterListener {
        HashMap onInitViewHolder(View view);

        void onGetView(HashMap viewHolder, int position, Object data);
    }

    public YELSmartListViewAdapter(Context context, int resource, ArrayList<?> objects, OnRyanSmartListViewAdapterListener ylistener) {
        super(context, resource, objects);
        mContext = context;
        mResourceID = resource;
        mOnRyanSmartListViewAdapterListener = ylistener;

        mData = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Starts as an empty map, so a new row still gets a non-null tag when there is no
        // listener.
        HashMap viewHolder = new HashMap();
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(mResourceID, parent, false);

            if (mOnRyanSmartListViewAdapterListener != null)
                viewHolder = mOnRyanSmartListViewAdapterListener.onInitViewHolder(convertView);

            // Storing the holder on the view lets a recycled row skip inflating and lookups and
            // reuse the same map.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HashMap) convertView.getTag();
        }

        if (mOnRyanSmartListViewAdapterListener != null)
            mOnRyanSmartListViewAdapterListener.onGetView(viewHolder, position, mData.get(position));


        return convertView;
    }


}
