/*
 * Mesaj record from cuserid to touserid, with send and read times kept as integers and an isread
 * flag.
 */
package com.raldavan.stokcari.DTO;

public class Mesaj {

    public String uuid;
    public int cuserid;
    public int touserid;
    public int usersendtime;
    public String mesaj;
    public int isread;
    public int readtime;
    public int updatetime;
    public int companyid;
    public int isactive;

}
