/*
 * Lists Belge records as cards showing type name, date, kasabalance, cari name and a nested list
 * of active rows drawn by RutBelgeRowAdapter. A single database helper created in the constructor
 * answers the cari and row lookups made in each getView call. Rows alternate between two light
 * blue backgrounds by position.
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
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class KapaliRutlarBelgeAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<Belge> BelgeList ;
    private SCDB db;


    public KapaliRutlarBelgeAdapter(Context context, List<Belge> BelgeList) {
        this.context = context;
        this.BelgeList = BelgeList;
        db=new SCDB(context);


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
    public Object getItem(int position) {
        return BelgeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the card's views on the row view's tag so recycled views are rebound without
     * findViewById.
     */
    public class KapaliRutlarBelgeAdapterHolder{
        TextView textViewKapaliRutBelgeRowBelgeType,textViewKapaliRutBelgeRowTarih,
                textViewKapaliRutBelgeRowOdemeTutari,textViewKapaliRutBelgeRowCariname;
        LinearLayout linearLayoutKapaliRutBelgeRowRoot;
        ListView listViewKapaliRutIslemBelgeRow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KapaliRutlarBelgeAdapterHolder holder;
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.kapali_rutlar_belge_row,null);
            holder = new KapaliRutlarBelgeAdapterHolder();
            holder.textViewKapaliRutBelgeRowBelgeType=(TextView) convertView.findViewById(R.id.textViewKapaliRutBelgeRowBelgeType);
            holder.textViewKapaliRutBelgeRowTarih=(TextView) convertView.findViewById(R.id.textViewKapaliRutBelgeRowTarih);
            holder.linearLayoutKapaliRutBelgeRowRoot=(LinearLayout)convertView.findViewById(R.id.linearLayoutKapaliRutBelgeRowRoot);
            holder.textViewKapaliRutBelgeRowOdemeTutari=(TextView) convertView.findViewById(R.id.textViewKapaliRutBelgeRowOdemeTutari);
            holder.listViewKapaliRutIslemBelgeRow=(ListView)convertView.findViewById(R.id.listViewKapaliRutIslemBelgeRow);
            holder.textViewKapaliRutBelgeRowCariname=(TextView) convertView.findViewById(R.id.textViewKapaliRutBelgeRowCariname);
            convertView.setTag(holder);
        }else{
            holder =(KapaliRutlarBelgeAdapter.KapaliRutlarBelgeAdapterHolder) convertView.getTag();
        }
        final Belge belge=BelgeList.get(position);
        // The type label comes from the BelgeType array at belgetype - 1, so belgetype 1 is the
        // first entry, and values below 1 or past the end of the array are out of range.
        holder.textViewKapaliRutBelgeRowBelgeType.setText(context.getResources().getStringArray(R.array.BelgeType)[BelgeList.get(position).belgetype-1]);
        holder.textViewKapaliRutBelgeRowTarih.setText( Cevir.UtctoStrDateUzun(belge.belgetarihi));
        // kasabalance is always shown here, zero included, whereas the history adapter hides a
        // zero balance.
        holder.textViewKapaliRutBelgeRowOdemeTutari.setText(Cevir.BigDecimalToStrForMoney(belge.kasabalance));
//************Cari isim gösterme*******************************************
        if (belge.cariuuid.length() > 3) {
            Cari cari = db.GetCariByuuid(belge.cariuuid);
            holder.textViewKapaliRutBelgeRowCariname.setText("Cari hesap: "+cari.unvani);
        } else {
            holder.textViewKapaliRutBelgeRowCariname.setText("Cari hesap: - ");
        }
//**************Satır listesini gösterme*************************************
        List<BelgeRow> BelgeRowlist=db.GetBelgeRowListByBelgeuuidOnlyActive(belge.uuid);
        if(BelgeRowlist.size()>0) {
            RutBelgeRowAdapter RutBelgeRowAdapter = new RutBelgeRowAdapter(context, BelgeRowlist);
            holder.listViewKapaliRutIslemBelgeRow.setAdapter(RutBelgeRowAdapter);
            // Sizing follows setAdapter so it measures this Belge's rows rather than those of the
            // recycled card's previous adapter.
            Constant.setListViewHeightBasedOnItems(holder.listViewKapaliRutIslemBelgeRow);
            holder.listViewKapaliRutIslemBelgeRow.setVisibility(View.VISIBLE);
        }else{
            holder.listViewKapaliRutIslemBelgeRow.setVisibility(View.GONE);
        }


//*************Satır rengi *****
        if(position%2==0){
            holder.linearLayoutKapaliRutBelgeRowRoot.setBackgroundColor(convertView.getResources().getColor(R.color.lightblue1));
        }else{
            holder.linearLayoutKapaliRutBelgeRowRoot.setBackgroundColor(convertView.getResources().getColor(R.color.lightblue2));
        }
        return convertView;
    }



}
