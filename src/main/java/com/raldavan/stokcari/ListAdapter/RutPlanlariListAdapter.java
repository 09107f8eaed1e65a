/*
 * Lists Rut entries by rutname and narrows them by text through filter(), which refills RutList
 * from a full list that the caller keeps separately. getCount, getItem and getView all read
 * RutList. Whatever filter() leaves in RutList is what the ListView shows after
 * notifyDataSetChanged.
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

import com.raldavan.stokcari.DTO.Rut;
import com.raldavan.stokcari.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RutPlanlariListAdapter extends BaseAdapter implements Filterable {
    public Context context;

    /**
     * Starts as the caller's list object. The non-empty filter branch clears and refills that same
     * object, while an empty query replaces it with a new ArrayList, after which the caller's
     * original list is no longer touched.
     */
    public List<Rut> RutList;


    public RutPlanlariListAdapter(Context context, List<Rut> rutList) {
        this.context = context;
        this.RutList = rutList;

    }

    /**
     * Lower-cases the query and each rutname with the default locale and keeps names that contain
     * the query. RutList is cleared first, so sonRutList must be a different list object. An empty
     * query makes RutList a copy of sonRutList, so the next clear() leaves sonRutList intact.
     */
    public void filter(String filterQuery, List<Rut> sonRutList) {

        String charText = filterQuery.toLowerCase(Locale.getDefault());
        RutList.clear();
        if (charText.length() == 0) {
            RutList = new ArrayList<>(sonRutList);
        } else {

            for (Rut rut : sonRutList) {
                String itemRutName = rut.rutname;
                // For example, the query AB becomes ab, which matches a rutname of xAbc but not
                // one of xa-b.
                if (itemRutName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    RutList.add(rut);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return RutList.size();
    }

    @Override
    public Object getItem(int position) {
        return RutList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.rut_planlarilist_row, null);

            RutPlanlariListHolder rutPlanlariListHolder = new RutPlanlariListHolder();
            rutPlanlariListHolder.textViewrutplanlariListRutName = (TextView) convertView.findViewById(R.id.textViewrutplanlariListRutName);

            convertView.setTag(rutPlanlariListHolder);
        }


        RutPlanlariListHolder rutPlanlariListHolder = (RutPlanlariListHolder) convertView.getTag();
        Rut rutrow = RutList.get(position);
        rutPlanlariListHolder.textViewrutplanlariListRutName.setText(rutrow.rutname);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds the one TextView found at inflation, reused through the view's tag when the row is
     * recycled.
     */
    public class RutPlanlariListHolder {
        TextView textViewrutplanlariListRutName;


    }
}
