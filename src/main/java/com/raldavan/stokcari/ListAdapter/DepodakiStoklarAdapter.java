/*
 * Lists DepoStok entries, each row showing a depot name and the stored quantity. Each bind opens
 * an SCDB and makes two lookups: the row's depoid gives a Depo for the name, and its stokuuid
 * gives a Stok whose birimtypeid selects the quantity format. Rows are recycled through a holder
 * stored as the view tag.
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
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.DepoStok;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class DepodakiStoklarAdapter extends BaseAdapter implements Filterable {

    public Context context;
    public List<DepoStok> DepoStokList;

    public DepodakiStoklarAdapter(Context context, List<DepoStok> DepoStokList) {
        this.context         = context;
        this.DepoStokList = DepoStokList;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public int getCount() {
        return DepoStokList.size();
    }

    @Override
    public Object getItem(int position) {
        return DepoStokList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DepodakiStoklarHolder holder;

        // Inflates the row and caches its two text views only when there is no view to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.depodakistoklar_row, null);
            holder = new DepodakiStoklarHolder();
            holder.textViewDepodakiStoklarDepoAdi   = (TextView) view.findViewById(R.id.textViewDepodakiStoklarDepoAdi);
            holder.textViewDepodakiStoklarMiktari   = (TextView) view.findViewById(R.id.textViewDepodakiStoklarMiktari);
            view.setTag(holder);
        } else {
            holder = (DepodakiStoklarHolder) view.getTag();
        }
        SCDB db                 = new SCDB(context);
        // Both lookups run on every bind: depoid supplies the name shown, and stokuuid supplies
        // only the unit type.
        Depo depo             = db.GetDepoByid(DepoStokList.get(position).depoid);
        Stok stok = db.GetStokByuuid(DepoStokList.get(position).stokuuid);

        holder.textViewDepodakiStoklarDepoAdi.setText(depo.deponame);

        // birimtypeid 1 passes 0 to the quantity formatter and any other value passes 3, the same
        // rule as the other stock-quantity adapters in this package.
        if (stok.birimtypeid==1) {
            holder.textViewDepodakiStoklarMiktari.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(DepoStokList.get(position).miktar,0));
        } else {
            holder.textViewDepodakiStoklarMiktari.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(DepoStokList.get(position).miktar,3));
        }

        return view;
    }

    public class DepodakiStoklarHolder {
        TextView textViewDepodakiStoklarDepoAdi;
        TextView textViewDepodakiStoklarMiktari;

    }
}
