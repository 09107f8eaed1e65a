/*
 * Draws the rows of one Belge inside a history card, each as a quantity-and-name line plus an
 * amount. Each row's Stok is looked up through a database helper built in the constructor, and the
 * Belge passed in decides which price the amount uses.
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
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class IslemGecmisBelgeRowAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<BelgeRow> BelgeRowList ;
    public Belge selectBelge;
    SCDB db;


    /**
     * Keeps the list and the Belge as given; getCount and getView read this list directly.
     */
    public IslemGecmisBelgeRowAdapter(Context context, List<BelgeRow> BelgeRowList, Belge selectBelge) {
        this.context = context;
        this.BelgeRowList = BelgeRowList;
        this.selectBelge= selectBelge;
        db=new SCDB(context);
    }

    @Override
    public Filter getFilter() {
        return null;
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

    /**
     * Caches the two text views on the row view's tag for reuse.
     */
    public class IslemGecmisBelgeRowHolder{
     TextView textViewIslemGecmisBelgeRowStokAdi,textViewIslemGecmisBelgeRowTutar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IslemGecmisBelgeRowHolder holder;
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.islem_gecmis_belgerow_row,null);
            holder = new IslemGecmisBelgeRowHolder();
            holder.textViewIslemGecmisBelgeRowStokAdi=(TextView) convertView.findViewById(R.id.textViewIslemGecmisBelgeRowStokAdi);
            holder.textViewIslemGecmisBelgeRowTutar=(TextView) convertView.findViewById(R.id.textViewIslemGecmisBelgeRowTutar);
            convertView.setTag(holder);
        }else{
            holder =(IslemGecmisBelgeRowAdapter.IslemGecmisBelgeRowHolder) convertView.getTag();
        }
        BelgeRow bgr =BelgeRowList.get(position);
        Stok stok =db.GetStokByuuid(bgr.stokuuid);
        // Unit type 1 shows the quantity with 0 decimals and every other unit type with 3; the
        // result is placed in front of the stock name.
        String miktarStr=(stok.birimtypeid==1) ? Cevir.BigDecimaltoSTRForEdittextMiktar(bgr.miktar,0):Cevir.BigDecimaltoSTRForEdittextMiktar(bgr.miktar,3);
        String stokname =miktarStr+ " " +stok.stokname;
        String tutar ="";
        // Belge types 2 and 8 price the row at stoksatis and types 1 and 7 at stokalis, e.g.
        // miktar 2 × stokalis 4.25 = 8.50 before money formatting; any other type leaves the
        // amount empty.
        if (selectBelge.belgetype==2|| selectBelge.belgetype==8) {
            tutar =Cevir.BigDecimalToStrForMoney(bgr.miktar.multiply(bgr.stoksatis));
        }else if (selectBelge.belgetype==1|| selectBelge.belgetype==7) {
            tutar =Cevir.BigDecimalToStrForMoney(bgr.miktar.multiply(bgr.stokalis));
        }
        holder.textViewIslemGecmisBelgeRowStokAdi.setText(stokname);
        holder.textViewIslemGecmisBelgeRowTutar.setText(tutar);

        return convertView;
    }
}
