/*
 * Lists Belge records, each as a summary card with type name, date, cari name, kasa names, kasa
 * balance, depot names, discount and a nested list of its active rows. One database helper built
 * in the constructor serves every getView call, which looks up the related records by uuid or id
 * for the Belge at that position. Each optional section is shown or hidden in both branches on
 * every bind, because row views are recycled and would otherwise keep an earlier Belge's
 * visibility. The nested rows are drawn by IslemGecmisBelgeRowAdapter, which is given the Belge so
 * it can choose which price to use.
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
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.Kasa;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.List;

public class IslemGecmisAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<Belge> BelgeList;
    /**
     * Created once and reused for every lookup in getView.
     */
    SCDB db;


    public IslemGecmisAdapter(Context context, List<Belge> BelgeList) {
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
     * Holds the card's child views, stored on the row view's tag so a recycled view skips the
     * findViewById calls.
     */
    public class IslemGecmisHolder{
        LinearLayout linearLayoutIslemGecmisRoot,linearLayoutIslemGecmisCari,linearLayoutIslemGecmisAlanKasa,linearLayoutIslemVerenKasa,linearLayoutIslemKasaBalance;
        LinearLayout linearLayoutIslemAlanDepo,linearLayoutIslemVerenDepo,linearLayoutIslemIndirim;
        TextView textViewIslemGecmisAlanKasa,textViewIslemGecmisVerenKasaAdi,textViewIslemGecmisKasaBalance,textViewIslemAlanDepoAdi,textViewIslemVerenDepoAdi,textViewIslemGecmisIndirim;
        TextView textViewIslemGecmisBelgeAdi,textViewIslemGecmisTarih,textViewIslemGecmisCariHesapAdi;
        ListView islemGecmisBelgeRowListView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IslemGecmisHolder holder;
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.islem_gecmis_row,null);
            holder = new IslemGecmisHolder();
            holder.textViewIslemGecmisTarih=(TextView) convertView.findViewById(R.id.textViewIslemGecmisTarih);
            holder.textViewIslemGecmisBelgeAdi=(TextView) convertView.findViewById(R.id.textViewIslemGecmisBelgeAdi);
            holder.textViewIslemGecmisCariHesapAdi=(TextView) convertView.findViewById(R.id.textViewIslemGecmisCariHesapAdi);
            holder.linearLayoutIslemGecmisRoot=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemGecmisRoot);
            holder.linearLayoutIslemGecmisCari=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemGecmisCari);
            holder.linearLayoutIslemGecmisAlanKasa=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemGecmisAlanKasa);
            holder.textViewIslemGecmisAlanKasa=(TextView) convertView.findViewById(R.id.textViewIslemGecmisAlanKasa);
            holder.linearLayoutIslemVerenKasa=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemVerenKasa);
            holder.textViewIslemGecmisVerenKasaAdi=(TextView) convertView.findViewById(R.id.textViewIslemGecmisVerenKasaAdi);
            holder.linearLayoutIslemKasaBalance=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemKasaBalance);
            holder.textViewIslemGecmisKasaBalance=(TextView) convertView.findViewById(R.id.textViewIslemGecmisKasaBalance);
            holder.linearLayoutIslemAlanDepo=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemAlanDepo);
            holder.textViewIslemAlanDepoAdi=(TextView) convertView.findViewById(R.id.textViewIslemAlanDepoAdi);
            holder.linearLayoutIslemVerenDepo=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemVerenDepo);
            holder.textViewIslemVerenDepoAdi=(TextView) convertView.findViewById(R.id.textViewIslemVerenDepoAdi);
            holder.linearLayoutIslemIndirim=(LinearLayout)convertView.findViewById(R.id.linearLayoutIslemIndirim);
            holder.textViewIslemGecmisIndirim=(TextView) convertView.findViewById(R.id.textViewIslemGecmisIndirim);

            holder.islemGecmisBelgeRowListView=(ListView)convertView.findViewById(R.id.islemGecmisBelgeRowListView);
            convertView.setTag(holder);
        }else{
            holder =(IslemGecmisAdapter.IslemGecmisHolder) convertView.getTag();
        }
        // Most Belge fields are read from this local reference, though the type and date lines
        // fetch the same element from BelgeList again.
        final Belge belge =BelgeList.get(position);
        // Only active rows are loaded. The result drives both the depot sections and the nested
        // list, and it is checked for null and for empty, either of which hides both.
        List<BelgeRow> BelgeRowList =db.GetBelgeRowListByBelgeuuidOnlyActive(belge.uuid);
        // The type label is taken from the BelgeType string array at belgetype - 1, so belgetype 1
        // maps to the first entry; belgetype must lie between 1 and the array's length.
        holder.textViewIslemGecmisBelgeAdi.setText(context.getResources().getStringArray(R.array.BelgeType)[BelgeList.get(position).belgetype-1]);
        String strtarih =Cevir.UtctoStrDateUzun(BelgeList.get(position).belgetarihi);
        holder.textViewIslemGecmisTarih.setText(strtarih);
//****************************belge cari*******************************************
        if (belge.cariuuid.length()<3){
            holder.linearLayoutIslemGecmisCari.setVisibility(View.GONE);
        }
        else{
            holder.linearLayoutIslemGecmisCari.setVisibility(View.VISIBLE);
            Cari cari =db.GetCariByuuid(belge.cariuuid);
            holder.textViewIslemGecmisCariHesapAdi.setText(cari.unvani);
        }
//*****************************belge kasa*****************************************
        if (belge.alankasaid>0){
            holder.linearLayoutIslemGecmisAlanKasa.setVisibility(View.VISIBLE);
            Kasa kasa =db.GetKasaByid(belge.alankasaid);
            holder.textViewIslemGecmisAlanKasa.setText(kasa.kasaname);
        }
        else{
            holder.linearLayoutIslemGecmisAlanKasa.setVisibility(View.GONE);
        }

        if (belge.verenkasaid>0){
            holder.linearLayoutIslemVerenKasa.setVisibility(View.VISIBLE);
            Kasa kasa =db.GetKasaByid(belge.verenkasaid);
            holder.textViewIslemGecmisVerenKasaAdi.setText(kasa.kasaname);
        }
        else{

            holder.linearLayoutIslemVerenKasa.setVisibility(View.GONE);
        }
//***************************Kasa balance****************************************************
        if (belge.kasabalance.compareTo(new BigDecimal(0)) ==0){
            holder.linearLayoutIslemKasaBalance.setVisibility(View.GONE);
        }else{
            holder.linearLayoutIslemKasaBalance.setVisibility(View.VISIBLE);
            holder.textViewIslemGecmisKasaBalance.setText( Cevir.BigDecimalToStrForMoney(belge.kasabalance));
        }


//*****************************Alan depo***************************************************
        if(BelgeRowList!=null && BelgeRowList.size()>0) {
            if (BelgeRowList.get(0).alandepoid > 0) {
                holder.linearLayoutIslemAlanDepo.setVisibility(View.VISIBLE);
                Depo depo = db.GetDepoByid(BelgeRowList.get(0).alandepoid);
                holder.textViewIslemAlanDepoAdi.setText(depo.deponame);
            } else {
                holder.linearLayoutIslemAlanDepo.setVisibility(View.GONE);

            }
            if (BelgeRowList.get(0).verendepoid > 0) {
                holder.linearLayoutIslemVerenDepo.setVisibility(View.VISIBLE);
                Depo depo = db.GetDepoByid(BelgeRowList.get(0).verendepoid);
                holder.textViewIslemVerenDepoAdi.setText(depo.deponame);
            } else {
                holder.linearLayoutIslemVerenDepo.setVisibility(View.GONE);
            }
        }else {
            holder.linearLayoutIslemAlanDepo.setVisibility(View.GONE);
            holder.linearLayoutIslemVerenDepo.setVisibility(View.GONE);

        }
//*****************************indirim******************************************************
        if(belge.indirim.compareTo(new BigDecimal(0))!=0) {
            holder.linearLayoutIslemIndirim.setVisibility(View.VISIBLE);
            holder.textViewIslemGecmisIndirim.setText(Cevir.BigDecimalToStrForMoney(belge.indirim));
             }else {
            holder.linearLayoutIslemIndirim.setVisibility(View.GONE);
        }

//*******************************listview*****************************************************
      if(BelgeRowList!=null && BelgeRowList.size()>0) {
          holder.islemGecmisBelgeRowListView.setVisibility(View.VISIBLE);
          // A new nested adapter is built on every bind, and the recycled ListView simply takes
          // the new one.
          IslemGecmisBelgeRowAdapter IslemGecmisBelgeRowAdapter = new IslemGecmisBelgeRowAdapter(context, BelgeRowList, belge);
          holder.islemGecmisBelgeRowListView.setAdapter(IslemGecmisBelgeRowAdapter);
          // Called after setAdapter so it works on the list view holding this Belge's rows; called
          // earlier, a recycled view would still hold the previous Belge's adapter.
          Constant.setListViewHeightBasedOnItems(holder.islemGecmisBelgeRowListView);
      }
        else{
          holder.islemGecmisBelgeRowListView.setVisibility(View.GONE);
        }

//*******************************satır rengi****************************************

        if(position%2==0){
            holder.linearLayoutIslemGecmisRoot.setBackgroundColor(convertView.getResources().getColor(R.color.belgealissatisadapter2));
        }else{
            holder.linearLayoutIslemGecmisRoot.setBackgroundColor(convertView.getResources().getColor(R.color.belgealissatisadapter1));
        }

        return convertView;
    }
}
