/*
 * Binds a caller-supplied list of DumyStok records to two-column solsag_row rows. The stock name
 * goes on the left and a formatted quantity followed by its unit goes on the right. The argument
 * passed to the quantity formatter depends on each record's birimtypeid. Rows alternate between
 * two background colours, and views are recycled through a tag-stored holder.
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
import com.raldavan.stokcari.DumyDTO.DumyStok;
import com.raldavan.stokcari.R;

import java.util.List;

public class KapaliRutlarStokAdapter extends BaseAdapter implements Filterable {

    /**
     * Held by reference and read on every call, so it must stay non-null and in step with what the
     * list view was last told.
     */
    public List<DumyStok> DumyStokList;

    public Context context;


    public KapaliRutlarStokAdapter(Context context, List<DumyStok> list) {
        this.context = context;
        this.DumyStokList = list;

    }

    @Override
    public int getCount() {
        return DumyStokList.size();
    }

    @Override
    public Object getItem(int position) {
        return DumyStokList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int say, View convertView, ViewGroup parent) {
        KapaliRutlarStokAdapterHolder holder = null;
        // The row views are looked up only when a new view is inflated, and the holder on the tag
        // serves every later reuse of that view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.solsag_row, null);

            holder = new KapaliRutlarStokAdapterHolder();
            holder.textViewSag = (TextView) convertView.findViewById(R.id.textViewSag);
            holder.textViewSol = (TextView) convertView.findViewById(R.id.textViewSol);
            holder.linearLayoutroot = (LinearLayout) convertView.findViewById(R.id.linearLayoutroot);
            convertView.setTag(holder);
        } else {
            holder = (KapaliRutlarStokAdapterHolder) convertView.getTag();
        }
        DumyStok row = DumyStokList.get(say);
        holder.textViewSol.setText(row.stokname);
        // A birimtypeid of 1 passes 0 to BigDecimaltoSTRForEdittextMiktar and any other value
        // passes 3. The row's birim text is then appended after a single space, for example the
        // formatted miktar followed by " " and row.birim.
        if (row.birimtypeid == 1)
        {
            holder.textViewSag.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0 ) + " " + row.birim);
        } else {
            holder.textViewSag.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3 ) + " " + row.birim);
        }

        // Even positions get lightblue1 and odd positions get lightblue2. Setting a colour in both
        // branches overwrites whatever a recycled view carried from its previous row.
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

    public class KapaliRutlarStokAdapterHolder
    {
        TextView textViewSol;
        TextView textViewSag;
        LinearLayout linearLayoutroot;
    }

}
