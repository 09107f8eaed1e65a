/*
 * Converts between a comma-separated string of Cari uuids and a list of Cari records loaded from
 * the local SCDB database, keeping order in both directions.
 */
package com.raldavan.stokcari.Constant;

import android.content.Context;
import android.text.TextUtils;

import com.raldavan.stokcari.DTO.Cari;
import com.raldavan.stokcari.StokCariDb.SCDB;

import java.util.ArrayList;
import java.util.List;

public class RutUtils {

    public static List<Cari> getRutPlanCariListByStringCariler(String carilervirgulstirng, Context context) {
        SCDB scdb = new SCDB(context);
        List<Cari> carilist = new ArrayList<>();
        String[] carilervirgullist = carilervirgulstirng.split(",");
        for (String cariuuid : carilervirgullist) {
            Cari cari = scdb.GetCariByuuid(cariuuid);
            // Only active records are kept, so a round trip through getCarilerStringByCariList
            // drops inactive ones.
            if (cari.isactive == 1) {
                carilist.add(cari);
            }
        }
        return carilist;
    }

    public static String getCarilerStringByCariList(List<Cari> carilerlist) {
        List<String> stringList = new ArrayList<>();
        for (Cari cari : carilerlist) {
            stringList.add("" + cari.uuid);
        }
        // Joins uuids with commas, the same format that getRutPlanCariListByStringCariler splits.
        return TextUtils.join(",", stringList);
    }

}
