/*
 * One entry of a Rut, keyed by rutuuid, with integer ctime and etime and yetkiliid.
 */
package com.raldavan.stokcari.DTO;

public class RutRow {

    public String uuid;
    public String rutuuid;
    public int cuserid;
    public int uuserid;
    public int ctime;
    public int etime;
    public int yetkiliid;
    public String note;
    public int updatetime;
    public int companyid;
    public int isactive;

}
