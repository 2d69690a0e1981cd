/*
 * Lists locations in a ListView. Each row inflates the locate item layout once, keeps its title
 * view in a ViewHolder attached as the view tag, and shows the location's name, with locateId as
 * the row id.
 */
package com.quaneria.companyuser.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.object.ObjLocate;

import java.util.List;

public class ListViewLocateAdapter extends BaseAdapter {

    private Context context;
    /**
     * Not final and held by reference; every count and lookup goes to the caller's list.
     */
    private List<ObjLocate> items;

    public ListViewLocateAdapter(Context context, List<ObjLocate> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ObjLocate getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ObjLocate item = getItem(position);
        // Null entries give -1; stable ids assume each location keeps its locateId.
        return item != null ? item.locateId : -1;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            convertView = View.inflate(context, R.layout.listview_locate_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            // The layout's titleText view is stored in the holder's nameText field and receives
            // the location name.
            holder.nameText = (TextView) convertView.findViewById(R.id.titleText);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ObjLocate item = getItem(position);
        holder.nameText.setText(item.name);

        return convertView;
    }

    public class ViewHolder {
        private LinearLayout layout;
        public TextView nameText;
    }
}
