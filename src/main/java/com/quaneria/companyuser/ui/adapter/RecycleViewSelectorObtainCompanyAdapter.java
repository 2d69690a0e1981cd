/*
 * Shows a list of supplier entries, each row with name, address, price and memo plus an order
 * button. The adapter keeps its own copy of the entries, and a lock guards adding, clearing,
 * reading and binding. Binding copies each entry's companyId and productId into its holder, and
 * the order button passes them as extras "getDataCid" and "getDataPid" to
 * SelectorProductImageViewActivity. Tapping the row itself opens a confirmation dialog, and the
 * entry listener is called only after the user confirms. The listener reaches a holder only if it
 * was set before that holder was created.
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
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.object.ObjSelectorObtainCompany;
import com.quaneria.companyuser.ui.SelectorProductImageViewActivity;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.ArrayList;

public class RecycleViewSelectorObtainCompanyAdapter extends RecyclerView.Adapter<RecycleViewSelectorObtainCompanyAdapter.RecyclerItemViewHolder>
{
    /**
     * Caches one row's views and the ids of the entry last bound to it. The click listener is
     * fixed when the holder is built.
     */
    public static class RecyclerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView nameView;
        public TextView addressView;
        public TextView priceView;
        public TextView memoView;
        public Button orderButton;

        /**
         * Both ids start at 0 and are filled by onBindViewHolder. If binding skips the row, they
         * keep whatever the previous bind stored.
         */
        public int companyId = 0;
        public int productId = 0;

        private OnEntryClickListener listener;
        private int viewType;

        public RecyclerItemViewHolder(View itemView, int viewType, OnEntryClickListener listener)
        {
            super(itemView);

            this.viewType = viewType;
            this.listener = listener;

            // With no listener the row ignores taps, but the order button below is wired either
            // way.
            if (listener != null)
            {
                itemView.setOnClickListener(this);
            }

            nameView = (TextView) itemView.findViewById(R.id.ID_NAME_VIEW);
            addressView = (TextView) itemView.findViewById(R.id.ID_ADDRESS_VIEW);
            priceView = (TextView) itemView.findViewById(R.id.ID_PRICE_VIEW);
            memoView = (TextView) itemView.findViewById(R.id.ID_MEMO_VIEW);

            this.orderButton = (Button) itemView.findViewById(R.id.ID_ORDER_BUTTON);

            // The ids are read when the button is clicked, not when the listener is built, so a
            // recycled holder sends the ids of its current entry.
            orderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), SelectorProductImageViewActivity.class);
                    intent.putExtra("getDataCid", companyId);
                    intent.putExtra("getDataPid", productId);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public void onClick(final View v)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

            // The shown name is wrapped in angle brackets. The dialog cannot be cancelled by back
            // or an outside touch, so the user must choose confirm or cancel.
            builder.setMessage("<" + nameView.getText().toString() + ">" + "  발주처리 하시겠습니까?")
                    .setCancelable(false)
                    .setPositiveButton("확인",
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    if (listener != null)
                                    {
                                        // Whatever getAdapterPosition() returns is passed on as adapterPos.
                                        listener.onEntryClick(v, viewType, RecyclerItemViewHolder.this.getAdapterPosition());
                                    }
                                }
                            })
                    .setNegativeButton("취소",
                           new DialogInterface.OnClickListener()
                           {
                               // Cancel does nothing beyond the dialog closing itself, so the
                               // listener is not called.
                               public void onClick(
                                       DialogInterface dialog, int which)
                               {
                               }
                           }
                    );
            builder.create().show();
        }
    }

    public interface OnEntryClickListener
    {
        void onEntryClick(View v, int viewType, int adapterPos);
    }

    /**
     * Guards companies across addCompany, clearCompanies, getCompany and onBindViewHolder.
     */
    private final Object lock = new Object();
    private ArrayList<ObjSelectorObtainCompany> companies = new ArrayList<>();
    private BaseActivity activity;

    private OnEntryClickListener listener = null;

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen; null gives an empty list.
     */
    public RecycleViewSelectorObtainCompanyAdapter(BaseActivity activity, ArrayList<ObjSelectorObtainCompany> companies)
    {
        this.activity = activity;

        this.companies.clear();
        if (companies != null)
        {
            this.companies.addAll(companies);
        }
    }

    @Override
    public int getItemCount()
    {
        return companies.size();
    }

    /**
     * No change notification is sent here, so rows on screen change only once the caller notifies
     * the adapter.
     */
    public void addCompany(ObjSelectorObtainCompany company)
    {
        synchronized (lock)
        {
            companies.add(company);
        }
    }

    public void clearCompanies()
    {
        synchronized (lock)
        {
            companies.clear();
        }
    }

    /**
     * Returns null when idx is at or past the end; a negative idx reaches ArrayList.get and throws
     * IndexOutOfBoundsException.
     */
    public ObjSelectorObtainCompany getCompany(int idx)
    {
        synchronized (lock)
        {
            if (idx >= companies.size())
            {
                return null;
            }

            return companies.get(idx);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerItemViewHolder holder, int position)
    {
        synchronized (lock)
        {
            ObjSelectorObtainCompany item = companies.get(position);

            // When the entry is null or there is no AppManager instance, nothing is set, and a
            // recycled row keeps its previous texts and ids.
            if ((item != null) && (AppManager.getInstance() != null))
            {
                holder.nameView.setText(item.companyName);
                holder.addressView.setText(item.locateAddress);
                // values below 100 are shown as a percentage, larger ones as an amount in won
                if (item.productPrice <= 0)
                {
                    // Zero and negative prices both land here, so 0 and -5 each show "100%".
                    holder.priceView.setText("100%");
                }
                else if (100 > item.productPrice)
                {
                    // For example, 30 shows "30%", and 99 is the largest value shown as a
                    // percentage.
                    holder.priceView.setText(item.productPrice + "%");
                }
                else
                {
                    // Exactly 100 falls through to this branch, so it shows "100원", and 2500 shows
                    // "2500원".
                    holder.priceView.setText(item.productPrice + "원");
                }

                holder.memoView.setText(item.productMemo);

                holder.companyId = item.companyId;
                holder.productId = item.productId;
            }
        }
    }


    @Override
    public RecyclerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_selector_obtain_company_item, parent, false);
        return new RecyclerItemViewHolder(v, viewType, listener);
    }

    /**
     * Affects only holders created after this call, because onCreateViewHolder hands the current
     * listener to each new holder.
     */
    public void setOnEntryClickListener(OnEntryClickListener listener)
    {
        this.listener = listener;
    }
}
