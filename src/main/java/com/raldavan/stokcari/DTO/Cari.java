/*
 * Public-field record for a cari: uuid and carikodu, unvani, tax and contact strings, ilid,
 * salespriceid, a BigDecimal balance, note, and user, time, company and isactive integers.
 */
package com.raldavan.stokcari.DTO;

import java.math.BigDecimal;

public class Cari {
    public String uuid;
    public String carikodu;
    public String unvani;
    public int caritypeid;
    public String konum;
    public String vergidairesi;
    public String vergino;
    public String adres;
    public int ilid;
    public String gsm;
    public String telefon;
    public String email;
    public int salespriceid;
    public BigDecimal balance;
    public String note;
    public int cuserid;
    public int uuserid;
    public int updatetime;
    public int companyid;
    public int isactive;

}
