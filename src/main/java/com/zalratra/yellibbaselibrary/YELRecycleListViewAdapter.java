/*
 * RecyclerView adapter that shows an untyped list, with an optional header row and footer row,
 * inflating each row from a layout id. It does not set any contents itself; all binding goes to
 * OnRecycleListViewAdapter. The header, if present, is at position 0 and the footer, if present,
 * is last, with the data rows between them. onBind receives the dataset index with the header
 * offset already removed. addHeaderView and addFooterView only set flags and layout ids and do not
 * notify the RecyclerView.
 */
package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

//____________________________________________________________________________

/**
 * This class is an easy way to display a ArrayList on a RecycleListView
 * The inputs params are the recycleView, the itemsLayout (XML Layout), and the dataset
 */
public class YELRecycleListViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Only stored; no method here reads it after construction.
	 */
	private Context mContext;
	/**
	 * Read live by getItemCount, so it must be non-null, and list changes show after the adapter
	 * is notified.
	 */
	private ArrayList<?> mDataset;
	private int mItemLayoutID;
	private int mHeaderLayoutID;
	private int mFooterLayoutID;
	private OnRecycleListViewAdapter mOnRecycleListViewAdapter;
	/**
	 * Set only by the constructor that takes a RecyclerView, and only when pLandscape is true.
	 */
	LinearLayoutManager mLayoutManager;
	/**
	 * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOTER = 2;

	/**
	 * Both flags start false and are set only by addHeaderView and addFooterView.
	 */
	private boolean hasHeader;
	private boolean hasFooter;

	//___________________________________________________________________________
	//___________________________________________________________________________

	public YELRecycleListViewAdapter(Context pContext, int pItemLayoutID, ArrayList<?> pDataset, OnRecycleListViewAdapter pOnRecycleListViewAdapter)
	{

		// Context
		mContext = pContext;

		// LayoutId
		mItemLayoutID = pItemLayoutID;

		// Dataset
		mDataset = pDataset;

		// This constructor leaves the layout manager to the caller.
		mOnRecycleListViewAdapter = pOnRecycleListViewAdapter;

	}
	//___________________________________________________________________________
	//___________________________________________________________________________

	public YELRecycleListViewAdapter(RecyclerView pRecyclerView, boolean pLandscape, int pItemLayoutID, ArrayList<?> pDataset, OnRecycleListViewAdapter pOnRecycleListViewAdapter)
	{

		// Context
		mContext = pRecyclerView.getContext();

		// LayoutId
		mItemLayoutID = pItemLayoutID;

		// Dataset
		mDataset = pDataset;

		mOnRecycleListViewAdapter = pOnRecycleListViewAdapter;

		// For horizontal
		if (pLandscape) {
			// A horizontal list that is not reversed; when pLandscape is false, the RecyclerView
			// keeps whatever layout manager it already has.
			mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
			pRecyclerView.setLayoutManager(mLayoutManager);
		}
	}
	//___________________________________________________________________________

	public interface OnRecycleListViewAdapter
	{
		/**
		 * Called with the inflated header view each time the header row is bound.
		 */
		void onHeader(View convertView);
		void onBind(View convertView, int position, ArrayList<?> dataset);
		void onFooter(View convertView);
	}

	//___________________________________________________________________________


	class HeaderViewHolder extends RecyclerView.ViewHolder {

		// View
		public View view;

		/**
		 * Holders keep only the root view, and the callbacks find child views themselves.
		 */
		public HeaderViewHolder(View view) {

			super(view);

			this.view = view;
		}
	}

	//___________________________________________________________________________

	class FooterViewHolder extends RecyclerView.ViewHolder {

		// View
		public View view;

		public FooterViewHolder(View view) {

			super(view);

			this.view = view;
		}
	}
	//___________________________________________________________________________

	class GenericViewHolder extends RecyclerView.ViewHolder {

		// View
		public View view;

		public GenericViewHolder(View view) {

			super(view);

			this.view = view;
		}
	}

	//___________________________________________________________________________
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

			// `i` is the code from getItemViewType.
			if (i == TYPE_HEADER)
			{
				// mHeaderLayoutID is 0 unless addHeaderView was called.
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(mHeaderLayoutID, viewGroup, false);
				return new HeaderViewHolder(view);
			}
			else if (i==TYPE_FOOTER)
			{
				View view = LayoutInflater.from(viewGroup.getContext()).inflate(mFooterLayoutID, viewGroup, false);
				return new FooterViewHolder(view);
			}
			else if (i==TYPE_ITEM)
			{

				View view = LayoutInflater.from(viewGroup.getContext()).inflate(mItemLayoutID, viewGroup, false);
				return new GenericViewHolder(view);
			}

		// Reached only for an unknown view-type code, which getItemViewType never returns.
		return null;
	}
	//___________________________________________________________________________

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


		if (holder instanceof HeaderViewHolder) {
			// Bind
			if (mOnRecycleListViewAdapter != null) {
				mOnRecycleListViewAdapter.onHeader(((HeaderViewHolder) holder).view);
			}

		}
		else if (holder instanceof FooterViewHolder) {
			// Bind
			if (mOnRecycleListViewAdapter != null) {
				mOnRecycleListViewAdapter.onFooter(((FooterViewHolder) holder).view);
			}
		}
		else if (holder instanceof GenericViewHolder)
		{
			// Bind
			if (mOnRecycleListViewAdapter != null) {
				// For example, with a header, adapter position 3 becomes dataset index 2.
				int lPos = position;
				if (hasHeader)
					lPos--;
				// On enleve le header
				mOnRecycleListViewAdapter.onBind(((GenericViewHolder) holder).view, lPos, mDataset);
			}
		}



	}
	//___________________________________________________________________________

	@Override
	public int getItemCount() {

		int lSize = mDataset.size();
		// For example, 5 items with both a header and a footer give 7 rows.
		if (hasFooter)
			lSize += 1;
		if (hasHeader)
			lSize += 1;

		return lSize;
	}

	@Override
	public int getItemViewType(int position) {
		if (isPositionHeader(position)) {
			return TYPE_HEADER;
		}

		if (isPositionFooter(position)) {
			return TYPE_FOOTER;
		}

		return TYPE_ITEM;
	}

	private boolean isPositionHeader(int position) {
		// Position 0 is a data row when there is no header.
		return position == 0 && hasHeader;
	}

	private boolean isPositionFooter(int position) {
		// The footer is always the last row, with or without a header
		return position == getItemCount() - 1 && hasFooter;
	}
//___________________________________________________________________________

	public void addFooterView(int pFooterLayoutID)
	{
		// Adds a row to getItemCount.
		mFooterLayoutID = pFooterLayoutID;
		hasFooter = true;

	}
//___________________________________________________________________________

	public void addHeaderView(int pHeaderLayoutID)
	{
		mHeaderLayoutID = pHeaderLayoutID;
		// Shifts every data row down by one position.
		hasHeader = true;
	}
}
