/*
 * Lists DepoStok entries as two-column rows, with the stock name on the left and the stored
 * quantity on the right, on alternating backgrounds. Each bind resolves the row's stokuuid to a
 * Stok through a new SCDB. That Stok supplies both the name and the birimtypeid that chooses the
 * quantity format.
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
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.DepoStok;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class DepoStokMiktarAdapter extends BaseAdapter implements Filterable {

    public Context context;
    public List<DepoStok> DepoStokList;

    public DepoStokMiktarAdapter(Context context, List<DepoStok> DepoStokList) {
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
        DepoStokMiktarHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.solsag_row, null);
            holder = new DepoStokMiktarHolder();
            holder.textViewSol      = (TextView) view.findViewById(R.id.textViewSol);
            holder.textViewSag      = (TextView) view.findViewById(R.id.textViewSag);
            holder.linearLayoutroot = (LinearLayout) view.findViewById(R.id.linearLayoutroot);
            view.setTag(holder);
        } else {
            holder = (DepoStokMiktarHolder) view.getTag();
        }
        // A new SCDB is created on every bind, so the lookup runs each time a row is shown,
        // recycled views included.
        SCDB db = new SCDB(context);
        Stok stok = db.GetStokByuuid(DepoStokList.get(position).stokuuid);

        holder.textViewSol.setText(stok.stokname);

        // birimtypeid 1 formats with 0 as the second argument and other unit types with 3; a
        // birimtypeid of 2, for example, uses 3.
        if (stok.birimtypeid==1) {
            holder.textViewSag.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(DepoStokList.get(position).miktar,0));
        } else {
            holder.textViewSag.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(DepoStokList.get(position).miktar,3));
        }

        // Even positions take belgealissatisadapter2 and odd positions belgealissatisadapter1.
        // Because the colour comes from the position, recycled views keep the stripes in order.
        if (position % 2 == 0)
            holder.linearLayoutroot.setBackgroundColor(view.getResources().getColor(R.color.belgealissatisadapter2));
        else
            holder.linearLayoutroot.setBackgroundColor(view.getResources().getColor(R.color.belgealissatisadapter1));

        return view;
    }

    /**
     * Holds the row views found once at inflation, reused through the view tag.
     */
    public class DepoStokMiktarHolder {
        TextView textViewSol;
        TextView textViewSag;
        LinearLayout linearLayoutroot;
    }
}
