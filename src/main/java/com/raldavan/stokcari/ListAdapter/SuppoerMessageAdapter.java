/*
 * Shows Mesaj entries as a chat-style list in which each row fills one of two message containers
 * and hides the other. The choice depends only on whether the message's touserid equals
 * Constant.SabitUser.id. getItemId returns 0 for every row, so rows are told apart only by
 * position.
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

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Mesaj;
import com.raldavan.stokcari.R;

import java.util.List;

public class SuppoerMessageAdapter extends BaseAdapter implements Filterable {
    public Context context;

    /**
     * Read by position in getView and shared with the caller by reference.
     */
    public List<Mesaj> MesajList;


    public SuppoerMessageAdapter(Context context, List<Mesaj> mesajList) {
        this.context = context;
        this.MesajList = mesajList;

    }

    @Override
    public int getCount() {
        return MesajList.size();
    }

    @Override
    public Object getItem(int position) {
        return MesajList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // The holder with both containers and both TextViews is built once per inflated row and
        // then reused from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.support_message_row, null);

            SupportMessageHolder supportMessageHolder = new SupportMessageHolder();
            supportMessageHolder.linearLayoutSupportMessageGidenRoot = (LinearLayout) convertView.findViewById(R.id.linearLayoutSupportMessageGidenRoot);
            supportMessageHolder.textViewGiden = (TextView) convertView.findViewById(R.id.textViewGiden);
            supportMessageHolder.linearLayoutSupportMessageGelenRoot = (LinearLayout) convertView.findViewById(R.id.linearLayoutSupportMessageGelenRoot);
            supportMessageHolder.textViewGelen = (TextView) convertView.findViewById(R.id.textViewGelen);

            convertView.setTag(supportMessageHolder);
        }


        SupportMessageHolder supportMessageHolder = (SupportMessageHolder) convertView.getTag();

        Mesaj mesaj = MesajList.get(i);

        boolean gidenmi = false;
        if (mesaj.mesaj.equals("uc")) {
            gidenmi = false;

        } else {
            gidenmi = true;

        }


        // Messages whose touserid equals Constant.SabitUser.id fill
        // linearLayoutSupportMessageGelenRoot, and all others fill
        // linearLayoutSupportMessageGidenRoot. For example, with SabitUser.id 5, a Mesaj with
        // touserid 5 shows its text in textViewGelen.
        if (mesaj.touserid == Constant.SabitUser.id) {
            supportMessageHolder.linearLayoutSupportMessageGelenRoot.setVisibility(View.VISIBLE);
            supportMessageHolder.textViewGelen.setText(mesaj.mesaj);
            supportMessageHolder.linearLayoutSupportMessageGidenRoot.setVisibility(View.GONE);
        } else {
            // This is the mirror case. Setting both visibilities each time matters because a
            // recycled row may still show the other container from its previous message.
            supportMessageHolder.linearLayoutSupportMessageGidenRoot.setVisibility(View.VISIBLE);
            supportMessageHolder.textViewGiden.setText(mesaj.mesaj);
            supportMessageHolder.linearLayoutSupportMessageGelenRoot.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Child views found at inflation; each row uses one LinearLayout and TextView pair and hides
     * the other.
     */
    public class SupportMessageHolder {
        LinearLayout linearLayoutSupportMessageGidenRoot, linearLayoutSupportMessageGelenRoot;
        TextView textViewGelen, textViewGiden;


    }
}
