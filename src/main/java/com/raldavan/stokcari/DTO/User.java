/*
 * User record with login fields, groupid, companyid and isadmin, where depolar, yetkiler and
 * kasalar are each held as one string.
 */
package com.raldavan.stokcari.DTO;

public class User {

    public int id;
    public String username;
    public String pass;
    public String name;
    public String surname;
    public int groupid;
    public int companyid;
    public int isactive;
    public int isadmin;
    public String depolar;
    public String yetkiler;
    public String kasalar;
    public String loginkey;
    public int updatetime;

}
