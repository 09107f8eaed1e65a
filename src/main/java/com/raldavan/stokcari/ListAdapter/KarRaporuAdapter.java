/*
 * Lists Belge records as profit report rows in the solsag_row layout. The left side combines the
 * document date with its type name, and the right side shows the kar amount as money. Each bind
 * reads the record at the given position from the caller's list. Views are reused through a holder
 * stored on the view's tag.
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

public class KarRaporuAdapter extends BaseAdapter implements Filterable {

    public List<Belge> BelgeList;

    public Context context;


    public KarRaporuAdapter(Context context, List<Belge> list) {
        this.context = context;
        this.BelgeList = list;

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
        KarRaporuHolder holder = null;
        // Inflation and view lookup happen only for a new view. A recycled view brings its holder
        // back through getTag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.solsag_row, null);

            holder = new KarRaporuHolder();
            holder.textViewSol = (TextView) convertView.findViewById(R.id.textViewSol);
            holder.textViewSag = (TextView) convertView.findViewById(R.id.textViewSag);
            convertView.setTag(holder);
        } else {
            holder = (KarRaporuHolder) convertView.getTag();
        }
        // The long date from belgetarihi comes first, then a space, then the BelgeType string
        // array entry at belgetype minus one. So belgetype is 1-based: 1 picks the first entry,
        // and 0 or a value past the array length throws ArrayIndexOutOfBoundsException.
        String txt = Cevir.UtctoStrDateUzun(BelgeList.get(say).belgetarihi) + " " + context.getResources().getStringArray(R.array.BelgeType)[BelgeList.get(say).belgetype-1] ;
        holder.textViewSol.setText(txt);
        // The right column always shows kar through the money formatter, whatever the document
        // type.
        holder.textViewSag.setText(Cevir.BigDecimalToStrForMoney(BelgeList.get(say).kar));



        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class KarRaporuHolder
    {
        TextView textViewSol;
        TextView textViewSag;
    }


}
