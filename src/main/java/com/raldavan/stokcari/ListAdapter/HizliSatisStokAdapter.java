/*
 * Shows the rows of a quick-sale Belge as an editable list: each row's Stok is read from the
 * database, and the user can change the quantity or swipe to reveal a remove button. The adapter
 * holds the Belge's own row list, so quantity edits written into a BelgeRow and removals made here
 * change the Belge passed to the constructor. getView binds a new or recycled row view through a
 * holder. On every bind it reattaches the quantity watcher, the remove click handler and the swipe
 * listener, so they act on the row now shown.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.RelativeLayoutTouchListener;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.List;

public class HizliSatisStokAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<BelgeRow> BelgeRowList ;

    public HizliSatisStokAdapter(Context context, Belge belge) {
        this.context = context;
        // Stores the reference, not a copy; getCount, getItem and the remove button all work on
        // this same list.
        BelgeRowList=belge.belgerowlist;
    }


    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches the row's child views on the row view's tag, together with the quantity watcher
     * currently attached, so a recycled view can detach it before being bound to another row.
     */
    public class HizliSatisStokAdapterHolder{
        LinearLayout linearLayoutHizliSatisStokroot,linearLayoutHizliSatisStokalt;
        TextView textViewHizliSatisStokName,textViewHizliSatisAltToplam, textViewBirimFiyatHizliSatis;
        EditText editTextHizliSatisMiktar;
        ImageButton buttonHizliSatisCancel;
        TextWatcher miktarWatcher;
    }

    @Override
    public int getCount() {
        return BelgeRowList.size();
    }

    @Override
    public Object getItem(int position) {
        return BelgeRowList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HizliSatisStokAdapterHolder holder ;
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.hizli_satis_stok_row,null);
            holder = new HizliSatisStokAdapterHolder();
            holder.linearLayoutHizliSatisStokroot=(LinearLayout)convertView.findViewById(R.id.linearLayoutHizliSatisStokroot);
            holder.textViewHizliSatisStokName=(TextView) convertView.findViewById(R.id.textViewHizliSatisStokName);
            holder.editTextHizliSatisMiktar=(EditText) convertView.findViewById(R.id.editTextHizliSatisMiktar);
            holder.textViewHizliSatisAltToplam=(TextView) convertView.findViewById(R.id.textViewHizliSatisAltToplam);
            holder.buttonHizliSatisCancel =(ImageButton)convertView.findViewById(R.id.buttonHizliSatisCancel);
            holder.textViewBirimFiyatHizliSatis =(TextView) convertView.findViewById(R.id.textViewBirimFiyatHizliSatis);
            holder.linearLayoutHizliSatisStokalt =(LinearLayout)convertView.findViewById(R.id.linearLayoutHizliSatisStokalt);
            convertView.setTag(holder);
        }else{
            holder =(HizliSatisStokAdapter.HizliSatisStokAdapterHolder) convertView.getTag();
        }
        final BelgeRow bgrow = (BelgeRow)getItem(position);


        // A database helper is created and the stock is looked up on each bind, so scrolling costs
        // one stock query per row shown.
        final SCDB db =new SCDB(context);
        Stok stok =db.GetStokByuuid(bgrow.stokuuid);

        holder.textViewHizliSatisStokName.setText(stok.stokname+" ");


        BigDecimal bgaltoplam =new BigDecimal(0);
        // The subtotal is unit sale price times quantity, e.g. 12.50 × 3 = 37.50, before Cevir
        // formats it as money.
        bgaltoplam =bgrow.stoksatis.multiply(bgrow.miktar);
        holder.textViewHizliSatisAltToplam.setText(Cevir.BigDecimalToStrForMoney(bgaltoplam));
        String bgrowsatisfiyati =stok.birim+" / "+Cevir.BigDecimalToStrForMoney(bgrow.stoksatis);
        holder.textViewBirimFiyatHizliSatis.setText(bgrowsatisfiyati);

        // yeniden kullanılan satırda önceki satırın dinleyicisi miktarı değiştirmesin
        if (holder.miktarWatcher != null) {
            holder.editTextHizliSatisMiktar.removeTextChangedListener(holder.miktarWatcher);
        }

        // Unit type 1 gets a whole-number keyboard and shows the quantity with 0 decimals; every
        // other unit type accepts a decimal point and shows 3 decimals.
        if (stok.birimtypeid==1){
            holder.editTextHizliSatisMiktar.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.editTextHizliSatisMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(bgrow.miktar,0));
        }else{
            holder.editTextHizliSatisMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(bgrow.miktar,3));
            holder.editTextHizliSatisMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        final HizliSatisStokAdapterHolder finalHolder3 = holder;
        // Added only after the text has been filled in above, so the programmatic fill does not
        // fire it. From then on each edit parses the text back into bgrow.miktar and recomputes
        // the subtotal with the same price × quantity rule.
        holder.miktarWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                bgrow.miktar =Cevir.StrtoBigdecimalForEdittextMiktar(finalHolder3.editTextHizliSatisMiktar.getText().toString());
                BigDecimal bgaltoplam =new BigDecimal(0);
                bgaltoplam =bgrow.stoksatis.multiply(bgrow.miktar);
                finalHolder3.textViewHizliSatisAltToplam.setText(Cevir.BigDecimalToStrForMoney(bgaltoplam));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.editTextHizliSatisMiktar.addTextChangedListener(holder.miktarWatcher);
        holder.buttonHizliSatisCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first list element equal to this row; notifyDataSetChanged then
                // redraws the list so later rows, and their alternating colours, shift up.
                BelgeRowList.remove(bgrow);
                notifyDataSetChanged();
             }
        });


        holder.linearLayoutHizliSatisStokalt.setVisibility(View.GONE);

        // Even positions get one background colour and odd positions the other, giving alternating
        // row shading.
        if (position%2==0){
            holder.linearLayoutHizliSatisStokroot.setBackgroundColor(convertView.getResources().getColor(R.color.belgealissatisadapter2));
        }else {
            holder.linearLayoutHizliSatisStokroot.setBackgroundColor(convertView.getResources().getColor(R.color.belgealissatisadapter1));
        }
        final  HizliSatisStokAdapterHolder finalHolder2 = holder;



        // Hidden on each bind so a recycled view that was swiped open for an earlier row does not
        // show its remove button on this one.
        holder.buttonHizliSatisCancel.setVisibility(View.GONE);
        RelativeLayoutTouchListener swipeDetector = new  RelativeLayoutTouchListener() {



            @Override
            public void onRightToLeftSwipe() {
               finalHolder2.buttonHizliSatisCancel.setVisibility(View.VISIBLE);
             }

            @Override
            public void onLeftToRightSwipe() {
                finalHolder2.buttonHizliSatisCancel.setVisibility(View.GONE);

            }


        };
        // The same swipe listener is set on the root, the name and the subtotal, but not directly
        // on the quantity field.
        holder.linearLayoutHizliSatisStokroot.setOnTouchListener(swipeDetector);
        holder.textViewHizliSatisAltToplam.setOnTouchListener(swipeDetector);
        holder.textViewHizliSatisStokName.setOnTouchListener(swipeDetector);

        return convertView;
    }

}
