/*
 * Rut record with name and note; cariler is held as a single string.
 */
package com.raldavan.stokcari.DTO;

public class Rut {

    public String uuid;
    public int cuserid;
    public int uuserid;
    public String rutname;
    public String cariler;
    public String note;
    public int updatetime;
    public int companyid;
    public int isactive;

}
