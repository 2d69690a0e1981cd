/*
 * Shows point-money requests in a RecyclerView, one row per ObjCompanyPointMoneyRequest. The
 * adapter keeps its own copy of the entries in a list guarded by a private lock. addItem, clear
 * and getItem change or read that list, and onBindViewHolder copies one entry's fields into the
 * TextViews held by a RecyclerItemViewHolder. The category label is looked up in the service type
 * list held by AppManager's DataManager. Row clicks go to an OnEntryClickListener, which must be
 * set before rows are created because each holder keeps the listener it gets in its constructor.
 */
package com.quaneria.companyuser.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.manager.DataManager;
import com.quaneria.companyuser.object.ObjCompanyPointMoneyRequest;
import com.quaneria.companyuser.object.ObjKeyStringPair;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;

public class RecycleViewCompanyPointMoneyRequestListAdapter extends RecyclerView.Adapter<RecycleViewCompanyPointMoneyRequestListAdapter.RecyclerItemViewHolder>
{
	public static interface OnEntryClickListener {
		void onEntryClick(View v, int viewType, int adapterPos);
	}

	/**
	 * Guards every read and write of items made through the synchronized methods below.
	 */
	private final Object lock = new Object();
	private ArrayList<ObjCompanyPointMoneyRequest> items = new ArrayList<ObjCompanyPointMoneyRequest>();
	private RecycleViewCompanyPointMoneyRequestListAdapter.OnEntryClickListener listener = null;
	private BaseActivity activity = null;

	/**
	 * Copies the given entries into this adapter's own list, so adding to or removing from the
	 * caller's list later does not change it; a null list gives an empty adapter.
	 */
	public RecycleViewCompanyPointMoneyRequestListAdapter(BaseActivity activity, ArrayList<ObjCompanyPointMoneyRequest> entries) {
		this.activity = activity;
		this.items.clear();
		if (entries != null) {
			this.items.addAll(entries);
		}
	}

	/**
	 * The row is inflated with its parent so it gets layout params, but with attachToRoot false
	 * because RecyclerView attaches rows itself.
	 */
	@Override
	public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_company_point_money_request, parent, false);
		// The view type is stored in the holder's viewType field. No view types are defined here,
		// so it is always 0, and listeners receive 0 as the view type.
		return new RecyclerItemViewHolder(v, viewType, listener);
	}

	/**
	 * Caches the six TextViews of one row so binding does not search the view tree each time, and
	 * passes on clicks on the whole row.
	 */
	public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private RecycleViewCompanyPointMoneyRequestListAdapter.OnEntryClickListener clickListener;
		private int viewType = 0;
		public TextView titleText;
		public TextView memoText;
		public TextView categoryText;
		public TextView proceedMemoText;
		public TextView amountText;
		public TextView pointMoneyText;

		public RecyclerItemViewHolder(View v, int viewType, RecycleViewCompanyPointMoneyRequestListAdapter.OnEntryClickListener listener)
		{
			super(v);
			this.viewType = viewType;
			this.clickListener = listener;
			// Without a listener the row gets no click handler, so a listener set after this
			// holder exists never receives its clicks.
			if (listener != null) {
				v.setOnClickListener(this);
			}
			titleText = (TextView) v.findViewById(R.id.txtHeaderStatus);
			memoText = (TextView) v.findViewById(R.id.txtMemo);
			categoryText = (TextView) v.findViewById(R.id.txtCategory);
			proceedMemoText = (TextView) v.findViewById(R.id.txtProceedMemo);
			amountText = (TextView) v.findViewById(R.id.txtRequestAmount);
			pointMoneyText = (TextView) v.findViewById(R.id.txtPointMoney);
		}

		/**
		 * getAdapterPosition can return RecyclerView.NO_POSITION (-1) when the row is no longer
		 * tied to an adapter position, so the listener may receive -1.
		 */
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
	 * Only changes the list; the caller has to call one of the notify methods afterwards for
	 * RecyclerView to show the new row.
	 */
	public void addItem(ObjCompanyPointMoneyRequest newItem)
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
	 * Returns null for an index at or past the end, for example index 3 on a list of 3 entries.
	 */
	public ObjCompanyPointMoneyRequest getItem(int index) {
		synchronized (lock) {
			if (index >= items.size())
				return null;

			return items.get(index);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
		synchronized (lock) {
			ObjCompanyPointMoneyRequest item = items.get(position);
			// Returns without setting any text, so the holder keeps whatever it showed for its
			// previous row.
			if (item == null || AppManager.getInstance() == null)
				return;

			// The state code picks a background drawable for the header, and the same header shows
			// the state name as its text.
			int stateIcon = ObjCompanyPointMoneyRequest.getRequestInfoResId(item.stateCode);

			holder.titleText.setText(item.stateName);
			holder.titleText.setBackgroundResource(stateIcon);

			ObjKeyStringPair pair = AppManager.getInstance().getDataManager().serviceTypeList.findPair(item.requestInfo);
			// A pair is shown only when it exists and its key is above zero; a missing pair or a
			// key of zero or less falls back to a fixed label.
			if (pair != null && pair.key > 0)
				holder.categoryText.setText(pair.value);
			else
				holder.categoryText.setText("없음");

			// memoText receives regDatetime and proceedMemoText receives proceedMemo.
			holder.memoText.setText(item.regDatetime);
			holder.proceedMemoText.setText(item.proceedMemo);

			// Both amounts go through TsUtil.formatNumber for display.
			holder.amountText.setText(TsUtil.formatNumber(item.requestAmount));
			holder.pointMoneyText.setText(TsUtil.formatNumber(item.pointMoney));
		}
	}

	/**
	 * Must be called before the RecyclerView creates its holders, since onCreateViewHolder hands
	 * the current listener to each new holder.
	 */
	public void setOnEntryClickListener(RecycleViewCompanyPointMoneyRequestListAdapter.OnEntryClickListener listener) {
		this.listener = listener;
	}

}
