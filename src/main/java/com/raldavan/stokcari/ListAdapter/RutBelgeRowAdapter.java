/*
 * Renders the lines of one document as stock name plus quantity and unit. RutBelgeAdapter creates
 * one for each document row it binds. The name, unit and birimtypeid come from the Stok record
 * looked up by each line's stokuuid, while the quantity comes from the BelgeRow itself. Views are
 * recycled through a holder on the view's tag.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class RutBelgeRowAdapter extends BaseAdapter implements Filterable {

    public List<BelgeRow> BelgeRowList;

    public Context context;
    /**
     * Opened from the context in the constructor and used once per bound line to fetch its stock
     * record.
     */
    private SCDB db;


    public RutBelgeRowAdapter(Context context, List<BelgeRow> list) {
        this.context = context;
        this.BelgeRowList = list;
        this.db = new SCDB(context);

    }

    @Override
    public int getCount() {
        return BelgeRowList.size();
    }

    @Override
    public Object getItem(int position) {
        return BelgeRowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int say, View convertView, ViewGroup parent) {
        RutBelgeRowAdapterHolder holder = null;
        if (convertView == null) {
            // This is the inner row layout with a name view and a quantity view. Both are looked
            // up once and cached on the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.rut_belgerow_row, null);

            holder = new RutBelgeRowAdapterHolder();
            holder.textViewStokname = (TextView) convertView.findViewById(R.id.textViewStokname);
            holder.textViewStokMiktar = (TextView) convertView.findViewById(R.id.textViewStokMiktar);
            convertView.setTag(holder);
        } else {
            holder = (RutBelgeRowAdapterHolder) convertView.getTag();
        }
        BelgeRow row = BelgeRowList.get(say);

        Stok stok= null;
        // Each bind runs one lookup by row.stokuuid. The returned record's fields are read
        // directly, so every line's stokuuid is expected to match a stored stok.
        stok = db.GetStokByuuid(row.stokuuid);
        holder.textViewStokname.setText(stok.stokname);

        // The birimtypeid of the stock, not of the line, decides the formatter argument: 1 passes
        // 0 and anything else passes 3. The stock's birim is appended after a space.
        if (stok.birimtypeid == 1)
        {
            holder.textViewStokMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,0 ) + " " + stok.birim);
        } else {
            holder.textViewStokMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(row.miktar,3 ) + " " + stok.birim);
        }


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class RutBelgeRowAdapterHolder
    {
        TextView textViewStokname;
        TextView textViewStokMiktar;
    }

}
