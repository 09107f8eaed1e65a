/*
 * Plain data holder pairing an integer id with a name.
 */
package com.raldavan.stokcari.DTO;

public class Auth {
    public int id;
    public String name;
}
