/*
 * Shows a list of Kasa records as checkboxes labelled with the kasa name. Each box's state is read
 * from and written back to the record's isChecked field. The caller can therefore read the
 * selection from the same list it passed in once the user is done. Item ids are the Kasa ids
 * rather than positions.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.R;

import java.util.List;

public class KasaCheckboxlistAdapter extends BaseAdapter {

    public List<Kasa> KasaList;
    public int selectedUserid;


    public Context context;

    public KasaCheckboxlistAdapter(Context context, List<Kasa> list, int selectedUserid) {
        this.context = context;
        this.KasaList = list;
        this.selectedUserid = selectedUserid;

    }

    @Override
    public int getCount() {
        return KasaList.size();
    }

    @Override
    public Object getItem(int position) {
        return KasaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the database id of the Kasa at this position, so id-based list view calls see
        // stable record ids.
        return KasaList.get(position).id;
    }

    @Override
    public View getView(final int say, View convertView, ViewGroup parent) {
        final KasaListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.checkboxlist_row, null);

            holder = new KasaListHolder();
            holder.checklistCheck = (CheckBox) convertView.findViewById(R.id.checklistCheck);
            convertView.setTag(holder);
        } else {
            holder = (KasaListHolder) convertView.getTag();
        }
        String KasaName = KasaList.get(say).kasaname;
        holder.checklistCheck.setText(KasaName);
        // The checked state is restored from the model and not from the view, because a recycled
        // checkbox still shows the previous row's state.
        holder.checklistCheck.setChecked(KasaList.get(say).isChecked);

        getItemId(say);
        // A new listener is attached on every bind so that the captured say matches the row now
        // shown. A listener from an earlier bind would write to another Kasa. A CheckBox toggles
        // itself before onClick runs, so isChecked already holds the new state.
        holder.checklistCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (holder.checklistCheck.isChecked() ) {

                    KasaList.get(say).isChecked = true;


                } else {

                    KasaList.get(say).isChecked = false;
                }
            }
        });


        return convertView;
    }



    public class KasaListHolder
    {
        CheckBox checklistCheck;
    }
}
