/*
 * Backs a dialog list of companies. Each row inflates the company item layout once, caches its
 * views in a ViewHolder through the view tag, and shows the company name, with companyId as the
 * row id.
 */
package com.quaneria.companyuser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.object.ObjMyCompany;

import java.util.List;

public class DlgCompanyAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so changes the caller makes to the list show up once the caller notifies
     * the adapter.
     */
    private final List<ObjMyCompany> items;

    public DlgCompanyAdapter(Context context, List<ObjMyCompany> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ObjMyCompany getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ObjMyCompany item = getItem(position);
        // A null entry yields id -1; hasStableIds below assumes companyId stays the same for a
        // given item.
        return item != null ? item.companyId : -1;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = View.inflate(context, R.layout.listview_company_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Entries must be non-null here, since companyName is read without a check.
        ObjMyCompany item = getItem(position);
        holder.nameText.setText(item.companyName);

        return convertView;
    }

    public class ViewHolder {
        private LinearLayout layout;
        public TextView nameText;
    }
}
