/*
 * Slim Stok record with code, name, BigDecimal miktar, birim and birimtypeid.
 */
package com.raldavan.stokcari.DumyDTO;

import java.math.BigDecimal;

public class DumyStok {
    public String uuid;
    public String stokkodu;
    public String stokname;
    public BigDecimal miktar;
    public String birim;
    public int birimtypeid;
}
