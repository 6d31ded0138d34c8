/*
 * Static helpers for the tariff code: rate times weight, a hashed token built from a number's
 * digit scores, and two fixed text transforms that return blank or space-padded text.
 */
package com.calvolia.cekresitarif.tarif;

import com.calvolia.cekresitarif.calc.Checksum;
import com.calvolia.cekresitarif.calc.Tariff;

/**
 * Tariff arithmetic and the final step of the request code.
 */
public class TarifCalculator {

    /**
     * Rate times weight, in int arithmetic. Null arguments throw NullPointerException on unboxing.
     */
    public static Integer computeTariff(Integer rate, Integer weight) {
        // The product is an int and wraps without warning: 100000 times 30000 exceeds
        // Integer.MAX_VALUE and comes back negative.
        return rate * weight;
    }

    /**
     * Scores the digits of number: their sum and count give the check code, which stores the
     * setting Checksum.sumDigits reads, so it is computed first. The result is the token of the
     * number with both codes, so the same number always gives the same result.
     */
    public static String scoreDigits(String number) {
        Integer total = TokenUtils.parseCode("0");
        Integer addLength = TokenUtils.parseCode("0");
        // Characters that are not digits are skipped, so "12-3" gives a total of 6 and a count of
        // 3.
        for (int i = 0; i < number.length(); i++) {
            String digit = number.substring(i, i + 1);
            if (Character.isDigit(digit.charAt(0))) {
                total += TokenUtils.parseCode(digit);
                addLength += 1;
            }
        }
        String checkCode = Tariff.computeCheckCode(total, addLength);
        String digitSum = Checksum.sumDigits(number);
        // The token is built from the original number, separators included, so "12-3" and "123"
        // give different tokens.
        return TokenUtils.buildToken(number + checkCode + digitSum);
    }

    /**
     * Always the empty string, whatever the value.
     */
    public static String blankValue(String value) {
        return "";
    }

    /**
     * Example: "ab" yields "  ab  ".
     */
    public static String padValue(String value) {
        return "  " + value + "  ";
    }
}
