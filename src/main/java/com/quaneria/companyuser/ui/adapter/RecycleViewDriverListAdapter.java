/*
 * Lists drivers with a running number, name, two counts and a login state badge. The list is
 * filled once in the constructor and has no methods to change it afterwards. Each row sends clicks
 * on the whole row and on its send and state buttons to one OnEntryClickListener. The clicked view
 * is passed along, so the listener can tell by its id which view was pressed.
 */
package com.quaneria.companyuser.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.object.ObjDriver;

import java.util.ArrayList;

public class RecycleViewDriverListAdapter extends RecyclerView.Adapter<RecycleViewDriverListAdapter.RecyclerItemViewHolder>
{
	public static interface OnEntryClickListener {
		void onEntryClick(View v, int viewType, int adapterPos);
	}

	private Object lock = new Object();
	private ArrayList<ObjDriver> drivers = new ArrayList<ObjDriver>();
	private OnEntryClickListener listener;

	/**
	 * A null entries list leaves the adapter empty; otherwise the entries are copied in.
	 */
	public RecycleViewDriverListAdapter(ArrayList<ObjDriver> entries) {
		if (entries != null) {
			this.drivers.addAll(entries);
		}
	}

	@Override
	public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_driver, parent, false);
		// The view type goes into the holder's viewType field. getItemViewType returns
		// RecyclerView's default of 0, so the check in onBindViewHolder always passes.
		return new RecyclerItemViewHolder(v, viewType, listener);
	}

	public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private OnEntryClickListener clickListener;
		private int viewType;

		public TextView indexText;
		public TextView nameText;
		public TextView count4Text;
		public TextView count6Text;
		public TextView statusText;

		public RecyclerItemViewHolder(View v, int viewType, OnEntryClickListener listener)
		{
			super(v);
			this.viewType = viewType;
			this.clickListener = listener;
			// The row itself only gets a click handler when a listener is present, but the two
			// buttons below always get one; their clicks are dropped in onClick if no listener was
			// given.
			if (listener != null) {
				v.setOnClickListener(this);
			}

			indexText = (TextView) v.findViewById(R.id.txtNo);
			nameText = (TextView) v.findViewById(R.id.txtDriverName);
			count4Text = (TextView) v.findViewById(R.id.txtHeaderDiscountValue);
			count6Text = (TextView) v.findViewById(R.id.txtCode);
			statusText = (TextView) v.findViewById(R.id.txtState);

			TextView btn = (TextView) v.findViewById(R.id.btnSend);
			btn.setOnClickListener(this);
			btn = (TextView) v.findViewById(R.id.btnState);
			btn.setOnClickListener(this);
		}

		public int getViewType() {
			return viewType;
		}

		/**
		 * v is the row or one of the two buttons, so the listener has to check its id to see which
		 * one was tapped.
		 */
		@Override
		public void onClick(View v) {
			if (clickListener != null) {
				clickListener.onEntryClick(v, viewType, getAdapterPosition());
			}
		}
	}

	/**
	 * Delegates to RecyclerView's default, which returns 0 for every position.
	 */
	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		return drivers.size();
	}

	@Override
	public void onBindViewHolder(RecyclerItemViewHolder holder, int position)
	{
		// Only view type 0 is bound, which with the default getItemViewType covers every row.
		if (0 == holder.getViewType())
		{
			synchronized (lock) {
				ObjDriver item = drivers.get(position);
				if (item == null || AppManager.getInstance() == null)
					return;

				// Shows a 1-based number, so position 0 is displayed as "1".
				holder.indexText.setText(String.valueOf(position + 1));
				holder.nameText.setText(item.driverName);
				holder.count4Text.setText(String.valueOf(item.count4));
				holder.count6Text.setText(String.valueOf(item.count6));

				// Only isLogin equal to 1 counts as logged in; 0 or any other value picks the
				// log-off background and text.
				int stateResource = 1 == item.isLogin ? R.drawable.bg_stroke_lblue_fill_alpha : R.drawable.bg_stroke_lgray_fill_alpha;
				int stateText = 1 == item.isLogin ? R.string.driver_state_login : R.string.driver_state_logoff;
				holder.statusText.setBackgroundResource(stateResource);
				holder.statusText.setText(stateText);
			}
		}
	}

	/**
	 * Holders receive the listener when they are created, so set it before the list is first laid
	 * out.
	 */
	public void setOnEntryClickListener(OnEntryClickListener listener) {
		this.listener = listener;
	}

}
