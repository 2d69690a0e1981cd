/*
 * Shows daily report rows, one per ObjDriverDailyReport, each as a date header followed by six
 * label-value pairs. Entries are copied into a private list guarded by a lock. addItem and clear
 * change that list, and onBindViewHolder reads one entry to fill a RecyclerItemViewHolder. The
 * date is built from the first eight characters of orderBizDate, split into year, month and day.
 * Each pair puts titleN beside countN formatted by TsUtil.formatNumber, for N from 0 to 5. Clicks
 * on a row reach the OnEntryClickListener that was set when the holder was created.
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
import com.quaneria.companyuser.object.ObjDriverDailyReport;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;

public class RecycleViewCompanyReportOrderDailyAdapter extends RecyclerView.Adapter<RecycleViewCompanyReportOrderDailyAdapter.RecyclerItemViewHolder>
{
	public static interface OnEntryClickListener {
		void onEntryClick(View v, int viewType, int adapterPos);
	}

	/**
	 * Guards the list for addItem, clear and onBindViewHolder.
	 */
	private final Object lock = new Object();
	private ArrayList<ObjDriverDailyReport> items = new ArrayList<ObjDriverDailyReport>();
	private OnEntryClickListener listener = null;
	private BaseActivity activity = null;

	/**
	 * A null entries list leaves the adapter empty; otherwise the entries are copied, so the
	 * caller's list can change without affecting this one.
	 */
	public RecycleViewCompanyReportOrderDailyAdapter(BaseActivity activity, ArrayList<ObjDriverDailyReport> entries) {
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
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_report_order_daily, parent, false);
		// The view type is stored in the holder's viewType field. It is always 0 here, so
		// listeners receive 0 as the view type.
		return new RecyclerItemViewHolder(v, viewType, listener);
	}

	/**
	 * Holds the date view and six pairs of name and value views; each nameNText is paired with the
	 * value view looked up just after it.
	 */
	public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private RecycleViewCompanyReportOrderDailyAdapter.OnEntryClickListener clickListener;
		private int viewType = 0;
		public TextView dateText;
		public TextView name1Text;
		public TextView totalText;
		public TextView name2Text;
		public TextView cashText;
		public TextView name3Text;
		public TextView cardText;
		public TextView name4Text;
		public TextView feeText;
		public TextView name5Text;
		public TextView discountText;
		public TextView name6Text;
		public TextView netText;

		public RecyclerItemViewHolder(View v, int viewType, RecycleViewCompanyReportOrderDailyAdapter.OnEntryClickListener listener)
		{
			super(v);
			this.viewType = viewType;
			this.clickListener = listener;
			// The row only becomes clickable when a listener exists at creation time.
			if (listener != null) {
				v.setOnClickListener(this);
			}

			dateText = (TextView) v.findViewById(R.id.txtHeaderOrderDate);
			name1Text = (TextView) v.findViewById(R.id.txtName1);
			totalText = (TextView) v.findViewById(R.id.txtHeaderTotalValue);

			name2Text = (TextView) v.findViewById(R.id.txtName2);
			cashText = (TextView) v.findViewById(R.id.txtHeaderCashValue);

			name3Text = (TextView) v.findViewById(R.id.txtName3);
			cardText = (TextView) v.findViewById(R.id.txtHeaderCardValue);

			name4Text = (TextView) v.findViewById(R.id.txtName4);
			feeText = (TextView) v.findViewById(R.id.txtHeaderFeeValue);

			name5Text = (TextView) v.findViewById(R.id.txtName5);
			discountText = (TextView) v.findViewById(R.id.txtHeaderDiscountValue);

			name6Text = (TextView) v.findViewById(R.id.txtName6);
			netText = (TextView) v.findViewById(R.id.txtHeaderNetValue);
		}

		/**
		 * The listener may receive RecyclerView.NO_POSITION (-1) if the row has lost its adapter
		 * position by the time it is tapped.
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
	 * Neither addItem nor clear notifies RecyclerView, so the caller must call a notify method
	 * after changing the list.
	 */
	public void addItem(ObjDriverDailyReport newItem)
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

	@Override
	public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
		synchronized (lock) {
			ObjDriverDailyReport item = items.get(position);
			// Returns without setting any text, so the holder keeps whatever it showed for its
			// previous row.
			if (item == null || AppManager.getInstance() == null)
				return;

			// orderBizDate must be non-null and at least eight characters long, or substring
			// throws. For example "12345678" is shown as "1234-56-78", and any characters past the
			// eighth are ignored.
			String year = item.orderBizDate.substring(0, 4);
			String month = item.orderBizDate.substring(4, 6);
			String day = item.orderBizDate.substring(6, 8);

			holder.dateText.setText(year+"-"+month+"-"+day);

			// Titles are shown as given, while counts go through TsUtil.formatNumber.
			holder.name1Text.setText(item.title0);
			holder.totalText.setText(TsUtil.formatNumber(item.count0));

			holder.name2Text.setText(item.title1);
			holder.cashText.setText(TsUtil.formatNumber(item.count1));

			holder.name3Text.setText(item.title2);
			holder.cardText.setText(TsUtil.formatNumber(item.count2));

			holder.name4Text.setText(item.title3);
			holder.feeText.setText(TsUtil.formatNumber(item.count3));

			holder.name5Text.setText(item.title4);
			holder.discountText.setText(TsUtil.formatNumber(item.count4));

			holder.name6Text.setText(item.title5);
			holder.netText.setText(TsUtil.formatNumber(item.count5));
		}
	}

	/**
	 * Set this before rows are created, since each holder keeps the listener it received in
	 * onCreateViewHolder.
	 */
	public void setOnEntryClickListener(RecycleViewCompanyReportOrderDailyAdapter.OnEntryClickListener listener) {
		this.listener = listener;
	}
}
