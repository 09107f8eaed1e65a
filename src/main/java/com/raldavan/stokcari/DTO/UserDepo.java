/*
 * Links a userid to a depoid within a company, with isActive.
 */
package com.raldavan.stokcari.DTO;

public class UserDepo {
    public int id;
    public int userid;
    public int depoid;
    public int companyid;
    public int isActive;
}
