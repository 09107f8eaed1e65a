/*
 * Lists Stok items with their name and total quantity, and lets each row expand to show a
 * breakdown per Depo. filter() narrows StokList by stokname, and getView then reads StokList and
 * asks SCDB for the total. It also wires two clicks: the detail button opens StokDetail with the
 * item uuid, and tapping the details area toggles a nested list whose rows open DepoStokGecmis for
 * one Stok and Depo pair. The nested data is read from the database each time a row is expanded,
 * not when the row is bound.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Depo;
import com.raldavan.stokcari.DTO.DepoStok;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.DepoStokGecmis;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;
import com.raldavan.stokcari.StokDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StokListAdapter extends BaseAdapter implements Filterable {
    public Context context;

    public List<Stok> StokList;


    public StokListAdapter(Context context, List<Stok> stokList) {
        this.context = context;
        this.StokList = stokList;

    }

    /**
     * Same rules as the route filter: case-insensitive substring match on stokname. sonStokList
     * must not be the same object as StokList, because StokList is cleared first. An empty query
     * makes StokList a copy of sonStokList, so the next clear() leaves sonStokList intact.
     */
    public void filter(String filterQuery, List<Stok> sonStokList) {

        String charText = filterQuery.toLowerCase(Locale.getDefault());
        StokList.clear();
        if (charText.length() == 0) {
            StokList = new ArrayList<>(sonStokList);
        } else {

            for (Stok stok : sonStokList) {
                String itemStokName = stok.stokname;
                if (itemStokName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    StokList.add(stok);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return StokList.size();
    }

    @Override
    public Object getItem(int position) {
        return StokList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.stoklist_row, null);

            StoklistHolder stoklistHolder = new StoklistHolder();
            stoklistHolder.textViewStoklistStokName = (TextView) convertView.findViewById(R.id.textViewStoklistStokName);
            stoklistHolder.textViewStoklistMiktar = (TextView) convertView.findViewById(R.id.textViewStoklistMiktar);
            stoklistHolder.buttonStockListDetail = (Button) convertView.findViewById(R.id.buttonStockListDetail);
            stoklistHolder.linearLayoutbuttons = (LinearLayout) convertView.findViewById(R.id.linearLayoutbuttons);
            stoklistHolder.linearLayoutdetails = (LinearLayout) convertView.findViewById(R.id.linearLayoutdetails);
            stoklistHolder.depodakiStoklarListView = (ListView) convertView.findViewById(R.id.depodakiStoklarListView);
            stoklistHolder.linearLayoutstoklistRowroot = (LinearLayout) convertView.findViewById(R.id.linearLayoutstoklistRowroot);

            convertView.setTag(stoklistHolder);
        }

        // A new SCDB is made on every bind and captured by the expand listener, which uses it
        // later for the Depo queries.
        final SCDB db = new SCDB(context);


        StoklistHolder stoklistHolder = (StoklistHolder) convertView.getTag();

        // totalstoklar
        BigDecimal biTotalStok = db.GetStokTotalCountBystokuuid(StokList.get(position).uuid);

        stoklistHolder.textViewStoklistStokName.setText(StokList.get(position).stokname);

        // When birimtypeid is 1, the total goes to Cevir with 0 as the second argument; every
        // other type gets 3. The birim text follows after a space.
        if (StokList.get(position).birimtypeid == 1) {
            stoklistHolder.textViewStoklistMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(biTotalStok, 0) + " " + StokList.get(position).birim);
        } else {
            stoklistHolder.textViewStoklistMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(biTotalStok, 3) + " " + StokList.get(position).birim);
        }
        // Every bind collapses the row, since a recycled view may still be expanded from the Stok
        // it showed before.
        stoklistHolder.linearLayoutbuttons.setVisibility(View.GONE);

        final String currentuuid;
        currentuuid = StokList.get(position).uuid;
        // currentuuid is captured per bind, so the detail button opens the Stok at this position
        // even after the view is recycled for another one.
        stoklistHolder.buttonStockListDetail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StokDetail.class);
                intent.putExtra("uuid", currentuuid);
                context.startActivity(intent);
            }
        });

        // A final copy of the holder for the anonymous listener below; it refers to the holder of
        // this convertView.
        final StoklistHolder finalStoklistHolder;
        finalStoklistHolder = stoklistHolder;
        final String stokuuid = StokList.get(position).uuid;
        stoklistHolder.linearLayoutdetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle keys on linearLayoutbuttons visibility. GONE means collapsed, so this
                // click expands the row and reloads the breakdown; otherwise the click only hides
                // it and keeps the old adapter.
                if (finalStoklistHolder.linearLayoutbuttons.getVisibility() == View.GONE) {
                    finalStoklistHolder.linearLayoutbuttons.setVisibility(View.VISIBLE);

                    List<DepoStok> ds = new ArrayList<>();
                    // Builds one DepoStok per Depo returned by GetDepoList(1), in that order, so
                    // the nested list has one row for each returned Depo.
                    List<Depo> dp = db.GetDepoList(1);
                    for (Depo d : dp) {
                        DepoStok sds1 = db.GetDepoStokBystokuuidanddepoid(stokuuid, d.id);
                        // depoid and stokuuid on each fetched record are set from the loop values,
                        // so the item click below can read both back from the tapped row.
                        sds1.depoid = d.id;
                        sds1.stokuuid = stokuuid;
                        ds.add(sds1);
                    }

                    DepodakiStoklarAdapter depodakiStoklarAdapter = new DepodakiStoklarAdapter(context, ds);
                    finalStoklistHolder.depodakiStoklarListView.setAdapter(depodakiStoklarAdapter);

                    // The listener's position parameter hides the outer one. Here it is the Depo
                    // row tapped in the nested list, which picks the DepoStok to open.
                    finalStoklistHolder.depodakiStoklarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            DepoStok depoStok = (DepoStok) finalStoklistHolder.depodakiStoklarListView.getItemAtPosition(position);
                            Intent intent = new Intent(context, DepoStokGecmis.class);
                            intent.putExtra("stokuuid", depoStok.stokuuid);
                            intent.putExtra("depoid", depoStok.depoid);
                            context.startActivity(intent);

                        }
                    });

                    Constant.setListViewHeightBasedOnItems(finalStoklistHolder.depodakiStoklarListView);


                } else {
                    finalStoklistHolder.linearLayoutbuttons.setVisibility(View.GONE);
                }
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Child views found once at inflation and kept in the row's tag.
     */
    public class StoklistHolder {
        TextView textViewStoklistStokName, textViewStoklistMiktar;
        Button buttonStockListDetail;
        LinearLayout linearLayoutbuttons, linearLayoutdetails, linearLayoutstoklistRowroot;
        ListView depodakiStoklarListView;


    }
}
