/*
 * Shows the movement history of one kasa as a list of Belge rows. Each row gives a date and
 * document-type caption and the amount involved. The constructor receives the kasa id being
 * viewed, and getView compares it with each document's verenkasaid to decide the sign of the
 * displayed amount. Views are recycled through a holder stored on the view's tag.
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

import java.math.BigDecimal;
import java.util.List;

public class KasaGecmisAdapter extends BaseAdapter implements Filterable {

    public List<Belge> BelgeList;
    /**
     * The kasa whose history is listed. Only documents whose verenkasaid equals this value have
     * their amount negated.
     */
    public int selectKasaid;

    public Context context;


    public KasaGecmisAdapter(Context context, List<Belge> list, int selectKasaid) {
        this.context = context;
        this.BelgeList = list;
        this.selectKasaid = selectKasaid;

    }

    @Override
    public int getCount() {
        return BelgeList.size();
    }

    @Override
    public Object getItem(int position) {
        return BelgeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int say, View convertView, ViewGroup parent) {
        KasaGecmisHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kasagecmis_row, null);

            holder = new KasaGecmisHolder();
            holder.textViewKasagecmisTarih = (TextView) convertView.findViewById(R.id.textViewKasagecmisTarih);
            holder.textViewKasagecmisbalance = (TextView) convertView.findViewById(R.id.textViewKasagecmisbalance);
            convertView.setTag(holder);
        } else {
            holder = (KasaGecmisHolder) convertView.getTag();
        }
        // belgetype is used 1-based as an index into the BelgeType array. Type 1 shows the first
        // entry, and 0 or a value past the array end throws ArrayIndexOutOfBoundsException.
        String txt = Cevir.UtctoStrDateUzun(BelgeList.get(say).belgetarihi) + " " + context.getResources().getStringArray(R.array.BelgeType)[BelgeList.get(say).belgetype-1];
        // Outgoing amounts from the selected till are shown negative
        BigDecimal balance = BelgeList.get(say).kasabalance;
        // For example, a kasabalance of 250 whose verenkasaid equals selectKasaid is shown as
        // -250, and any other document shows 250. Because multiply returns a new BigDecimal, the
        // stored kasabalance keeps its sign, and rebinding the same row does not flip it again.
        if (selectKasaid == BelgeList.get(say).verenkasaid)
        {
            balance = balance.multiply(new BigDecimal("-1"));
        }
        holder.textViewKasagecmisTarih.setText(txt);
        holder.textViewKasagecmisbalance.setText(Cevir.BigDecimalToStrForMoney(balance));



        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class KasaGecmisHolder
    {
        TextView textViewKasagecmisTarih;
        TextView textViewKasagecmisbalance;
    }


}
