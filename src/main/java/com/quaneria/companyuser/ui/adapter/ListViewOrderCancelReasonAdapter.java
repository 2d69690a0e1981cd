/*
 * Lists order cancel reasons, numbered from one. Each row inflates the cancel item layout once,
 * caches its number and reason views in a ViewHolder set as the view tag, and uses the reason's
 * cancelType as its row id.
 */
package com.quaneria.companyuser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.object.ObjOrderCancelReason;

import java.util.List;

public class ListViewOrderCancelReasonAdapter extends BaseAdapter {

    private Context context;
    private List<ObjOrderCancelReason> items;

    public ListViewOrderCancelReasonAdapter(Context context, List<ObjOrderCancelReason> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ObjOrderCancelReason getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ObjOrderCancelReason item = getItem(position);
        // cancelType serves as the id, so stable ids hold only if cancel types are unique within
        // the list and do not change; a null entry gives -1.
        return item != null ? item.cancelType : -1;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = View.inflate(context, R.layout.listview_order_cancel_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.indexText = (TextView) convertView.findViewById(R.id.titleText);
            holder.reasonText = (TextView) convertView.findViewById(R.id.reasonText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ObjOrderCancelReason item = getItem(position);
        // The number comes from the position, not the item, so for example position 0 shows "1. "
        // and the numbering follows list order.
        holder.indexText.setText(String.valueOf(position + 1) + ". ");
        // Entries must be non-null here, since cancelReason is read directly.
        holder.reasonText.setText(item.cancelReason);

        return convertView;
    }

    public class ViewHolder {
        private LinearLayout layout;
        public TextView indexText;
        public TextView reasonText;
    }
}
