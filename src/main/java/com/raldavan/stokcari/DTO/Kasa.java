/*
 * Kasa record with id, name, BigDecimal balance, companyid, isactive and a boolean isChecked.
 */
package com.raldavan.stokcari.DTO;

import java.math.BigDecimal;

public class Kasa {

    public int id;
    public String kasaname;
    public BigDecimal balance;
    public int updatetime;
    public int companyid;
    public int isactive;

    public boolean isChecked;
}
