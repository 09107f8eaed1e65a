/*
 * Group record with id, name, description and isActive integer.
 */
package com.raldavan.stokcari.DTO;

public class UserGroup {

    public int id;
    public String groupName;
    public String groupDesc;
    public int isActive;
}
