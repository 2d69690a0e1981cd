/*
 * ArrayAdapter for autocomplete suggestions that reads rows from its own items list. It shows each
 * EntityAutoComplete's text in the single TextView of the autocompleteitem layout, reusing rows
 * through a ViewHolder.
 */
package com.quaneria.companyuser.skp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quaneria.companyuser.R;

import java.util.ArrayList;

public class Adapter_AutoComplete extends ArrayAdapter<EntityAutoComplete> {

    /**
     * Stored as the row's tag so that a recycled row skips findViewById.
     */
    public static class ViewHolder{
        public TextView textView;
    }

    private ArrayList<EntityAutoComplete> items;
    private LayoutInflater inflater;
    private Filter filter;

    protected Adapter_AutoComplete() {
        super(null,0);
    }

    @Override
    public EntityAutoComplete getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getPosition(EntityAutoComplete item) {
        return super.getPosition(item);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the row position, so it does not stay stable when items change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when there is none to recycle.
        if ( convertView == null ) {
            convertView = inflater.inflate(R.layout.autocompleteitem, null);
            holder = new ViewHolder();
            holder.textView = (TextView)convertView.findViewById(R.id.autocompletetext);
            convertView.setTag(holder);
        }

        else {
            holder = (ViewHolder)convertView.getTag();
        }

        EntityAutoComplete item = items.get(position);
        holder.textView.setText(item.text);

        return convertView;
    }
}
