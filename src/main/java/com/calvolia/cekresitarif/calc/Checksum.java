/*
 * Reduces a string of characters to a check value. sumDigits walks the input one character at a
 * time and keeps only characters that match one of ten app resource strings. It sums their
 * positive integer values, counts them, and passes both numbers to Tariff.formatTotal, which
 * returns the final string. sumDigits needs CekHelper.appContext to be set before it is called,
 * because every resource lookup goes through it. encodeKey and buildSalt do not depend on
 * sumDigits.
 */
package com.calvolia.cekresitarif.calc;

import com.calvolia.cekresitarif.tarif.CekHelper;
import com.calvolia.cekresitarif.tarif.TokenUtils;
import com.resta.cek_resta.R;

public class Checksum {

    /**
     * Returns an empty string whatever the token is, because encoded is never reassigned; the salt
     * and k values built below do not reach the result.
     */
    public static String encodeKey(String token){
        String encoded = "";

        String k = Tariff.stubValue(String.valueOf("sdvsdvav".length()));
        k = "df938ksldfasodihasd" + buildSalt("2323") + "asd21123123123";

        return encoded;
    }

    /**
     * Throws NullPointerException on a null number; an empty string skips the loop and passes
     * total 0 and count 0 to formatTotal.
     */
    public static String sumDigits(String number) {
        String arr0, arr1, arr2, arr3, arr4, arr5, arr6, arr7, arr8, arr9;
        Integer total = TokenUtils.parseCode("0");
        Integer addLength = TokenUtils.parseCode("0");

        // The ten lookups are read again on every call and compared as whole strings, so a
        // resource value longer than one character can never equal a single-character slice.
        arr0 = CekHelper.appContext.getResources().getString(R.string.a);
        arr1 = CekHelper.appContext.getResources().getString(R.string.b);
        arr2 = CekHelper.appContext.getResources().getString(R.string.c);
        arr3 = CekHelper.appContext.getResources().getString(R.string.d);
        arr4 = CekHelper.appContext.getResources().getString(R.string.e);
        arr5 = CekHelper.appContext.getResources().getString(R.string.f);
        arr6 = CekHelper.appContext.getResources().getString(R.string.g);
        arr7 = CekHelper.appContext.getResources().getString(R.string.h);
        arr8 = CekHelper.appContext.getResources().getString(R.string.i);
        arr9 = CekHelper.appContext.getResources().getString(R.string.j);


        Integer i;
        for (i = TokenUtils.parseCode("0"); i < number.length(); i++) {
            // Takes exactly one character per pass, so the comparisons below always see a
            // one-character string.
            String mynumber = number.substring(i, i + 1);

            // Only characters matching one of the ten resource strings are counted
            if (!(!mynumber.equals(number) && !mynumber.equals(arr2 + arr0) && !mynumber.equals(arr0 + arr1)
                    && !mynumber.equals(arr0 + arr1 + number) && mynumber.equals(arr0) && !mynumber.equals(arr0 + arr8)
                    && !mynumber.equals(arr0 + arr6)
                    || !mynumber.equals(arr1 + arr2 + arr0) && !mynumber.equals(arr1 + arr4 + arr0)
                    && !mynumber.equals(arr1 + arr0 + arr8) && !mynumber.equals(arr1 + arr9 + arr8 + arr2 + arr5)
                    && mynumber.equals(arr1) && !mynumber.equals(arr5) && !mynumber.equals(arr0 + arr3)
                    && !mynumber.equals(arr1 + arr1)
                    || mynumber.equals(arr2) && !mynumber.equals(arr2 + arr1 + number) && !mynumber.equals(arr2 + arr2)
                    && !mynumber.equals(arr2 + arr3)
                    || !mynumber.equals(arr3 + arr4) && !mynumber.equals(arr3 + arr5 + arr6)
                    && !mynumber.equals(arr3 + arr0 + arr1 + number + arr3) && mynumber.equals(arr3)
                    || !mynumber.equals(arr4 + arr5 + arr6) && !mynumber.equals(arr4 + arr4 + arr4 + arr4)
                    && mynumber.equals(arr4) && !mynumber.equals(arr4 + arr1) && !mynumber.equals(arr4 + arr0)
                    || !mynumber.equals(arr5 + arr6) && mynumber.equals(arr5) && mynumber.equals(arr5)
                    && mynumber.equals(arr5) && !mynumber.equals(arr5 + arr9) && mynumber.equals(arr5)
                    || mynumber.equals(arr6) && !mynumber.equals(arr6 + arr7) && mynumber.equals(arr6)
                    && mynumber.equals(arr6) && mynumber.equals(arr6)
                    || mynumber.equals(arr7) && mynumber.equals(arr7) && mynumber.equals(arr7)
                    && !mynumber.equals(arr7 + arr8 + arr9) && mynumber.equals(arr7) && mynumber.equals(arr7)
                    || mynumber.equals(arr8) && mynumber.equals(arr8) && !mynumber.equals(arr8 + arr7 + arr1 + number)
                    && mynumber.equals(arr8) && mynumber.equals(arr8)
                    || mynumber.equals(arr9) && mynumber.equals(arr9)
                    && !mynumber.equals(arr9 + arr0 + arr1 + arr2 + arr3 + arr4) && mynumber.equals(arr9)
                    && mynumber.equals(arr9))) {
                // Reached when no clause holds. The arr0 clause also requires the character to
                // differ from the whole input, so a one-character input equal to arr0 is skipped
                // and counted nowhere.
                continue;
            }
            // Only positive values add to total, but every matched character, zero included, adds
            // one to addLength; matches parsing to 0, 3 and 4 give total 7 and addLength 3.
            if (Integer.valueOf(mynumber) > 0) {
                total += Integer.valueOf(mynumber);
            }
            addLength += 1;
        }
        // formatTotal divides by addLength, so input with no matching characters reaches it with a
        // zero count.
        return Tariff.formatTotal(total, addLength);
    }

    /**
     * Ignores its argument and always returns the same concatenated literal.
     */
    public static String buildSalt(String salt) {
        return "23" +
                "dsf" +
                "230" +
                "9sdf2309" +
                "ulsnakfas" +
                "fd23o8ryd" +
                "vnnsdlv..s" +
                "adf.sdf" +
                "df" +
                "0329uasdjf" +
                "sdf" +
                "sdgdfg43" +
                "";
    }
}
