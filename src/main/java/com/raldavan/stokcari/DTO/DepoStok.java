/*
 * Links a stokuuid to a depoid with its BigDecimal miktar and companyid.
 */
package com.raldavan.stokcari.DTO;

import java.math.BigDecimal;

public class DepoStok {

    public int id;
    public String stokuuid;
    public int depoid;
    public BigDecimal miktar;
    public int updatetime;
    public int companyid;

}
