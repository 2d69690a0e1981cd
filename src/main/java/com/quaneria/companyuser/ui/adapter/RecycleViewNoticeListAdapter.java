/*
 * Lists notices with title, date and body, one row per ObjNotice. Entries sit in a private list
 * guarded by a lock. addItem, clear, getItem and sortItems go through that lock, and
 * onBindViewHolder reads one entry to fill a RecyclerItemViewHolder. Row clicks reach the
 * OnEntryClickListener captured when the holder was created.
 */
package com.quaneria.companyuser.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.object.ObjNotice;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecycleViewNoticeListAdapter extends RecyclerView.Adapter<RecycleViewNoticeListAdapter.RecyclerItemViewHolder>
{
	public static interface OnEntryClickListener {
		void onEntryClick(View v, int viewType, int adapterPos);
	}

	private final Object lock = new Object();
	private ArrayList<ObjNotice> items = new ArrayList<ObjNotice>();
	private OnEntryClickListener listener = null;
	private BaseActivity activity = null;

	/**
	 * A null entries list leaves the adapter empty; otherwise the entries are copied in.
	 */
	public RecycleViewNoticeListAdapter(BaseActivity activity, ArrayList<ObjNotice> entries) {
		this.activity = activity;
		this.items.clear();
		if (entries != null) {
			this.items.addAll(entries);
		}
	}

	@Override
	public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_notice, parent, false);
		// The view type is stored in the holder's viewType field. It is always 0 here, so
		// listeners receive 0 as the view type.
		return new RecyclerItemViewHolder(v, viewType, listener);
	}

	public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private OnEntryClickListener clickListener;
		private int viewType = 0;

		public TextView titleText;
		public TextView dateText;
		public TextView bodyText;

		public RecyclerItemViewHolder(View v, int viewType, OnEntryClickListener listener)
		{
			super(v);
			this.viewType = viewType;
			this.clickListener = listener;
			// Without a listener at creation the row has no click handler at all.
			if (listener != null) {
				v.setOnClickListener(this);
			}
			titleText = (TextView) v.findViewById(R.id.txtTitle);
			dateText = (TextView) v.findViewById(R.id.txtDate);
			bodyText = (TextView) v.findViewById(R.id.txtBody);
		}

		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onEntryClick(v, viewType, getAdapterPosition());
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Changes only the list; call a notify method afterwards so RecyclerView redraws.
	 */
	public void addItem(ObjNotice newItem)
	{
		synchronized (lock) {
			this.items.add(newItem);
		}
	}

	public void clear() {
		synchronized (lock) {
			this.items.clear();
		}
	}

	/**
	 * Returns null for an index at or past the end, for example index 2 on a two-entry list.
	 */
	public ObjNotice getItem(int index) {
		if (null == items) {
			return null;
		}
		synchronized (lock) {
			if (index >= items.size())
				return null;

			return items.get(index);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
		synchronized (lock) {
			ObjNotice item = items.get(position);
			// Returns without setting any text, so the holder keeps whatever it showed for its
			// previous row.
			if (item == null || AppManager.getInstance() == null)
				return;

			holder.titleText.setText(item.title);

			holder.dateText.setText(item.regDate);
			holder.bodyText.setText(item.content);
		}
	}

	public void setOnEntryClickListener(OnEntryClickListener listener) {
		this.listener = listener;
	}


	/**
	 * Sorts in place under the lock and does not notify RecyclerView, so the caller must refresh
	 * the view; an empty list is left untouched. Collections.sort is stable, so entries the
	 * comparator finds equal keep their relative order.
	 */
	public void sortItems(final Comparator<ObjNotice> comparator) {
		synchronized (lock) {
			if (items.size() > 0) {
				Collections.sort(items, comparator);
			}
		}
	}
}
