/*
 * Shows message rows and turns taps into two actions. Tapping the row opens a confirmation dialog
 * naming the row, and only its positive button passes the click to the OnEntryClickListener.
 * Tapping the action button starts SelectorProductImageViewActivity with the ids held in the
 * static fields dataCid and dataPid. Entries are copied into a private list guarded by a lock and
 * read through getItem, and selectEntry records a position and redraws the whole list.
 */
package com.quaneria.companyuser.ui.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.object.ObjMessage;
import com.quaneria.companyuser.ui.SelectorProductImageViewActivity;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;

public class RecycleViewMessageListAdapter extends RecyclerView.Adapter<RecycleViewMessageListAdapter.RecyclerItemViewHolder>
{
	/**
	 * Static, so one value is shared by every adapter instance and every row; it must be set
	 * before the action button is pressed, because the button reads it at click time.
	 */
	public static int dataCid;
	public static int dataPid;

	public static interface OnEntryClickListener {
		void onEntryClick(View v, int viewType, int adapterPos);
	}

	private final Object lock = new Object();
	private ArrayList<ObjMessage> items = new ArrayList<ObjMessage>();
	private OnEntryClickListener listener = null;
	private BaseActivity activity = null;

	/**
	 * A null entries list leaves the adapter empty; otherwise the entries are copied in.
	 */
	public RecycleViewMessageListAdapter(BaseActivity activity, ArrayList<ObjMessage> entries) {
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
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
		return new RecyclerItemViewHolder(v, viewType, listener);
	}

	public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		private OnEntryClickListener clickListener;
		private int viewType = 0;

		public TextView nameText;
		public TextView phoneText;
		public TextView addressText;

		public TextView countText;
		public Button actionButton;

		public RecyclerItemViewHolder(View v, int viewType, OnEntryClickListener listener)
		{
			super(v);
			this.viewType = viewType;
			this.clickListener = listener;

			if (listener != null) {
				v.setOnClickListener(this);
			}

			nameText = (TextView) v.findViewById(R.id.txtName);
			phoneText = (TextView) v.findViewById(R.id.txtPhone);
			addressText = (TextView) v.findViewById(R.id.txtAddress);
			countText = (TextView) v.findViewById(R.id.txtCount);

			// The button always gets its handler, whether or not a listener was given, so it works
			// independently of the row click.
			actionButton = (Button) v.findViewById(R.id.btnProcess);
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), SelectorProductImageViewActivity.class);
					// Both ids are passed under the keys "getDataCid" and "getDataPid", which the
					// started activity has to read with the same names.
					intent.putExtra("getDataCid", dataCid);
					intent.putExtra("getDataPid", dataPid);
					v.getContext().startActivity(intent);
				}
			});
		}

		/**
		 * Runs only when a listener was present at creation. The dialog cannot be dismissed by
		 * tapping outside or pressing back, so the user must choose one of its two buttons.
		 */
		@Override
		public void onClick(final View v) {

			AlertDialog.Builder dialog_builder = new AlertDialog.Builder(v.getContext());
			// The question quotes the text currently shown in nameText.
			dialog_builder.setMessage("<" + nameText.getText().toString() + ">  발주처리 하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (clickListener != null) {
							// getAdapterPosition is read when the positive button is pressed, not
							// when the row was tapped, so it gives the row's position at that
							// moment.
							clickListener.onEntryClick(v, viewType, getAdapterPosition());
						}

					}
				})
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					// The negative button only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				});

			AlertDialog dialog = dialog_builder.create();
			dialog.show();

		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Returns null for an index at or past the end, for example index 2 on a two-entry list.
	 */
	public ObjMessage getItem(int index) {
		synchronized (lock) {
			if (index >= items.size())
				return null;

			return items.get(index);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
		synchronized (lock) {
			ObjMessage item = items.get(position);
		}
	}

	private int selectedPosition = -1;

	/**
	 * notifyDataSetChanged rebinds every visible row, not just the selected one.
	 */
	public void selectEntry(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setOnEntryClickListener(OnEntryClickListener listener) {
		this.listener = listener;
	}

}
