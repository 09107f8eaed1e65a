/*
 * Depo record with id, name and company fields plus a boolean isChecked.
 */
package com.raldavan.stokcari.DTO;

public class Depo {

    public int id;
    public String deponame;
    public int updatetime;
    public int companyid;
    public int isactive;

    public boolean isChecked;
}
