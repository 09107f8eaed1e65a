/*
 * Binds a caller-supplied list of Kasa records to rows of the shared solsag_row layout, with the
 * kasa name on the left and its balance on the right. Cevir.BigDecimalToStrForMoney formats the
 * balance. The list is read on every getCount, getItem and getView call, so changes to it appear
 * once the owning list view is refreshed. Rows alternate between two background colours by
 * position.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class KapaliRutlarKasaAdapter extends BaseAdapter implements Filterable {

    /**
     * Stored by reference from the constructor, so its size decides how many rows are shown, and
     * it must not be null when the list view asks for the count.
     */
    public List<Kasa> KasaList;

    public Context context;
    private SCDB db;


    public KapaliRutlarKasaAdapter(Context context, List<Kasa> list) {
        this.context = context;
        this.KasaList = list;
        this.db = new SCDB(context);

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
        return 0;
    }

    @Override
    public View getView(int say, View convertView, ViewGroup parent) {
        KapaliRutlarKasaAdapterHolder holder = null;
        // A layout is inflated and its views are looked up only when no recycled view is passed
        // in. The holder is stored as the view's tag so that later binds of that view skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.solsag_row, null);

            holder = new KapaliRutlarKasaAdapterHolder();
            holder.textViewSag = (TextView) convertView.findViewById(R.id.textViewSag);
            holder.textViewSol = (TextView) convertView.findViewById(R.id.textViewSol);
            holder.linearLayoutroot = (LinearLayout) convertView.findViewById(R.id.linearLayoutroot);
            convertView.setTag(holder);
        } else {
            holder = (KapaliRutlarKasaAdapterHolder) convertView.getTag();
        }
        // The row is taken by position, so say must be within 0 and size minus one of the list at
        // the time of the call.
        Kasa row = KasaList.get(say);
        holder.textViewSol.setText(row.kasaname);
        holder.textViewSag.setText(Cevir.BigDecimalToStrForMoney(row.balance));

        // Both branches set a colour because a recycled view would otherwise keep the colour of
        // the row it showed before. Position 0 gets lightblue1, 1 gets lightblue2, 2 gets
        // lightblue1 again.
        if (say %2 == 0)
        {
            holder.linearLayoutroot.setBackgroundColor(convertView.getResources().getColor(R.color.lightblue1));


        } else
        {
            holder.linearLayoutroot.setBackgroundColor(convertView.getResources().getColor(R.color.lightblue2));
        }


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches the two text views and the root layout of one inflated row for reuse.
     */
    public class KapaliRutlarKasaAdapterHolder
    {
        TextView textViewSol;
        TextView textViewSag;
        LinearLayout linearLayoutroot;
    }

}
