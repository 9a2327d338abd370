/*
 * Adapter that inflates one layout per cell and leaves the binding to a listener. getView reuses
 * convertView when given, otherwise inflates the resource with no parent, then passes the
 * position, the cell view and the whole data list to OnGetView. With no listener, the cell shows
 * the layout as inflated. getCount is the list size, while getItem returns null and getItemId
 * returns 0 for every position.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class YELGridViewAdapter extends BaseAdapter
{
    public interface OnSFUtilsListViewAdapter
    {
        public void OnGetView(int position, View rowView, ArrayList data);
    }

    Context mContext;
    int mResourceID;
    ArrayList mData;

    OnSFUtilsListViewAdapter mOnSFUtilsListViewAdapter;

    public YELGridViewAdapter(Context context, int resoourceId, ArrayList objects, OnSFUtilsListViewAdapter pOnSFUtilsListViewAdapter)
    {
        mContext = context;
        mResourceID = resoourceId;
        mOnSFUtilsListViewAdapter = pOnSFUtilsListViewAdapter;
        mData = objects;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ArrayList getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(mResourceID, null);
        }
        else rowView = convertView;

        if (mOnSFUtilsListViewAdapter!=null) mOnSFUtilsListViewAdapter.OnGetView(position, rowView, mData);

        return rowView;
    }
}
