/*
 * Lists shops with a 1-based index, name, four counts and a status badge. The badge's drawable and
 * label depend on whether isLogin equals 1. Entries are copied once in the constructor. Every row
 * has view type 0, so onBindViewHolder fills each row through its single case. A tapped row passes
 * its view, view type and adapter position straight to the entry listener, with no confirmation
 * step. The listener must be set before holders are created.
 */
package com.quaneria.companyuser.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.object.ObjShop;

import java.util.ArrayList;

public class RecycleViewShopListAdapter extends RecyclerView.Adapter<RecycleViewShopListAdapter.RecyclerItemViewHolder>
{
    /**
     * Holds one shop row's views and the view type and listener given at creation.
     */
    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView indexView;
        public TextView nameView;
        public TextView count2View;
        public TextView count4View;
        public TextView count6View;
        public TextView count7View;
        public TextView statusView;

        private OnEntryClickListener listener;
        private int viewType;

        public RecyclerItemViewHolder(View itemView, int viewType, OnEntryClickListener listener)
        {
            super(itemView);

            this.viewType = viewType;
            this.listener = listener;

            if (listener != null)
            {
                itemView.setOnClickListener(this);
            }

            indexView = (TextView) itemView.findViewById(R.id.ID_INFO_INDEX_VIEW);
            nameView = (TextView) itemView.findViewById(R.id.ID_INFO_NAME_VIEW);
            count2View = (TextView) itemView.findViewById(R.id.ID_INFO_ORDER_COUNT_VIEW);
            count4View = (TextView) itemView.findViewById(R.id.ID_INFO_IN_SHIPPED_COUNT_VIEW);
            count6View = (TextView) itemView.findViewById(R.id.ID_INFO_COMPLETE_COUNT_VIEW);
            count7View = (TextView) itemView.findViewById(R.id.ID_INFO_CANCEL_COUNT_VIEW);
            statusView = (TextView) itemView.findViewById(R.id.ID_INFO_STATUS_VIEW);
        }

        /**
         * onBindViewHolder switches on this value to decide how to fill the row.
         */
        public int getViewType()
        {
            return this.viewType;
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // The adapter position is passed on as adapterPos.
                listener.onEntryClick(v, viewType, this.getAdapterPosition());
            }
        }
    }

    public interface OnEntryClickListener
    {
        void onEntryClick(View v, int viewType, int adapterPos);
    }

    /**
     * Guards shops while a row is bound; the list is only filled in the constructor.
     */
    private Object lock = new Object();
    private OnEntryClickListener listener = null;
    private ArrayList<ObjShop> shops = new ArrayList<ObjShop>();

    /**
     * Copies the given entries into the adapter's own list; null leaves it empty.
     */
    public RecycleViewShopListAdapter(ArrayList<ObjShop> entries)
    {
        if (entries != null)
        {
            this.shops.addAll(entries);
        }
    }

    @Override
    public int getItemCount()
    {
        return this.shops.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The default RecyclerView.Adapter implementation returns 0, so every holder is created
        // with view type 0.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecycleViewShopListAdapter.RecyclerItemViewHolder holder, int position)
    {
        // Only type 0 is filled; a row of any other type would keep its layout defaults.
        switch (holder.getViewType())
        {
            case 0:

                synchronized (this.lock)
                {
                    ObjShop item = this.shops.get(position);

                    // Returning here releases the lock and leaves the row showing whatever it held
                    // before.
                    if ((item == null) || (AppManager.getInstance() == null)) {
                        return;
                    }

                    // The index is 1-based: position 0 shows "1" and position 9 shows "10".
                    holder.indexView.setText(String.valueOf(position + 1));
                    holder.nameView.setText(item.shopName);
                    holder.count2View.setText(String.valueOf(item.count2));
                    holder.count4View.setText(String.valueOf(item.count4));
                    holder.count6View.setText(String.valueOf(item.count6));
                    holder.count7View.setText(String.valueOf(item.count7));

                    int textRsc;
                    int backRsc;

                    // Only the exact value 1 selects the circle_comfirm drawable and the
                    // STR_LABEL_IN_SHIPPING label. Any other value, such as 0 or 2, gets
                    // circle_no_comfirm and STR_LABEL_DELIVERING.
                    if (1 == item.isLogin)
                    {
                        backRsc = R.drawable.circle_comfirm;
                        textRsc = R.string.STR_LABEL_IN_SHIPPING;
                    }
                    else
                    {
                        backRsc = R.drawable.circle_no_comfirm;
                        textRsc = R.string.STR_LABEL_DELIVERING;
                    }
                    holder.statusView.setBackgroundResource(backRsc);
                    // setText with an int resolves a string resource rather than printing the
                    // number.
                    holder.statusView.setText(textRsc);
                }

                break;

        }
    }


    @Override
    public RecycleViewShopListAdapter.RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_shop_list_item, parent, false);
        // The listener is captured now, so setting it later does not reach this holder.
        return new RecycleViewShopListAdapter.RecyclerItemViewHolder(v, viewType, this.listener);
    }

    public void setOnEntryClickListener(OnEntryClickListener listener)
    {
        this.listener = listener;
    }

}
