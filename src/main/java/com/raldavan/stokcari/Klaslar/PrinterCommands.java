/*
 * Each array is a fixed byte sequence kept in one place, so every caller sends identical bytes to
 * the printer.
 */
package com.raldavan.stokcari.Klaslar;

/**
 * ESC/POS commands written to the Bluetooth printer.
 */
public class PrinterCommands {

    public static final byte[] ESC_ALIGN_LEFT = {0x1B, 0x61, 0x00};
    public static final byte[] ESC_ALIGN_CENTER = {0x1B, 0x61, 0x01};
    public static final byte[] ESC_ALIGN_RIGHT = {0x1B, 0x61, 0x02};
    public static final byte[] FEED_LINE = {0x0A};
}
