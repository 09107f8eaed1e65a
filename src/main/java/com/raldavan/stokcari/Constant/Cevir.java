/*
 * Converts between numbers, text and dates, each method a stateless static helper. Money for
 * display gets a comma decimal separator and dot grouping. The internal and edit-field forms use
 * BigDecimal's plain toString with a dot. The edit-field parsers fall back to zero instead of
 * throwing.
 */
package com.raldavan.stokcari.Constant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Cevir {

    public static String DoubleToStr(Double value) {
        // Truncates to two decimals rather than rounding: RoundingMode.DOWN cuts toward zero, so
        // 2.567 gives "2.56" and -2.567 gives "-2.56".
        DecimalFormat df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.'); // java nun convert işlemlerinde "." nokta olması gerekiyor
        df.setDecimalFormatSymbols(symbols);
        return df.format(value);
    }

    public static Double StrToDouble(String s) {
        //todo yap tamamla
        return 0d;
    }

    public static String BigDecimalToStrForMoney(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            bigDecimal = new BigDecimal(0);
        }
        // ROUND_UP rounds away from zero, so 1234.561 becomes 1234.57 and is formatted as
        // "1.234,57"; a null input prints as "0,00".
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_UP);
        DecimalFormat demo1 = new DecimalFormat();
        demo1.setMaximumFractionDigits(2);
        demo1.setMinimumFractionDigits(2);
        demo1.setGroupingUsed(true);
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');
        demo1.setDecimalFormatSymbols(dfs);
        return demo1.format(bigDecimal);
    }

    public static String BigDecimaltoSTRForinternal(BigDecimal bigDecimal) {

        // 3 hane "0.000"
        String sonuc;
        if (bigDecimal == null) {
            bigDecimal = new BigDecimal(0);
        }
        // Rounds away from zero to three places, so 1.2341 gives "1.235" and a null input gives
        // "0.000".
        bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_UP);

        sonuc = (bigDecimal.toString());

        return sonuc;
    }

    public static BigDecimal STRtoBigdecimalForinternal(String mystringdeger) {

        BigDecimal sonuc;


        // Unlike the edit-field parsers there is no fallback here, so null or unparsable text
        // throws.
        sonuc = new BigDecimal(mystringdeger);

        return sonuc;
    }

    public static String BigDecimaltoSTRForEdittextMoney(BigDecimal bigDecimal) {

        if (bigDecimal == null) {
            bigDecimal = new BigDecimal(0);
        }
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_UP);
        return bigDecimal.toString();
    }

    public static BigDecimal StrtoBigdecimalForEdittextMoney(String mystringdeger) {

        BigDecimal bigDecimal = null;
        // Any failure, including a null or malformed string, yields zero, so callers cannot tell a
        // typed "0" from invalid input.
        try {
            bigDecimal = new BigDecimal(mystringdeger);
        } catch (Exception ex) {
            bigDecimal = new BigDecimal("0");
        }

        return bigDecimal;
    }

    public static String BigDecimaltoSTRForEdittextMiktar(BigDecimal mybigDecimal, int hane) {

        BigDecimal bigDecimal = mybigDecimal;
        if (bigDecimal == null) {
            bigDecimal = new BigDecimal(0);
        }
        // The caller picks the number of places: with hane 2, 3.001 becomes "3.01", because
        // ROUND_UP rounds away from zero.
        bigDecimal = bigDecimal.setScale(hane, BigDecimal.ROUND_UP);

        return bigDecimal.toString();
    }

    public static BigDecimal StrtoBigdecimalForEdittextMiktar(String mystringdeger) {

        BigDecimal bigDecimal = null;
        try {
            bigDecimal = new BigDecimal(mystringdeger);
        } catch (Exception ex) {
            bigDecimal = new BigDecimal("0");
        }

        return bigDecimal;
    }

    public static String DatetoStrUzun(Date date) {
        // A null date prints as the current moment.
        if (date == null) {
            date = new Date();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return dateFormat.format(date);
    }

    public static String UtctoStrDateUzun(int sunucusaati) {
        Calendar cal = Calendar.getInstance();
        // The argument is in seconds. Multiplying by the long 1000L widens before multiplying,
        // which avoids int overflow. The result is shown in the device's default time zone.
        cal.setTimeInMillis(sunucusaati * 1000L);
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(cal.getTime());
    }


}
