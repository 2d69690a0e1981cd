/*
 * Shows orders in a RecyclerView and keeps them in two structures that must agree: items holds the
 * display order and orderContainer finds an order by its id. Every change goes through the lock
 * and updates both structures. This lets addOrUpdateItem update an existing order in place instead
 * of adding a duplicate, and lets removeItem find an order by id before dropping it from the list.
 * getItemViewType marks rows that hold a real order as type 0, and onBindViewHolder fills only
 * those rows, using ObjOrder helpers and TsUtil to format the status, phone and request time.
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
import com.quaneria.companyuser.object.ContainerOrder;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecycleViewOrderListAdapter extends RecyclerView.Adapter<RecycleViewOrderListAdapter.RecyclerItemViewHolder> {
    public static interface OnEntryClickListener {
        void onEntryClick(View v, int viewType, int adapterPos);
    }

    private final Object lock = new Object();
    private ArrayList<ObjOrder> items = new ArrayList<ObjOrder>();
    /**
     * Lookup by order id for the same ObjOrder objects held in items; items and this container
     * must be cleared, added to and removed from together.
     */
    private ContainerOrder orderContainer = new ContainerOrder();
    private OnEntryClickListener listener = null;
    private BaseActivity activity = null;

    /**
     * Loads the same entries into both the list and the container, so both refer to the same
     * objects; a null list leaves both empty.
     */
    public RecycleViewOrderListAdapter(BaseActivity activity, ArrayList<ObjOrder> entries) {
        this.activity = activity;
        this.items.clear();
        this.orderContainer.clear();
        if (entries != null) {
            this.items.addAll(entries);
            this.orderContainer.replaceAll(entries);
        }
    }

    @Override
    public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_small, parent, false);
        // The view type returned by getItemViewType is stored in the holder. onBindViewHolder
        // reads it back through getViewType.
        return new RecyclerItemViewHolder(v, viewType, listener);
    }

    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnEntryClickListener clickListener;
        private int viewType = 0;
        private TextView orderNoText;
        private TextView statusText;
        private TextView customerText;
        private TextView productText;
        private TextView deliveryText;
        private TextView memoText;
        private TextView quantityText;

        /**
         * The row only gets a click handler when a listener exists at creation time.
         */
        public RecyclerItemViewHolder(View v, int viewType, OnEntryClickListener listener) {
            super(v);
            this.viewType = viewType;
            this.clickListener = listener;
            if (listener != null) {
                v.setOnClickListener(this);
            }
            orderNoText = (TextView) v.findViewById(R.id.txtHeaderOrderDate);
            statusText = (TextView) v.findViewById(R.id.txtHeaderStatus);
            customerText = (TextView) v.findViewById(R.id.txtHeaderCustomerInfo);
            productText = (TextView) v.findViewById(R.id.txtHeaderProductInfo);
            deliveryText = (TextView) v.findViewById(R.id.txtHeaderDeliveryInfo);
            memoText = (TextView) v.findViewById(R.id.txtHeaderMemo);
            quantityText = (TextView) v.findViewById(R.id.txtHeaderQuantityInfo);
        }

        public int getViewType() {
            return viewType;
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
     * Type 0 means a non-null order with a non-zero orderId; an index past the end or an orderId
     * of 0 gives type 1. For example, an order with orderId 0 gets type 1, and onBindViewHolder
     * leaves its row unfilled.
     */
    @Override
    public int getItemViewType(int position) {
        ObjOrder order = getItem(position);
        if (order != null && 0 != order.orderId) {
            return 0;
        }
        return 1;
    }

    /**
     * Matches by orderId. An existing order is updated through copyFrom, so it keeps its position
     * and every reference to it sees the new values. A new order is put at index 0 so it appears
     * first. No notify call is made, so the caller must refresh the view.
     */
    public void addOrUpdateItem(ObjOrder newItem) {
        synchronized (lock) {
            ObjOrder found = orderContainer.getOrder(newItem.orderId);
            if (found != null) {
                found.copyFrom(newItem);
            }
            else {
                this.items.add(0, newItem);
                this.orderContainer.addOrder(newItem);
            }
        }
    }

    public void clear() {
        synchronized (lock) {
            this.items.clear();
            this.orderContainer.clear();
        }
    }

    /**
     * Does nothing when the id is unknown. The list entry is removed through
     * ArrayList.remove(Object), which uses equals to find the element.
     */
    public void removeItem(long keyId) {
        synchronized (lock) {
            ObjOrder found = orderContainer.getOrder(keyId);
            if (found != null) {
                items.remove(found);
                orderContainer.removeOrder(keyId);
            }
        }
    }

    /**
     * Returns null for an index at or past the end, which getItemViewType turns into type 1.
     */
    public ObjOrder getItem(int index) {
        synchronized (lock) {
            if (index >= items.size())
                return null;

            return items.get(index);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerItemViewHolder holder, int position) {
        // Rows of type 1 get no binding at all.
        if (0 == holder.getViewType()) {
            synchronized (lock) {
                ObjOrder item = items.get(position);
                // Returns without setting any text, so the holder keeps whatever it showed for its
                // previous row.
                if (item == null || AppManager.getInstance() == null || AppManager.getInstance().getDataManager() == null)
                    return;

                TsUtil.currentTimeSeconds();

                // The header view gets custRequestOption as its text.
                holder.orderNoText.setText(String.valueOf(item.custRequestOption));

                // Both the background drawable and the label text come from the same state code.
                int statusResource = ObjOrder.getOrderTypeIconRes(item.stateCode);
                int stateResource = ObjOrder.getOrderTypeStringRes(item.stateCode);
                holder.statusText.setBackgroundResource(statusResource);
                holder.statusText.setText(stateResource);

                holder.customerText.setText("고객: " + TsUtil.formatPhoneNumber(item.callNo));
                holder.productText.setText("상품: " + item.productName);

                // Date and time are combined by ObjOrder.formatRequestTime before the prefix is
                // added.
                String requestTs = ObjOrder.formatRequestTime(item.custRequestDate, item.custRequestTime);
                holder.deliveryText.setText("배달일시: " + requestTs);

                // memoText receives the arrival address and quantityText receives the center name.
                holder.memoText.setText(item.arriveLocateAddress);
                holder.quantityText.setText(item.companyCenterName);
            }
        }
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Reorders only the display list; lookups in orderContainer are by id and are unaffected. An
     * empty list is skipped, and RecyclerView is not notified.
     */
    public void sortItems(final Comparator<ObjOrder> comparator) {
        synchronized (lock) {
            if (items.size() > 0) {
                Collections.sort(items, comparator);
            }
        }
    }

}
