/*
 * One line of a Belge, linked by belgeuuid and stokuuid, with miktar, unit prices stokalis and
 * stoksatis, depot ids and an isactive flag.
 */
package com.raldavan.stokcari.DTO;

import java.math.BigDecimal;

public class BelgeRow {

    public String uuid;
    public String belgeuuid;
    public String stokuuid;
    public BigDecimal miktar;
    public int verendepoid;
    public int alandepoid;
    public BigDecimal stokalis;
    public BigDecimal stoksatis;
    public int cuserid;
    public int uuserid;
    public int updatetime;
    public int companyid;
    public int isactive;

}
