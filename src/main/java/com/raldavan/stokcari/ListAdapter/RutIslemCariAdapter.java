/*
 * Shows each Cari in the list as a row with its unvani, a popup of six actions that open the Alis
 * screen, a map-navigation button and a nested list of the Belge records saved for that Cari under
 * RutRowuuid. RutRowuuid is fixed at construction. It goes into every Alis intent as exuuid and
 * into every Belge query, so every row is tied to that one key. The SCDB created in the
 * constructor is shared by all getView calls. Each call runs one Belge query for the row it binds
 * and builds a fresh RutBelgeAdapter when that query returns rows.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.raldavan.stokcari.Alis;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class RutIslemCariAdapter extends BaseAdapter implements Filterable {
    public Context context;
    private SCDB db;

    /**
     * Key of the parent record. Every menu action sends it as exuuid, and each row pairs it with
     * its Cari uuid to look up that row's Belge list.
     */
    public String RutRowuuid;


    /**
     * Assigned by reference, not copied, so changes the caller makes to this list show up the next
     * time the ListView rebinds its rows.
     */
    public List<Cari> CariList;


    public RutIslemCariAdapter(Context context, List<Cari> carilist, String rutRowuuid) {
        this.context = context;
        this.CariList = carilist;
        this.RutRowuuid = rutRowuuid;
        // One database helper per adapter, reused for the per-row Belge queries in getView.
        db = new SCDB(context);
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
        // Every row reports id 0, so rows cannot be told apart by id; callers must use the
        // position or getItem.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up only when a row is inflated; a recycled convertView already
        // carries its holder in its tag, set below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.rut_islem_cari_row, null);

            RutIslemCariAdapterHolder rutIslemCariAdapterHolder = new RutIslemCariAdapterHolder();
            rutIslemCariAdapterHolder.textViewrutislemadapterCariname = (TextView) convertView.findViewById(R.id.textViewrutislemadapterCariname);
            rutIslemCariAdapterHolder.buttonrutislemislem = (ImageButton) convertView.findViewById(R.id.buttonrutislemislem);
            rutIslemCariAdapterHolder.buttonrutislemNavigation = (ImageButton) convertView.findViewById(R.id.buttonrutislemNavigation);
            rutIslemCariAdapterHolder.listViewRutIslemCariBelge = (ListView) convertView.findViewById(R.id.listViewRutIslemCariBelge);
            rutIslemCariAdapterHolder.linearLayoutRutIslemRoot = (LinearLayout) convertView.findViewById(R.id.linearLayoutRutIslemRoot);

            convertView.setTag(rutIslemCariAdapterHolder);
        }


        final RutIslemCariAdapterHolder rutIslemCariAdapterHolder = (RutIslemCariAdapterHolder) convertView.getTag();
        final Cari carirow = (Cari) getItem(position);
        rutIslemCariAdapterHolder.textViewrutislemadapterCariname.setText(carirow.unvani + " ");

        // Listeners are set again on every bind and replace the ones from the row this view showed
        // before, so each click acts on the Cari at this position.
        rutIslemCariAdapterHolder.buttonrutislemislem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PopupMenu pummenu = new PopupMenu(context, v);
                pummenu.getMenu().add(Menu.NONE, 601, 601, "SATIŞ");

                pummenu.getMenu().add(Menu.NONE, 602, 602, "SATIŞ İADESİ");
                pummenu.getMenu().add(Menu.NONE, 603, 603, "ALIŞ");
                pummenu.getMenu().add(Menu.NONE, 604, 604, "ALIŞ İADESİ");
                pummenu.getMenu().add(Menu.NONE, 605, 605, "KASA PARA GİRİŞİ (TAHSİLAT)");

                pummenu.getMenu().add(Menu.NONE, 606, 606, "KASA PARA ÇIKIŞI (TEDİYE)");
                pummenu.show();

                pummenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Each item id maps to one belgeType for Alis: 601 gives 2, 602 gives 8,
                        // 603 gives 1, 604 gives 7, 605 gives 4 and 606 gives 5; all six pass the
                        // same exuuid and cariuuid.
                        if (item.getItemId() == 601) {

                            Intent intentwebapp = new Intent(context, Alis.class);
                            intentwebapp.putExtra("belgeType", 2);
                            intentwebapp.putExtra("exuuid", RutRowuuid);
                            intentwebapp.putExtra("cariuuid", carirow.uuid);
                            context.startActivity(intentwebapp);
                        } else if (item.getItemId() == 602) {

                            Intent intentwebapp = new Intent(context, Alis.class);
                            intentwebapp.putExtra("belgeType", 8);
                            intentwebapp.putExtra("exuuid", RutRowuuid);
                            intentwebapp.putExtra("cariuuid", carirow.uuid);
                            context.startActivity(intentwebapp);
                        } else if (item.getItemId() == 603) {

                            Intent intentwebapp = new Intent(context, Alis.class);
                            intentwebapp.putExtra("belgeType", 1);
                            intentwebapp.putExtra("exuuid", RutRowuuid);
                            intentwebapp.putExtra("cariuuid", carirow.uuid);
                            context.startActivity(intentwebapp);
                        } else if (item.getItemId() == 604) {

                            Intent intentwebapp = new Intent(context, Alis.class);
                            intentwebapp.putExtra("belgeType", 7);
                            intentwebapp.putExtra("exuuid", RutRowuuid);
                            intentwebapp.putExtra("cariuuid", carirow.uuid);
                            context.startActivity(intentwebapp);
                        } else if (item.getItemId() == 605) {

                            Intent intentwebapp = new Intent(context, Alis.class);
                            intentwebapp.putExtra("belgeType", 4);
                            intentwebapp.putExtra("exuuid", RutRowuuid);
                            intentwebapp.putExtra("cariuuid", carirow.uuid);
                            context.startActivity(intentwebapp);
                        } else if (item.getItemId() == 606) {

                            Intent intentwebapp = new Intent(context, Alis.class);
                            intentwebapp.putExtra("belgeType", 5);
                            intentwebapp.putExtra("exuuid", RutRowuuid);
                            intentwebapp.putExtra("cariuuid", carirow.uuid);
                            context.startActivity(intentwebapp);
                        } else {
                            return false;
                        }
                        return false;
                    }
                });
            }
        });

        // Only konum strings longer than 3 characters get a working button. Shorter ones,
        // including the empty string, hide it with INVISIBLE, which keeps its space in the row so
        // the layout does not shift.
        if (carirow.konum.length() > 3) {
            rutIslemCariAdapterHolder.buttonrutislemNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uri = carirow.konum;
                    // konum is read again at click time from the Cari captured when the row was
                    // bound, and the same length rule applies.
                    if (uri.length() > 3) {
                        // konum is appended as is after google.navigation:q=, and setPackage
                        // limits the intent to the Google Maps app.
                        Uri gintent = Uri.parse("google.navigation:q=" + uri);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gintent);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        context.startActivity(mapIntent);
                    }

                }
            });
            rutIslemCariAdapterHolder.buttonrutislemNavigation.setVisibility(View.VISIBLE);
        } else {
            rutIslemCariAdapterHolder.buttonrutislemNavigation.setVisibility(View.INVISIBLE);
        }

        List<Belge> belgeList;


        // Runs on every bind, including when the user scrolls back to a row, so the nested list
        // reflects the database contents for this RutRowuuid and Cari pair at that moment.
        belgeList = db.GetBelgeListByexuuidAndcariuuid(RutRowuuid, carirow.uuid);

        // An empty result hides the nested list with GONE, so a row without Belge records takes no
        // extra height, and a list left over from the view's previous Cari is hidden.
        if (belgeList.size() > 0) {
            RutBelgeAdapter belgealissatisadapter = new RutBelgeAdapter(context, belgeList);
            rutIslemCariAdapterHolder.listViewRutIslemCariBelge.setAdapter(belgealissatisadapter);
            Constant.setListViewHeightBasedOnItems(rutIslemCariAdapterHolder.listViewRutIslemCariBelge);
            rutIslemCariAdapterHolder.listViewRutIslemCariBelge.setVisibility(View.VISIBLE);
        } else {
            rutIslemCariAdapterHolder.listViewRutIslemCariBelge.setVisibility(View.GONE);
        }

        // Even positions get belgealissatisadapter2 and odd ones belgealissatisadapter1, so
        // positions 0, 1 and 2 show 2, 1 and 2. The color is set on every bind because a recycled
        // view keeps its old color.
        if (position % 2 == 0) {
            rutIslemCariAdapterHolder.linearLayoutRutIslemRoot.setBackgroundColor(convertView.getResources().getColor(R.color.belgealissatisadapter2));
        } else {
            rutIslemCariAdapterHolder.linearLayoutRutIslemRoot.setBackgroundColor(convertView.getResources().getColor(R.color.belgealissatisadapter1));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches the child views found at inflation; it is stored in the row's tag and reused each
     * time the view is recycled.
     */
    public class RutIslemCariAdapterHolder {
        TextView textViewrutislemadapterCariname;
        ImageButton buttonrutislemislem;
        ImageButton buttonrutislemNavigation;
        ListView listViewRutIslemCariBelge;
        LinearLayout linearLayoutRutIslemRoot;


    }
}
