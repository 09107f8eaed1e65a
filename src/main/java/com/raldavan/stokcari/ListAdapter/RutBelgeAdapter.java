/*
 * Shows Belge documents as rows with type name, long date and kasabalance as money. Each row holds
 * a nested ListView of the document's lines. On every bind the document's lines are loaded from
 * SCDB by its uuid, and a fresh RutBelgeRowAdapter is attached to the inner list. A database query
 * and a new adapter therefore occur each time a row scrolls into view. Rows alternate between two
 * background colours.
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
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class RutBelgeAdapter extends BaseAdapter implements Filterable {

    public List<Belge> BelgeList;

    public Context context;
    /**
     * Created from the context in the constructor and used in getView to load each document's
     * lines.
     */
    private SCDB db;


    public RutBelgeAdapter(Context context, List<Belge> list) {
        this.context = context;
        this.BelgeList = list;
        this.db = new SCDB(context);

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
        RutBelgeAdapterHolder holder = null;
        if (convertView == null) {
            // The five views are looked up once per inflated row and kept in the holder tag,
            // including the nested ListView reused for later documents.
            convertView = LayoutInflater.from(context).inflate(R.layout.rut_belge_row, null);

            holder = new RutBelgeAdapterHolder();
            holder.textViewRutBelgeRowBelgeType = (TextView) convertView.findViewById(R.id.textViewRutBelgeRowBelgeType);
            holder.textViewRutBelgeRowTarih = (TextView) convertView.findViewById(R.id.textViewRutBelgeRowTarih);
            holder.linearLayoutRutBelgeRowRoot = (LinearLayout) convertView.findViewById(R.id.linearLayoutRutBelgeRowRoot);
            holder.textViewRutBelgeRowOdemeTutari = (TextView) convertView.findViewById(R.id.textViewRutBelgeRowOdemeTutari);
            holder.listViewRutIslemBelgeRow = (ListView) convertView.findViewById(R.id.listViewRutIslemBelgeRow);
            convertView.setTag(holder);
        } else {
            holder = (RutBelgeAdapterHolder) convertView.getTag();
        }
        Belge row = BelgeList.get(say);
        // belgetype minus one indexes the BelgeType array, so types start at 1, and 0 or an index
        // past the array end throws ArrayIndexOutOfBoundsException.
        holder.textViewRutBelgeRowBelgeType.setText(context.getResources().getStringArray(R.array.BelgeType)[BelgeList.get(say).belgetype-1]);
        holder.textViewRutBelgeRowTarih.setText(Cevir.UtctoStrDateUzun(row.belgetarihi));
        holder.textViewRutBelgeRowOdemeTutari.setText(Cevir.BigDecimalToStrForMoney(row.kasabalance));

        List<BelgeRow> belgeRowList;
        // The lines are looked up by the document's uuid on every bind, so changes to them show up
        // without rebuilding this adapter.
        belgeRowList = db.GetBelgeRowListByBelgeuuidOnlyActive(row.uuid);

        // When there are lines, setListViewHeightBasedOnItems is called after setAdapter so it
        // works on the adapter just attached. When there are none, the inner list is set to GONE,
        // so a recycled row does not keep showing the previous document's lines.
        if (belgeRowList.size() > 0) {

            RutBelgeRowAdapter adapter = new RutBelgeRowAdapter(context, belgeRowList);
            holder.listViewRutIslemBelgeRow.setAdapter(adapter);
            Constant.setListViewHeightBasedOnItems(holder.listViewRutIslemBelgeRow);
            holder.listViewRutIslemBelgeRow.setVisibility(View.VISIBLE);

        } else
        {

            holder.listViewRutIslemBelgeRow.setVisibility(View.GONE);
        }


        // Alternating colours are set in both branches because recycled rows keep their last
        // background. Even positions get lightblue1 and odd positions get lightblue2.
        if (say %2 == 0) {

                holder.linearLayoutRutBelgeRowRoot.setBackgroundColor(convertView.getResources().getColor(R.color.lightblue1));


            } else
            {
                holder.linearLayoutRutBelgeRowRoot.setBackgroundColor(convertView.getResources().getColor(R.color.lightblue2));
            }



        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class RutBelgeAdapterHolder
    {
        TextView textViewRutBelgeRowBelgeType;
        TextView textViewRutBelgeRowTarih;
        TextView textViewRutBelgeRowOdemeTutari;
        ListView listViewRutIslemBelgeRow;
        LinearLayout linearLayoutRutBelgeRowRoot;
    }

}
