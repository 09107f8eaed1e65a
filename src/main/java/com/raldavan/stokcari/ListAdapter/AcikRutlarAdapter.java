/*
 * Feeds a list view with the RutRow entries given at construction, one acik_rutlar_row per entry.
 * Each row shows the name of the Rut that SCDB finds by the entry's rutuuid, next to the entry's
 * ctime as formatted by Cevir.UtctoStrDateUzun. Inflated rows keep an AcikRutlarHolder in their
 * tag, so a recycled view reuses the TextViews it already looked up.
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
import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.DTO.RutRow;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class AcikRutlarAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<RutRow> RutRowList;

    public AcikRutlarAdapter(Context context, List<RutRow> RutRowList) {
        this.context = context;
        this.RutRowList = RutRowList;
    }

    @Override
    public int getCount() {
        return this.RutRowList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.RutRowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AcikRutlarHolder holder = null;

        // Only a new row is inflated and has its views looked up; a recycled row brings its holder
        // back through the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.acik_rutlar_row, null);
            holder = new AcikRutlarHolder();
            holder.textViewAcikRutlarRutName = (TextView) view.findViewById(R.id.textViewAcikRutlarRutName);
            holder.textViewAcikRutlarRutCtime = (TextView) view.findViewById(R.id.textViewAcikRutlarRutCtime);

            view.setTag(holder);
        } else {
            holder = (AcikRutlarHolder) view.getTag();
        }

        // Each bind opens a new SCDB and reads the Rut again by this entry's rutuuid.
        SCDB scdb = new SCDB(this.context);
        Rut selectrut=scdb.GetRutByuuid(this.RutRowList.get(position).rutuuid);
        holder.textViewAcikRutlarRutName.setText(selectrut.rutname);
        holder.textViewAcikRutlarRutCtime.setText(Cevir.UtctoStrDateUzun(this.RutRowList.get(position).ctime));

        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches a row's two TextViews so getView skips findViewById on recycled views.
     */
    public class AcikRutlarHolder {
        TextView textViewAcikRutlarRutName, textViewAcikRutlarRutCtime;
    }

}
