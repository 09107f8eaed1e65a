package com.raldavan.stokcari.Klaslar;

/**
 * Holds four strings, which the field comments describe as one to four lines long. All four start
 * null.
 */
public class DortluPrintStr {

    public String birinci;//bir satırlık str
    public String ikinci;//2 satırlık str
    public String ucuncu;//3 satırlık str
    public String dorduncu;//4 satırlık str

    public DortluPrintStr() {
    }
}
