/*
 * Backs a dialog list of key/value pairs using the same company item layout. Rows are inflated
 * once, their views are cached in a ViewHolder through the view tag, and each row shows the pair's
 * value, with the pair's key as its row id.
 */
package com.quaneria.companyuser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.object.ObjKeyObjectPair;

import java.util.List;

public class DlgKeyObjectPairAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept by reference; the adapter reads from the caller's list on every call.
     */
    private final List<ObjKeyObjectPair> items;

    public DlgKeyObjectPairAdapter(Context context, List<ObjKeyObjectPair> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ObjKeyObjectPair getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ObjKeyObjectPair item = getItem(position);
        // A null entry yields id -1; stable ids assume that keys do not change for an item.
        return item != null ? item.key : -1;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            // Reuses the company row layout, so the value is shown in that layout's nameText view.
            convertView = View.inflate(context, R.layout.listview_company_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Unlike getItemId, this path has no null check, so entries must be non-null.
        ObjKeyObjectPair item = getItem(position);
        holder.nameText.setText(item.value);

        return convertView;
    }

    public class ViewHolder {
        private LinearLayout layout;
        public TextView nameText;
    }
}
