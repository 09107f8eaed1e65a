/*
 * Shows only the active Cari entries of a shared list (isactive == 1) and lets the user drop or
 * reorder them in place. getCount and getItem both walk CariList and count only active rows, so
 * positions seen by the ListView are indexes among active rows, not into CariList. The Cancel,
 * Down and Up buttons edit CariList directly and then call notifyDataSetChanged, which rebinds the
 * rows with fresh positions.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.R;

import java.util.List;

public class RutPlanDetailCariAdapter extends BaseAdapter implements Filterable {
    public Context context;


    /**
     * Shared with the caller by reference; the Cancel, Down and Up buttons change it in place, so
     * the caller sees the new order and any removals.
     */
    public List<Cari> CariList;


    public RutPlanDetailCariAdapter(Context context, List<Cari> carilist) {
        this.context = context;
        this.CariList = carilist;

    }

    @Override
    public int getCount() {

        // Counts active rows only; for example, [A active, B inactive, C active] gives 2.
        int tempsayi = 0;

        for (Cari carirow : CariList) {
            if (carirow.isactive == 1) {
                tempsayi++;
            }
        }

        return tempsayi;
    }

    @Override
    public Object getItem(int position) {
        // Starts at -1 so the first active row matches position 0. In the example above,
        // getItem(1) walks past B and returns C. A position past the last active row returns null.
        int tempsayi = -1;

        for (Cari carirow : CariList) {
            if (carirow.isactive == 1) {
                tempsayi++;
                if (tempsayi == position) {
                    return carirow;
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.rutplandetailadapter_row, null);

            RutPlanDetailCariAdapterHolder rutPlanDetailCariAdapterHolder = new RutPlanDetailCariAdapterHolder();
            rutPlanDetailCariAdapterHolder.textViewrutplandetailadapterCariname = (TextView) convertView.findViewById(R.id.textViewrutplandetailadapterCariname);
            rutPlanDetailCariAdapterHolder.buttonretplandetailcariadapterCancel = (ImageButton) convertView.findViewById(R.id.buttonretplandetailcariadapterCancel);
            rutPlanDetailCariAdapterHolder.buttonretplandetailcariadapterDown = (ImageButton) convertView.findViewById(R.id.buttonretplandetailcariadapterDown);
            rutPlanDetailCariAdapterHolder.buttonretplandetailcariadapterUp = (ImageButton) convertView.findViewById(R.id.buttonretplandetailcariadapterUp);

            convertView.setTag(rutPlanDetailCariAdapterHolder);
        }


        final RutPlanDetailCariAdapterHolder rutPlanDetailCariAdapterHolder = (RutPlanDetailCariAdapterHolder) convertView.getTag();
        final Cari carirow = (Cari) getItem(i);
        rutPlanDetailCariAdapterHolder.textViewrutplandetailadapterCariname.setText(carirow.unvani + " ");

        rutPlanDetailCariAdapterHolder.buttonretplandetailcariadapterCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the Cari from CariList altogether, not just from the visible rows, and
                // removes only the first element equal to it.
                CariList.remove(carirow);
                notifyDataSetChanged();
            }
        });
        rutPlanDetailCariAdapterHolder.buttonretplandetailcariadapterDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // i is a visible, active-only position, so the row is put right after the next
                // visible row's place in the full CariList; hidden rows keep their places.
                if (i < getCount() - 1) {
                    Cari next = (Cari) getItem(i + 1);
                    // The removal comes before indexOf because it shifts later entries left.
                    // Example: in [A, B inactive, C], Down on A finds next C; removing A gives [B,
                    // C], indexOf(C) is 1, and A goes in at 2, giving [B, C, A].
                    CariList.remove(carirow);
                    CariList.add(CariList.indexOf(next) + 1, carirow);
                }
                notifyDataSetChanged();
            }
        });
        rutPlanDetailCariAdapterHolder.buttonretplandetailcariadapterUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inserting at the full-list place of the visible row above swaps the two. On the
                // first row nothing moves, but the list still refreshes.
                if (i > 0) {
                    Cari previous = (Cari) getItem(i - 1);
                    CariList.remove(carirow);
                    // Example: in [A, B inactive, C], Up on C (i is 1) finds previous A; removing
                    // C gives [A, B], and inserting at indexOf(A), which is 0, gives [C, A, B], so
                    // B stays after A.
                    CariList.add(CariList.indexOf(previous), carirow);
                }
                notifyDataSetChanged();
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
    public class RutPlanDetailCariAdapterHolder {
        TextView textViewrutplandetailadapterCariname;
        ImageButton buttonretplandetailcariadapterCancel;
        ImageButton buttonretplandetailcariadapterDown;
        ImageButton buttonretplandetailcariadapterUp;


    }
}
