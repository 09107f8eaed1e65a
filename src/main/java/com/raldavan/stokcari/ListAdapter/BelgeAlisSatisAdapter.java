/*
 * Binds the active lines of a Belge to editable list rows and writes each edit straight back into
 * those BelgeRow objects, so the Belge given to the constructor holds what the user typed. Rows
 * whose isactive is not 1 are skipped by getCount and getItem, and the cancel button hides a line
 * by setting isactive to 0. getView reads each line's Stok from SCDB for name, birim and prices,
 * picks stokalis or stoksatis by belgetype and shows unit price times miktar. Users with groupid
 * 100 also get a popup on the stock name to pick or type a price for that line only.
 */
package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Cevir;
import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.Belge;
import com.raldavan.stokcari.DTO.BelgeRow;
import com.raldavan.stokcari.DTO.Stok;
import com.raldavan.stokcari.R;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.math.BigDecimal;
import java.util.List;

public class BelgeAlisSatisAdapter extends BaseAdapter implements Filterable {
    public Context context;
    /**
     * Only belgetype is read from it here; the rows come from its belgerowlist.
     */
    public Belge selectBelge;
    public List<BelgeRow> BelgeRowList;

    public BelgeAlisSatisAdapter(Context context, Belge belge) {
        this.context = context;
        this.selectBelge = belge;
        // Same list object as belge.belgerowlist, so changes to rows and their isactive flags land
        // in the Belge itself.
        this.BelgeRowList = belge.belgerowlist;
    }

    @Override
    public int getCount() {
        // Counts only rows with isactive 1; for example flags 1, 0, 1 give a count of 2, matching
        // the positions getItem maps.
        int tut=0;
        for (BelgeRow bgr:this.BelgeRowList
             ) {
            if (bgr.isactive==1){
                tut+=1;
            }
        }
        return tut;
    }

    @Override
    public Object getItem(int position) {
        // Maps a visible position to the n-th active row. With flags 1, 0, 1 and position 1, the
        // first row moves index from -1 to 0, the inactive row is skipped, and the third row makes
        // index 1 and is returned. A position at or past the active count gives null.
        int index = -1;
        for (BelgeRow bgr : this.BelgeRowList
        ) {
            if (bgr.isactive == 1) {
                index += 1;
                if (index == position) {
                    return bgr;
                }
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        AlisSatisHolder holder = null;

        // A new row inflates the layout once and caches its views in the holder stored as the
        // view's tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(R.layout.belge_alissatis_row, null);
            holder = new AlisSatisHolder();
            holder.textViewbelgealissatisStokName = (TextView) view.findViewById(R.id.textViewbelgealissatisStokName);
            holder.editTextbelgealissatisMiktar = (EditText) view.findViewById(R.id.editTextbelgealissatisMiktar);
            holder.buttonbelgealissatisCancel = (Button) view.findViewById(R.id.buttonbelgealissatisCancel);
            holder.textViewbelgealissatisbirim = (TextView) view.findViewById(R.id.textViewbelgealissatisbirim);
            holder.textViewbelgealissatisBirimFiyati= (EditText) view.findViewById(R.id.textViewbelgealissatisBirimFiyati);
            holder.textViewbelgealisatisAltToplam= (TextView) view.findViewById(R.id.textViewbelgealisatisAltToplam);
            holder.linearLayoutalissatisroot=(LinearLayout)view.findViewById(R.id.linearLayoutalissatisroot);


            view.setTag(holder);
        } else {
            holder = (AlisSatisHolder) view.getTag();
            //geri donusturulen satirin onceki satira bagli dinleyicilerini kaldiriyoruz
            holder.editTextbelgealissatisMiktar.removeTextChangedListener(holder.miktarWatcher);
            holder.textViewbelgealissatisBirimFiyati.removeTextChangedListener(holder.fiyatWatcher);
        }
        // getItem scans active rows only, so this is the line at this visible position, not at
        // this index in belgerowlist.
        final BelgeRow bgrow = (BelgeRow)getItem(position);

        SCDB scdb = new SCDB(this.context);
        // Each bind opens a new SCDB and reads the line's Stok by stokuuid; its name, birim,
        // birimtypeid and satis prices drive the rest of the row.
        final Stok selectedStok = scdb.GetStokByuuid(bgrow.stokuuid);
        holder.textViewbelgealissatisStokName.setText(selectedStok.stokname+" ");

        holder.textViewbelgealissatisbirim.setText(selectedStok.birim);
        // Types 1, 7 and 9 show stokalis and types 2 and 8 show stoksatis; other types set no
        // price text here. These setText calls run before this bind attaches its watchers, so they
        // do not write back into bgrow.
        if (selectBelge.belgetype==1 ||selectBelge.belgetype==7 ||selectBelge.belgetype==9){
            holder.textViewbelgealissatisBirimFiyati.setText(Cevir.BigDecimaltoSTRForEdittextMoney(bgrow.stokalis));
        }else if (selectBelge.belgetype==2 ||selectBelge.belgetype==8){
            holder.textViewbelgealissatisBirimFiyati.setText(Cevir.BigDecimaltoSTRForEdittextMoney(bgrow.stoksatis));
        }


        // Subtotal is the chosen unit price times miktar; for example belgetype 1 with stokalis
        // 12.50 and miktar 4 gives 50.00 before Cevir formats it. Any belgetype outside 1, 2, 7, 8
        // and 9 leaves it at zero.
        BigDecimal subtotal=new BigDecimal(0);

        if (selectBelge.belgetype==1){
            subtotal=bgrow.stokalis.multiply(bgrow.miktar);
        }else if (selectBelge.belgetype==2){
            subtotal=bgrow.stoksatis.multiply(bgrow.miktar);
        }else if (selectBelge.belgetype==7){
            subtotal=bgrow.stokalis.multiply(bgrow.miktar);
        }else if (selectBelge.belgetype==8){
            subtotal=bgrow.stoksatis.multiply(bgrow.miktar);
        }else if (selectBelge.belgetype==9){
            subtotal=bgrow.stokalis.multiply(bgrow.miktar);
        }
        holder.textViewbelgealisatisAltToplam.setText(Cevir.BigDecimalToStrForMoney(subtotal));

        //birim tipine gore miktar alaninin giris tipini ve ondalik hanesini ayarliyoruz
        if (selectedStok.birimtypeid == 1) {
            // birimtypeid 1 accepts digits only and shows miktar with 0 decimals; every other
            // birimtypeid also accepts a decimal point and shows 3 decimals.
            holder.editTextbelgealissatisMiktar.setInputType(InputType.TYPE_CLASS_NUMBER);
            holder.editTextbelgealissatisMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(bgrow.miktar, 0));
        } else {
            holder.editTextbelgealissatisMiktar.setText(Cevir.BigDecimaltoSTRForEdittextMiktar(bgrow.miktar, 3));
            holder.editTextbelgealissatisMiktar.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

        // Final copy so the watcher below can reach this holder's views.
        final AlisSatisHolder finalHolder1 = holder;
        // Kept in the holder so the next recycle of this view can detach it before another line is
        // bound.
        finalHolder1.miktarWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change parses the quantity text into bgrow.miktar, then redraws the
                // subtotal by the same belgetype rule as the bind, using the freshly parsed
                // miktar.
                bgrow.miktar=Cevir.StrtoBigdecimalForEdittextMiktar(finalHolder1.editTextbelgealissatisMiktar.getText().toString());
                BigDecimal subtotals=new BigDecimal(0);

                if (selectBelge.belgetype==1){
                    subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                }else if (selectBelge.belgetype==2){
                    subtotals=bgrow.stoksatis.multiply(bgrow.miktar);
                }else if (selectBelge.belgetype==7){
                    subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                }else if (selectBelge.belgetype==8){
                    subtotals=bgrow.stoksatis.multiply(bgrow.miktar);
                }else if (selectBelge.belgetype==9){
                    subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                }
                finalHolder1.textViewbelgealisatisAltToplam.setText(Cevir.BigDecimalToStrForMoney(subtotals));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Attached after the quantity text is set, so only later changes to the field reach it.
        holder.editTextbelgealissatisMiktar.addTextChangedListener(finalHolder1.miktarWatcher);

        holder.buttonbelgealissatisCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Soft removal: the line stays in belgerowlist with isactive 0, and
                // notifyDataSetChanged makes getCount and getItem drop it, shifting every later
                // row up one position.
                bgrow.isactive=0;
                notifyDataSetChanged();


            }
        });
        // Even positions use belgealissatisadapter2 and odd ones belgealissatisadapter1, giving
        // alternating row colours.
        if (position%2==0){
            holder.linearLayoutalissatisroot.setBackgroundColor(view.getResources().getColor(R.color.belgealissatisadapter2));
        }else {
            holder.linearLayoutalissatisroot.setBackgroundColor(view.getResources().getColor(R.color.belgealissatisadapter1));
        }

        // The price field starts read-only on every bind; only the popup's edit item enables it,
        // and only for users with groupid 100.
        holder.textViewbelgealissatisBirimFiyati.setEnabled(false);
        // Types 2 and 8, which price by stoksatis, get a popup on the stock name with the Stok's
        // three satis prices and a free-edit choice.
        if (Constant.SabitUser.groupid== 100){
            if (selectBelge.belgetype==2 || selectBelge.belgetype==8){
                final AlisSatisHolder finalHolder = holder;
                // Replaces any name click listener set by an earlier bind of this view.
                holder.textViewbelgealissatisStokName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, v);
                        // Item ids 800 to 803 also serve as their display order, and
                        // onMenuItemClick branches on these ids.
                        popupMenu.getMenu().add(Menu.NONE, 800, 800, "Fiyat1 " + Cevir.BigDecimalToStrForMoney(selectedStok.satis1));
                        popupMenu.getMenu().add(Menu.NONE, 801, 801, "Fiyat2 " + Cevir.BigDecimalToStrForMoney(selectedStok.satis2));
                        popupMenu.getMenu().add(Menu.NONE, 802, 802, "Fiyat3 " + Cevir.BigDecimalToStrForMoney(selectedStok.satis3));
                        popupMenu.getMenu().add(Menu.NONE, 803, 803, "Birim Fiyatı Değiştir (Sadece bu işlem için)");

                        popupMenu.show();
                        // The listener is set after show, but it only runs on a later item click,
                        // so this order does not matter.
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Items 800 to 802 copy satis1, satis2 or satis3 into this line's
                                // stoksatis and lock the field; 803 only unlocks it for typing.
                                if (item.getItemId() == 800) {
                                    bgrow.stoksatis=selectedStok.satis1;
                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(false);
                                } else if (item.getItemId() == 801) {
                                    bgrow.stoksatis=selectedStok.satis2;
                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(false);
                                } else if (item.getItemId() == 802) {
                                    bgrow.stoksatis=selectedStok.satis3;
                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(false);
                                } else if (item.getItemId() == 803) {

                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(true);
                                }

                                // Recomputes stoksatis times miktar and writes the price back into
                                // the field; that setText also fires fiyatWatcher, which reads
                                // both fields back into bgrow and redraws the subtotal.
                                BigDecimal subtotal=new BigDecimal(0);
                                subtotal=bgrow.stoksatis.multiply(bgrow.miktar);
                                finalHolder.textViewbelgealisatisAltToplam.setText(Cevir.BigDecimalToStrForMoney(subtotal));
                                finalHolder.textViewbelgealissatisBirimFiyati.setText(Cevir.BigDecimaltoSTRForEdittextMoney(bgrow.stoksatis));

                                return false;
                            }
                        });

                    }
                });
                // For types 2 and 8, typed prices go into stoksatis; miktar is read again too, so
                // the subtotal uses the quantity field's current text.
                finalHolder.fiyatWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        bgrow.stoksatis=Cevir.StrtoBigdecimalForEdittextMiktar(finalHolder.textViewbelgealissatisBirimFiyati.getText().toString());
                        bgrow.miktar=Cevir.StrtoBigdecimalForEdittextMiktar(finalHolder.editTextbelgealissatisMiktar.getText().toString());
                        BigDecimal subtotals=new BigDecimal(0);

                        if (selectBelge.belgetype==1){
                            subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==2){
                            subtotals=bgrow.stoksatis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==7){
                            subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==8){
                            subtotals=bgrow.stoksatis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==9){
                            subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                        }
                        finalHolder.textViewbelgealisatisAltToplam.setText(Cevir.BigDecimalToStrForMoney(subtotals));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                holder.textViewbelgealissatisBirimFiyati.addTextChangedListener(finalHolder.fiyatWatcher);

            }
        }

        // Types 1, 7 and 9, which price by stokalis, get a popup with only the edit item.
        if (Constant.SabitUser.groupid== 100 ){
            if (selectBelge.belgetype==1 || selectBelge.belgetype==7 || selectBelge.belgetype==9) {
                final AlisSatisHolder finalHolder = holder;
                holder.textViewbelgealissatisStokName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(context, v);
                        // Choosing this item enables the price field, so the watcher below writes
                        // typed values into stokalis.
                        popupMenu.getMenu().add(Menu.NONE, 803, 803, "Birim Fiyatı Değiştir (Sadece bu işlem için)");

                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == 800) {
                                    bgrow.stoksatis=selectedStok.satis1;
                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(false);
                                } else if (item.getItemId() == 801) {
                                    bgrow.stoksatis=selectedStok.satis2;
                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(false);
                                } else if (item.getItemId() == 802) {
                                    bgrow.stoksatis=selectedStok.satis3;
                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(false);
                                } else if (item.getItemId() == 803) {
                                    finalHolder.textViewbelgealissatisBirimFiyati.setEnabled(true);
                                }

                                return false;
                            }
                        });

                    }
                });
                // Typed prices here update stokalis and miktar and redraw the subtotal; if the
                // fields parse to 3.5 and 2, the subtotal is 7.
                finalHolder.fiyatWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        bgrow.stokalis=Cevir.StrtoBigdecimalForEdittextMiktar(finalHolder.textViewbelgealissatisBirimFiyati.getText().toString());
                        bgrow.miktar=Cevir.StrtoBigdecimalForEdittextMiktar(finalHolder.editTextbelgealissatisMiktar.getText().toString());
                        BigDecimal subtotals=new BigDecimal(0);

                        if (selectBelge.belgetype==1){
                            subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==2){
                            subtotals=bgrow.stoksatis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==7){
                            subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==8){
                            subtotals=bgrow.stoksatis.multiply(bgrow.miktar);
                        }else if (selectBelge.belgetype==9){
                            subtotals=bgrow.stokalis.multiply(bgrow.miktar);
                        }
                        finalHolder.textViewbelgealisatisAltToplam.setText(Cevir.BigDecimalToStrForMoney(subtotals));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                holder.textViewbelgealissatisBirimFiyati.addTextChangedListener(finalHolder.fiyatWatcher);

            }
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Caches a row's views plus the two watchers attached at its last bind, so a recycled view can
     * detach them before it is rebound.
     */
    public class AlisSatisHolder {
        TextView textViewbelgealissatisStokName;
        Button buttonbelgealissatisCancel;
        TextView textViewbelgealissatisbirim;
        EditText editTextbelgealissatisMiktar;
        EditText textViewbelgealissatisBirimFiyati;
        TextView textViewbelgealisatisAltToplam;
        LinearLayout linearLayoutalissatisroot;
        TextWatcher miktarWatcher;
        TextWatcher fiyatWatcher;
    }
}
