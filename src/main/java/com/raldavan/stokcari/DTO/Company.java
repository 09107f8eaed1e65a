/*
 * Public-field record holding a company's id, name, city number and contacts.
 */
package com.raldavan.stokcari.DTO;

public class Company {
    public int id;
    public String companyname;
    public int cityno;
    public String adress;
    public String telephone;
    public String email;

}
