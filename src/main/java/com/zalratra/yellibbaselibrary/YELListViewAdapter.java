/*
 * Shows a list in a list view by inflating one layout per row, or reusing a recycled row view.
 * Each row view goes to a listener, together with its position and the whole data list, and the
 * listener fills it in.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class YELListViewAdapter extends ArrayAdapter<ArrayList> {

    Context mContext;

    int mResourceID;
    ArrayList mData;

    OnSFUtilsListViewAdapter mOnSFUtilsListViewAdapter;

    // on get view
    public interface OnSFUtilsListViewAdapter {
        public void OnGetView(int pos, View convertView, ArrayList data);
    }

    public YELListViewAdapter(Context mContext, int resourceID, ArrayList data, OnSFUtilsListViewAdapter listener) {
        super(mContext, resourceID, data);

        this.mContext = mContext;
        mResourceID = resourceID;
        mOnSFUtilsListViewAdapter = listener;
        mData = data;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // A recycled view is passed on unchanged, so the listener must reset whatever it set on an
        // earlier row. Inflating with attachToRoot false leaves adding the row to the list view
        // itself.
        if (null == convertView) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(mResourceID, parent, false);
        }

        if (null != mOnSFUtilsListViewAdapter) {
            mOnSFUtilsListViewAdapter.OnGetView(pos, convertView, mData);
        }

        return convertView;
    }
}
