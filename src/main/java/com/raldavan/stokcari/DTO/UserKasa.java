/*
 * Links a userid to a kasaid within a company, with isActive.
 */
package com.raldavan.stokcari.DTO;

public class UserKasa {
    public int id;
    public int userid;
    public int kasaid;
    public int companyid;
    public int isActive;
}
