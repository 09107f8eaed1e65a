/*
 * Lists Depo records as checkboxes labelled with deponame, and stores each tick in that Depo's
 * isChecked field. The caller can then read the selection back from the same list it passed in.
 * Binding sets the box from isChecked and a click writes the box state back, so ticks survive view
 * recycling.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.R;

import java.util.List;

public class DepoCheckboxlistAdapter extends BaseAdapter {

    public Context context;
    public List<Depo> DepoList;

    public DepoCheckboxlistAdapter(Context context, List<Depo> DepoList) {
        this.context                    = context;
        this.DepoList                    = DepoList;

    }

    @Override
    public int getCount() {
        return DepoList.size();
    }

    @Override
    public Object getItem(int position) {
        return DepoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id here is the Depo's own id, while the other adapters in this package return
        // 0.
        return DepoList.get(position).id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        DepoListHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.checkboxlist_row, null);
            holder          = new DepoListHolder();
            holder.checklistCheck           = (CheckBox) view.findViewById(R.id.checklistCheck);
            view.setTag(holder);
        } else {
            holder          = (DepoListHolder) view.getTag();
        }

        holder.checklistCheck.setText(DepoList.get(position).deponame);
        holder.checklistCheck.setChecked(DepoList.get(position).isChecked);

        // A final copy, so the anonymous listener can reach the holder bound in this call.
        final DepoListHolder holder2 = holder;
        // A click listener rather than a checked-change listener, so the setChecked call during
        // binding never writes into the model; only user taps do.
        holder.checklistCheck.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder2.checklistCheck.isChecked()) {
                    DepoList.get(position).isChecked = true;
                } else {
                    DepoList.get(position).isChecked = false;
                }
            }
        });
        return view;
    }

    public class DepoListHolder {
        CheckBox checklistCheck;
    }
}
