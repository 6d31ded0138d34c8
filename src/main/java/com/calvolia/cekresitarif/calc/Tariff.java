/*
 * Turns the totals from Checksum.sumDigits into result strings, using CekHelper and
 * TarifCalculator for the arithmetic and ResiUtils settings for persistence. computeCheckCode
 * derives a code, stores it under the setting named by the dbt resource, and builds a token from
 * its MD5 hex plus its last characters. formatTotal derives a value from the average of the total
 * over the count. When that value is too short, formatTotal recomputes it against the setting
 * stored by computeCheckCode, so it depends on computeCheckCode having run first. A static
 * timestamp field is set and cleared by updateTimestamp and resetTimestamp.
 */
package com.calvolia.cekresitarif.calc;

import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.tarif.CekHelper;
import com.calvolia.cekresitarif.tarif.TarifCalculator;
import com.calvolia.cekresitarif.tarif.TokenUtils;
import com.resta.cek_resta.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tariff {

    /**
     * Shared across all callers with no synchronization; updateTimestamp writes it and
     * resetTimestamp sets it back to null.
     */
    static String timestamp;

    /**
     * The float is rounded up, then cast to int; NaN becomes 0 and a value past the int range
     * clamps to Integer.MAX_VALUE.
     */
    public static Integer ceilToInt(Float number){
        return (int) Math.ceil(number);
    }

    /**
     * Throws NullPointerException on a null total, because of the intValue call below.
     */
    public static String computeCheckCode(Integer total, Integer addLength){
        // A third of the total, rounded up by ceilToInt: a total of 10 gives 3.33 and then a code
        // of 4.
        Float avgLength = Float.valueOf(total.intValue()) / 3;
        Integer code = ceilToInt(avgLength).intValue();
        // The required number of trailing characters comes from a string resource and must parse
        // as an integer, otherwise Integer.valueOf throws NumberFormatException.
        Integer checkLength = Integer.valueOf(CekHelper.appContext.getResources().getString(R.string.c));
        String finalResiNo = String.valueOf(CekHelper.computeCode(total, addLength, code));
        String dbName = CekHelper.appContext.getResources().getString(R.string.dbt);
        // The code is saved before the token is built; formatTotal reads this same setting back.
        ResiUtils.saveSetting(CekHelper.application, dbName, finalResiNo);
        String lastChars = finalResiNo;
        // A code shorter than checkLength is used whole rather than cut.
        if (finalResiNo != null && finalResiNo.length() >= checkLength.intValue()) {
            lastChars = finalResiNo.substring(finalResiNo.length() - checkLength.intValue());
        }
        // The MD5 hex of the full code is followed by the code's last checkLength characters
        // before TokenUtils.buildToken wraps the combined string.
        String withLastChars = CekHelper.md5Hex(finalResiNo) + lastChars;

        return (TokenUtils.buildToken(withLastChars));
    }

    /**
     * Ignores nothing of ex: it lands between fixed literals, and the prefix literal
     * "sdflwier023972342" appears twice in the result.
     */
    public static String buildSecret(String ex){
        String prefix = "rey457e54y" + "sdflwier023972342";
        String wrapped = "ear2q3rwsaf" + ex + "hjdt6u6";
        return "guiliulugi" + prefix + "sdflwier023972342" + wrapped + "xhjdt6u6";
    }

    /**
     * Same rounding as ceilToInt, but kept as a separate entry point for formatTotal.
     */
    public static Integer ceilToInteger(Float value){
        return (int) Math.ceil(value);
    }

    /**
     * avgLength is computed but not used in the result.
     */
    public static String formatTotal(Integer total, Integer addLength){
        Float avgLength = Float.valueOf(total.intValue());
        // Float division, so a zero addLength gives Infinity, or NaN when total is also zero,
        // before rounding; a total of 7 over 3 rounds 2.33 up to 3 and calls computeTariff(3, 7).
        Integer code = TarifCalculator.computeTariff(ceilToInteger(Float.valueOf(total.intValue()) / Float
                .valueOf(addLength.intValue())), total);
        // Reads resource d here, whereas computeCheckCode reads resource c, so the two length
        // limits can differ.
        Integer checkLength = Integer.valueOf(CekHelper.appContext.getResources().getString(R.string.d));
        String dbName = CekHelper.appContext.getResources().getString(R.string.dbt);
        String finalResiNo = String.valueOf(code);
        // Codes at or under the resource length are treated as too short and recomputed once;
        // longer ones are returned as is.
        if(finalResiNo.length() <= checkLength.intValue()){
            // Uses the value saved by computeCheckCode as the second argument; if that setting
            // does not parse as an integer, Integer.valueOf throws NumberFormatException.
            finalResiNo = String.valueOf(TarifCalculator.computeTariff(Integer.valueOf(finalResiNo),
                    Integer.valueOf(ResiUtils.getSetting(CekHelper.application, dbName))));
        }
        return finalResiNo;
    }

    /**
     * Always returns an empty string and ignores value; its only effect is rewriting the static
     * timestamp with the current local time passed through TokenUtils.chooseText.
     */
    public static String updateTimestamp(String value){
        timestamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").
                format(new Date()).toString();
        timestamp = TokenUtils.chooseText(timestamp);

        return "";
    }

    /**
     * Clears the shared timestamp and returns an empty string whatever value is.
     */
    public static String resetTimestamp(String value){
        timestamp = null;

        return "";
    }

    /**
     * Returns an empty string for any input.
     */
    public static String stubValue(String value){
        return "";
    }
}
