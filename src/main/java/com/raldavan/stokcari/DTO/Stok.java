/*
 * Stok record: code, name, barkod, BigDecimal alisfiyati and three prices satis1 to satis3 that
 * the row adapter offers as Fiyat1 to Fiyat3, kdv rates, birim with birimtypeid, and bookkeeping
 * ids.
 */
package com.raldavan.stokcari.DTO;

import java.math.BigDecimal;

public class Stok {

    public String uuid;
    public String stokkodu;
    public String stokname;
    public String barkod;
    public BigDecimal alisfiyati;
    public BigDecimal satis1;
    public BigDecimal satis2;
    public BigDecimal satis3;
    public int kdvoran;
    public int aliscariid;
    public int akdvoran;
    public String birim;
    public int birimtypeid;
    public String note;
    public int cuserid;
    public int uuserid;
    public int updatetime;
    public int companyid;
    public int isactive;

}
