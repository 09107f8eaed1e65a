/*
 * Shows cari records, each row with its title and balance plus a hidden button panel that a tap on
 * the row opens or closes. The panel's buttons start CariDetail or CariGecmis, passing the row's
 * uuid as the "uuid" extra. filter rebuilds the shown list in place from a full list kept by the
 * caller, who passes that list on every call, and then refreshes the view.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavan.stokcari.CariDetail;
import com.raldavan.stokcari.CariGecmis;
import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.R;

import java.util.List;
import java.util.Locale;

public class CariListAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<Cari> CariList;

    public CariListAdapter(Context context, List<Cari> CariList) {
        this.context    = context;
        this.CariList    = CariList;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Matches substrings of unvani without regard to case, lowercasing both sides in the default
     * locale. With text "ab", a cari titled "Kabin" stays and "Demir" is dropped. Empty text
     * restores every entry of Yedek. Yedek must be a different list object from CariList, because
     * CariList is cleared before Yedek is read.
     */
    public void filter(String charText, List<Cari> Yedek) {
        charText = charText.toLowerCase(Locale.getDefault());
        CariList.clear();
        if (charText.length() == 0) {
            CariList.addAll(Yedek);
        } else {
            for (Cari cari : Yedek) {
                String icerik = cari.unvani;
                icerik          = icerik.toLowerCase(Locale.getDefault());
                boolean icer = icerik.contains(charText);
                if (icer) {
                    CariList.add(cari);
                }
            }
        }
        // Makes the list view rebind its visible rows from the rebuilt CariList.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CariList.size();
    }

    @Override
    public Object getItem(int position) {
        return CariList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CarilistHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.carilist_row, null);
            holder          = new CarilistHolder();
            holder.textViewCarilistUnvan   = (TextView) view.findViewById(R.id.textViewCarilistUnvan);
            holder.textViewCarilistBalance = (TextView) view.findViewById(R.id.textViewCarilistBalance);
            holder.linearLayoutcarilistRow    = (LinearLayout) view.findViewById(R.id.linearLayoutcarilistRow);
            holder.linearLayoutcaributtons    = (LinearLayout) view.findViewById(R.id.linearLayoutcaributtons);
            holder.buttonCariListDetail   = (Button) view.findViewById(R.id.buttonCariListDetail);
            holder.buttonCariListHistory   = (Button) view.findViewById(R.id.buttonCariListHistory);
            view.setTag(holder);
        } else {
            holder          = (CarilistHolder) view.getTag();
        }

        holder.textViewCarilistUnvan.setText(CariList.get(position).unvani);
        holder.textViewCarilistBalance.setText(Cevir.BigDecimalToStrForMoney(CariList.get(position).balance));

        // Collapses the panel on every bind, so a recycled view does not carry an open panel over
        // to another cari.
        holder.linearLayoutcaributtons.setVisibility(View.GONE);
        // Captured per bind. All three listeners below are replaced on each bind, so a reused view
        // always acts on the cari it currently shows.
        final String currentuuid = CariList.get(position).uuid;

        holder.buttonCariListDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, CariDetail.class);
                intent.putExtra("uuid", currentuuid);
                context.startActivity(intent);
            }
        });

        holder.buttonCariListHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, CariGecmis.class);
                intent.putExtra("uuid", currentuuid);
                context.startActivity(intent);
            }
        });

        holder.linearLayoutcarilistRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles only this row's panel. The open state lives on the view, not in the
                // data, so a row scrolled away and back is collapsed again by the reset above.
                if (holder.linearLayoutcaributtons.getVisibility() == View.GONE){
                    holder.linearLayoutcaributtons.setVisibility(View.VISIBLE);
                }else {
                    holder.linearLayoutcaributtons.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    public class CarilistHolder {
        TextView textViewCarilistUnvan;
        TextView textViewCarilistBalance;
        LinearLayout linearLayoutcarilistRow;
        LinearLayout linearLayoutcaributtons;
        Button buttonCariListDetail, buttonCariListHistory;
    }
}
