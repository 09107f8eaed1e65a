/*
 * Feeds a list view with one row per Belge, showing the document date with its type label and the
 * cari balance stored on that document. Rows are read straight from the given list and recycled
 * through a holder kept as the view tag, with no database lookups.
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
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.R;

import java.util.List;

public class CariGecmisAdapter extends BaseAdapter implements Filterable {

    public Context context;
    public List<Belge> BelgeList;

    public CariGecmisAdapter(Context context, List<Belge> BelgeList) {
        this.context    = context;
        this.BelgeList  = BelgeList;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getCount() {
        return BelgeList.size();
    }

    @Override
    public Object getItem(int i) {
        return BelgeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        CariGecmisHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.carigecmis_row, null);
            holder = new CariGecmisHolder();
            holder.textViewCarigesmisTarih = (TextView) view.findViewById(R.id.textViewCarigesmisTarih);
            holder.textViewCarigesmisbalance = (TextView) view.findViewById(R.id.textViewCarigesmisbalance);
            view.setTag(holder);
        } else {
            holder = (CariGecmisHolder) view.getTag();
        }

        String[] belgetypearrray = context.getResources().getStringArray(R.array.BelgeType);

        // Builds the label as the date text from UtctoStrDateUzun, a space, then the BelgeType
        // entry at belgetype - 1, so belgetype 2 picks the second entry.
        String satirlbl  = Cevir.UtctoStrDateUzun(BelgeList.get(i).belgetarihi) + " " + belgetypearrray[BelgeList.get(i).belgetype - 1];

        holder.textViewCarigesmisTarih.setText(satirlbl);
        // Formats with BigDecimalToStrForMoney, while BelgeGecmisAdapter formats the same
        // caribalance field with BigDecimaltoSTRForEdittextMoney.
        holder.textViewCarigesmisbalance.setText(Cevir.BigDecimalToStrForMoney(BelgeList.get(i).caribalance));

        return view;
    }


    public class CariGecmisHolder {
        TextView textViewCarigesmisTarih;
        TextView textViewCarigesmisbalance;
    }
}
