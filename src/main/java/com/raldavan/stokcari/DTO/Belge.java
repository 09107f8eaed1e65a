/*
 * Holds a Belge record as public fields: uuid keys, an integer date and type, user and kasa ids,
 * BigDecimal balances, kdv, indirim, toplamtutar and kar, plus its BelgeRow lines in belgerowlist,
 * which BelgeAlisSatisAdapter edits in place.
 */
package com.raldavan.stokcari.DTO;

import java.math.BigDecimal;
import java.util.List;

public class Belge {

    public String uuid;
    public int belgetarihi;
    public String belgeno;
    public int belgetype;
    public String cariuuid;
    public String exuuid;
    public BigDecimal kasabalance;
    public BigDecimal caribalance;
    public String note;
    public String konum;
    public BigDecimal kdv;
    public BigDecimal indirim;
    public BigDecimal toplamtutar;
    public BigDecimal kar;
    public int cuserid;
    public int uuserid;
    public int updatetime;
    public int companyid;
    public int verenkasaid;
    public int alankasaid;
    public int isactive;
    public List<BelgeRow> belgerowlist;

}
