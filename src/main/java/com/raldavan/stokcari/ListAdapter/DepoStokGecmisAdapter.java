/*
 * Lists movements of stock for one depot, one row per BelgeRow. Each row shows its Belge's date
 * and type label, and the row quantity signed by direction. Each bind looks up the Belge and the
 * Stok by uuid through a new SCDB, and the Stok's birimtypeid sets the argument passed to the
 * quantity formatter. selectDepoid, fixed at construction, decides which rows count as outgoing.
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

import java.math.BigDecimal;
import java.util.List;

public class DepoStokGecmisAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<BelgeRow> BelgeRowList;
    /**
     * The depot the history is shown for; it is compared with each row's verendepoid.
     */
    public int selectDepoid;

    public DepoStokGecmisAdapter(Context context, List<BelgeRow> BelgeRowList, int selectDepoid) {
        this.context    = context;
        this.BelgeRowList  = BelgeRowList;
        this.selectDepoid  = selectDepoid;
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
    public Object getItem(int i) {
        return BelgeRowList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        DepoStokGecmisHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.depostokgecmis_row, null);
            holder = new DepoStokGecmisHolder();
            holder.textViewDepoStokgecmisTarih = (TextView) view.findViewById(R.id.textViewDepoStokgecmisTarih);
            holder.textViewDepoStokgecmisbalance = (TextView) view.findViewById(R.id.textViewDepoStokgecmisbalance);
            view.setTag(holder);
        } else {
            holder = (DepoStokGecmisHolder) view.getTag();
        }

        SCDB db                 = new SCDB(context);
        Belge belge             = db.GetBelgeByuuid(BelgeRowList.get(i).belgeuuid);
        Stok currentstok = db.GetStokByuuid(BelgeRowList.get(i).stokuuid);
        String[] belgetypearrray = context.getResources().getStringArray(R.array.BelgeType);
        // belgetype is 1-based against the BelgeType array, so belgetype 1 reads entry 0.
        String  satirlbl    = Cevir.UtctoStrDateUzun(belge.belgetarihi) + " " + belgetypearrray[belge.belgetype - 1];

        // outgoing quantities of the selected depot are shown as negative
        BigDecimal miktar = BelgeRowList.get(i).miktar;
        // When the selected depot is the giving side, the quantity is negated: a miktar of 5 whose
        // verendepoid equals selectDepoid shows as -5. Every other row keeps its stored sign.
        if (selectDepoid == BelgeRowList.get(i).verendepoid) {
            miktar =  miktar.multiply(new BigDecimal("-1"));
        }

        holder.textViewDepoStokgecmisTarih.setText(satirlbl);

        // birimtypeid 1 passes 0 as the formatter's second argument; every other unit type passes
        // 3.
        if (currentstok.birimtypeid==1) {
            holder.textViewDepoStokgecmisbalance.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(miktar,0));
        } else {
            holder.textViewDepoStokgecmisbalance.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(miktar,3));
        }

        return view;
    }

    public class DepoStokGecmisHolder {
        TextView textViewDepoStokgecmisTarih;
        TextView textViewDepoStokgecmisbalance;

    }
}
