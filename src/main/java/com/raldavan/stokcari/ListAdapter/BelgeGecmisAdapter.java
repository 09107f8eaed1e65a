/*
 * Feeds a list view with one row per Belge. The upper line shows the document type label and the
 * full name of the user in cuserid. A lower line shows the linked cari's title and the caribalance
 * stored on the document, and is hidden when no cari uuid is set. Each getView call looks up the
 * user and the cari through the SCDB opened in the constructor, and rows are recycled through a
 * holder kept as the view tag.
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
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.List;

public class BelgeGecmisAdapter extends BaseAdapter implements Filterable {

    public Context context;
    public List<Belge> BelgeList;

    /**
     * Opened once per adapter and shared by every getView call for the user and cari lookups.
     */
    SCDB db;

    public BelgeGecmisAdapter(Context context, List<Belge> BelgeList) {
        this.context                = context;
        this.BelgeList              = BelgeList;

        db = new SCDB(context);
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BelgeGecmisHolder holder;
        // A null view means there is nothing to recycle, so the row is inflated and its child
        // views are cached in a holder set as the tag; reused rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.belgegecmis_row, null);
            holder          = new BelgeGecmisHolder();
            holder.belgegecmisLinearLayoutRoot     = (LinearLayout) view.findViewById(R.id.belgegecmisLinearLayoutRoot);
            holder.belgegecmisLinearLayoutAlt      = (LinearLayout) view.findViewById(R.id.belgegecmisLinearLayoutAlt);
            holder.belgegecmisTextViewUstSol       = (TextView)      view.findViewById(R.id.belgegecmisTextViewUstSol);
            holder.belgegecmisTextViewUstSag       = (TextView)      view.findViewById(R.id.belgegecmisTextViewUstSag);
            holder.belgegecmisTextViewAltSol       = (TextView)      view.findViewById(R.id.belgegecmisTextViewAltSol);
            holder.belgegecmisTextViewAltSag       = (TextView)      view.findViewById(R.id.belgegecmisTextViewAltSag);
            view.setTag(holder);
        } else {
            holder          = (BelgeGecmisHolder) view.getTag();
        }
        Belge currentBelge = BelgeList.get(position);

        // belge type
        String[] belgetypearrray = context.getResources().getStringArray(R.array.BelgeType);
        // belgetype is 1-based against the BelgeType string array: belgetype 1 reads entry 0 and
        // belgetype 3 reads entry 2. A value of 0, or one above the array length, falls outside
        // the array.
        String BelgeType = belgetypearrray[currentBelge.belgetype - 1];

        holder.belgegecmisTextViewUstSol.setText(BelgeType);

        // User
        User user = db.GetUserByid(currentBelge.cuserid);
        holder.belgegecmisTextViewUstSag.setText(user.name + " " + user.surname);

        // Cari if not null
        if (currentBelge.cariuuid != null && (currentBelge.cariuuid.length()>3)) {
            // Only a cari uuid longer than three characters counts as a link; null, empty or short
            // values take the GONE branch below.
            Cari cari = db.GetCariByuuid(currentBelge.cariuuid);
            holder.belgegecmisLinearLayoutAlt.setVisibility(View.VISIBLE);
            holder.belgegecmisTextViewAltSol.setText(cari.unvani);
            holder.belgegecmisTextViewAltSag.setText(Cevir.BigDecimaltoSTRForEdittextMoney(currentBelge.caribalance));
        }else {
            // Hiding is needed as well as showing, since a recycled view may still show the lower
            // section from an earlier row.
            holder.belgegecmisLinearLayoutAlt.setVisibility(View.GONE);
        }


        // The stripe colour comes from the position, not from the view: positions 0, 2 and 4 get
        // belgealissatisadapter2, and positions 1 and 3 get belgealissatisadapter1.
        if (position % 2 == 0)
            holder.belgegecmisLinearLayoutRoot.setBackgroundColor(view.getResources().getColor(R.color.belgealissatisadapter2));
        else
            holder.belgegecmisLinearLayoutRoot.setBackgroundColor(view.getResources().getColor(R.color.belgealissatisadapter1));

        return view;
    }

    public class BelgeGecmisHolder {
        LinearLayout belgegecmisLinearLayoutRoot;
        LinearLayout belgegecmisLinearLayoutAlt;
        TextView belgegecmisTextViewUstSol;
        TextView belgegecmisTextViewUstSag;
        TextView belgegecmisTextViewAltSol;
        TextView belgegecmisTextViewAltSag;
    }
}
