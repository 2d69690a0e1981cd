/*
 * Shows a company's point money history in a RecyclerView. Each row has a deposit or withdrawal
 * icon and label, a title, the registration time, the amount and the balance after it. The item
 * list is a private copy made in the constructor and changed through addItem and clear, which take
 * the same lock as onBindViewHolder. Row clicks reach an OnEntryClickListener, which is handed to
 * each holder when it is created.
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
import com.quaneria.companyuser.object.ObjCompanyPointMoney;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;

public class RecycleViewCompanyPointMoneyListAdapter extends RecyclerView.Adapter<RecycleViewCompanyPointMoneyListAdapter.RecyclerItemViewHolder> {

    private BaseActivity activity;
    /**
     * Guards items in addItem, clear and onBindViewHolder; getItemCount reads the size without it.
     */
    private final Object lock = new Object();

    private ArrayList<ObjCompanyPointMoney> items = new ArrayList<>();
    private OnEntryClickListener listener = null;


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Neither addItem nor clear notifies observers, so the caller must call a notify method before
     * the RecyclerView redraws.
     */
    public void addItem(ObjCompanyPointMoney item) {
        synchronized (lock) {
            items.add(item);
        }
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    // 한 항목을 위한 레이아웃을 inflate 하고, 그 인스턴스를 기반으로는 뷰홀더를 인스턴스화 한다.
    @Override
    public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_company_point_money_list_item, parent, false);
        // The listener current at creation time is captured, so a listener set later reaches only
        // holders created afterwards.
        return new RecyclerItemViewHolder(view, viewType, listener);
    }

    // 한 항목을 나타낼 뷰와, position에 있는 데이터를 매핑(mapping)해서 데이터를 보여준다.
    @Override
    public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
        synchronized (lock) {
            ObjCompanyPointMoney item = items.get(position);
            if (item == null)
                return;

            AppManager manager = AppManager.getInstance();
            if (manager == null)
                return;

            int iconResource;
            int typeResource;
            // Zero counts as a deposit; for example, -5000 picks the withdraw icon and label,
            // while 0 or 5000 picks deposit.
            if (item.depositAmount >= 0) {
                iconResource = R.drawable.ic_deposit;
                typeResource = R.string.label_deposit;
            } else {
                iconResource = R.drawable.ic_withdraw;
                typeResource = R.string.label_withdraw;
            }

            holder.typeText.setBackgroundResource(iconResource);
            holder.typeText.setText(typeResource);

            // The title is the type name and memo joined by " - ", for example "A - B".
            String title = item.depositTypeName + " - " + item.memo;

            holder.titleText.setText(title);
            // memoText shows the registration time, not the memo, which is already part of the
            // title.
            holder.memoText.setText(item.regDatetime);

            // amountText gets the entry's own amount and balanceText gets the newAmount after it,
            // both formatted through TsUtil.formatNumber.
            String money = TsUtil.formatNumber(item.depositAmount);
            holder.amountText.setText(money);

            money = TsUtil.formatNumber(item.newAmount);
            holder.balanceText.setText(money);
        }
    }

    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int viewType;

        public TextView typeText;
        public TextView titleText;
        public TextView memoText;
        public TextView amountText;
        public TextView balanceText;

        private OnEntryClickListener listener;

        /**
         * The viewType parameter receives the view type from onCreateViewHolder, not the row's
         * position.
         */
        public RecyclerItemViewHolder(View itemView, int viewType, OnEntryClickListener listener) {
            super(itemView);

            this.viewType = viewType;
            this.listener = listener;
            // Without a listener at creation time no click handler is set, so this holder's row
            // does not react to clicks.
            if (listener != null)
                itemView.setOnClickListener(this);

            typeText = (TextView) itemView.findViewById(R.id.typeText);
            titleText = (TextView) itemView.findViewById(R.id.titleText);
            memoText = (TextView) itemView.findViewById(R.id.memoText);
            balanceText = (TextView) itemView.findViewById(R.id.balanceText);
            amountText = (TextView) itemView.findViewById(R.id.amountText);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed or
            // before a data change is laid out, so listeners should check for it.
            if (listener != null)
                listener.onEntryClick(v, this.viewType, this.getAdapterPosition());
        }

    }

    public void setOnEntryClickListener(final OnEntryClickListener listener) {
        this.listener = listener;
    }

    public interface OnEntryClickListener {
        void onEntryClick(View view, int viewType, int adapterPos);
    }

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list do not show here; null gives an empty list.
     */
    public RecycleViewCompanyPointMoneyListAdapter(BaseActivity activity, ArrayList<ObjCompanyPointMoney> items) {
        this.activity = activity;
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
    }

}
