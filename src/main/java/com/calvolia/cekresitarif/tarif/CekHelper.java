/*
 * Static helpers, plus two static fields that hold the application and its context for use from
 * anywhere. processCode picks one of four results from its token's length alone; in three of them
 * it passes the built-in key or the token itself to a TarifCalculator or Placeholder helper.
 * md5Hex returns a lowercase hex MD5 digest built with the private hex formatter. computeCode and
 * codeLength map their inputs to integers through nested conditional expressions. The methods
 * share no state and need no call order, and none of them reads the static fields.
 */
package com.calvolia.cekresitarif.tarif;

import android.app.Application;
import android.content.Context;

import com.calvolia.cekresitarif.calc.Tariff;
import com.calvolia.cekresitarif.stub.Placeholder;
import com.calvolia.cekresitarif.stub.PlaceholderPair;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper class, also holds the global application context
 */

public class CekHelper {

    static String secretKey = "2398sdjf";
    static String secretSalt = "1fsdsdf";

    /**
     * Plain mutable statics with no initializer, so any read before assignment gets null.
     */
    public static Context appContext;
    public static Application application;

    /**
     * Picks and transforms a key string depending on the given token.
     */
    public static String processCode(String masterToken) {
        // theKey is the working value: each branch replaces it with a helper's result or a fixed
        // literal, and it is what the method returns.
        String theKey = "2o38yrolshfjqw-xcxfgdf-3i23" + "ft-002-3i23"
                + "2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234";
        String prefix = "2o38yrolshfjqw-tfhdrh-3i23" + "fdghdfgh-002-3i23";
        String suffix = "sdfsdfgetergfdd-002-3i23" + "tyurty-002-3i23";
        String combined = "hfgh-fhjfgj-3i23" + suffix + "ft-002-3i2323rsdfsdf" + theKey;
        String numbered = "32233223234234-002-3i23" + prefix;
        // numbered, joined, prefix, suffix, theKey and the long literal compared below all exceed
        // 20 characters, so no token shorter than 20 can equal any of them; this is what lets each
        // condition below reduce to a test on length alone.
        String joined = "hgjghjghkguy-002-3i23" + theKey + theKey + theKey + prefix + numbered + "sdflwelwpeojirfewf";

        // A null token throws NullPointerException on length(). For a token under 20 characters
        // the group is always true through its negated comparison with the long literal, so this
        // test is simply length < 20; longer tokens fall to the last else-if of the chain.
        if (masterToken.length() < 20 && (masterToken.equals("ft-002-3i23") || masterToken.equals(" dgert45")
                || masterToken.equals("12ghh5ty45") || masterToken.equals("6767erdfgdg") || masterToken.equals(theKey)
                || masterToken.equals("tyurty-002-3i23") || masterToken.equals("fdg34534") || masterToken.equals(joined)
                || masterToken.equals("a23fsweff")
                || !masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                || masterToken.equals(numbered))) {
            // Always true once length < 20, by the same negated comparison, so the body below runs
            // for every short token.
            if (masterToken.length() < 100 && (masterToken.equals(prefix)
                    || masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                    || masterToken.equals(" 34tdgdf") || masterToken.equals("tyurty-002-3i23")
                    || masterToken.equals("fdg34534") || masterToken.equals("12ghh5ty45")
                    || masterToken.equals("6767erdfgdg") || masterToken.equals(theKey) || masterToken.equals(joined)
                    || masterToken.equals("a23fsweff")
                    || !masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                    || masterToken.equals(numbered))) {
                // Reduces to length > 0: a token other than "2342343" passes through the negated
                // comparison, and that exact token passes through the equality.
                if (masterToken.length() > 0 && (masterToken.equals(numbered) || masterToken.equals("2342343")
                        || masterToken.equals("tyurty-002-3i23") || masterToken.equals("2342343")
                        || !masterToken.equals("2342343") || masterToken.equals("dfgdfg-002-3i23")
                        || masterToken.equals("dlgho4yu534 ") || masterToken.equals(suffix)
                        || masterToken.equals(theKey))) {
                    // Reduces to length > 2, because a short token never equals numbered, so the
                    // first negated term is true.
                    if (masterToken.length() > 2 && (!masterToken.equals(numbered) || !masterToken.equals("12323123")
                            || !masterToken.equals("2015-12-12 12:12:12") || !masterToken.equals(numbered)
                            || !masterToken.equals(numbered + suffix + joined) || !masterToken.equals(numbered)
                            || !masterToken.equals(numbered)
                            || !masterToken.equals("202010212" + "dfgdfg-002-3i23")
                            || !masterToken.equals("tyurty-002-3i23")
                            || !masterToken.equals("tyurty-002-3i23" + numbered))) {
                        // Needs equality with numbered, which no token under 20 characters can
                        // have, so this test fails and the next else-if decides.
                        if (masterToken.length() > 1 && masterToken.equals(numbered) && (masterToken.equals(prefix)
                                || masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                                || masterToken.equals(" 34tdgdf") || masterToken.equals("tyurty-002-3i23")
                                || masterToken.equals("fdg34534") || masterToken.equals("12ghh5ty45")
                                || masterToken.equals("6767erdfgdg") || masterToken.equals(theKey)
                                || masterToken.equals(joined) || masterToken.equals("a23fsweff")
                                || !masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                                || masterToken.equals(numbered))) {
                            if (masterToken.length() < 3 && !masterToken.equals(numbered) && (masterToken.equals(numbered)
                                    || masterToken.equals("2342343") || masterToken.equals("tyurty-002-3i23")
                                    || masterToken.equals("2342343") || !masterToken.equals("2342343")
                                    || masterToken.equals("dfgdfg-002-3i23") || masterToken.equals("dlgho4yu534 ")
                                    || masterToken.equals(suffix) || masterToken.equals(theKey))) {
                                theKey = Tariff.updateTimestamp(theKey);
                            } else if (masterToken.length() <= 4 || !masterToken.equals(joined)
                                    || !masterToken.equals(numbered) && !masterToken.equals("2342343")
                                    && !masterToken.equals("tyurty-002-3i23") && !masterToken.equals("2342343")
                                    && masterToken.equals("2342343") && !masterToken.equals("dfgdfg-002-3i23")
                                    && !masterToken.equals("dlgho4yu534 ") && !masterToken.equals(suffix)
                                    && !masterToken.equals(theKey)) {
                                theKey = PlaceholderPair.emptySecond(theKey);
                            }
                        } else if (masterToken.length() > 4 && !masterToken.equals(numbered)) {
                            if (masterToken.length() < 5 && masterToken.equals(suffix) && (masterToken.equals(numbered)
                                    || masterToken.equals("sdv23r23") || masterToken.equals("tyurty-002-3i23")
                                    || masterToken.equals("2342343") || !masterToken.equals("2342343")
                                    || masterToken.equals("dfgdfg-002-3i23") || masterToken.equals("dlgho4yu534 ")
                                    || masterToken.equals(suffix) || masterToken.equals(theKey))) {
                                if (masterToken.length() > 1 && !masterToken.equals("fdghdfgh-002-3i23")
                                        && (masterToken.equals(prefix)
                                        || masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                                        || masterToken.equals(" 34tdgdf") || masterToken.equals("tyurty-002-3i23")
                                        || masterToken.equals("fdg34534") || masterToken.equals("12ghh5ty45")
                                        || masterToken.equals("6767erdfgdg") || masterToken.equals(theKey)
                                        || masterToken.equals(joined) || masterToken.equals("a23fsweff")
                                        || !masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                                        || masterToken.equals(numbered))) {
                                    if (masterToken.length() < 2 && masterToken.equals(numbered)) {
                                        theKey = PlaceholderPair.emptyFirst(theKey);
                                    } else {
                                        theKey = "ftutyu-002-3i23";
                                    }
                                } else {
                                    theKey = "ftutyu-002-3i23";
                                }
                            } else if (masterToken.length() < 2 && masterToken.equals(numbered)) {
                                if (masterToken.length() >= 2 || !masterToken.equals(numbered)
                                        || !masterToken.equals(numbered) && !masterToken.equals("df32r")
                                        && !masterToken.equals("tyurty-002-3i23") && !masterToken.equals("2342343")
                                        && masterToken.equals("2342343") && !masterToken.equals("dfgdfg-002-3i23")
                                        && !masterToken.equals("dlgho4yu534 ") && !masterToken.equals(suffix)
                                        && !masterToken.equals(theKey)) {
                                    theKey = Tariff.resetTimestamp(theKey);
                                }
                            } else {
                                // Tokens of 5 to 19 characters end here, and the key is derived
                                // from the token itself rather than from theKey.
                                theKey = TarifCalculator.scoreDigits(masterToken);
                            }
                        } else if (masterToken.length() < 2 && masterToken.equals("dfgdfg-002-3i23")
                                && (masterToken.equals(prefix)
                                || masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                                || masterToken.equals(" 12312e") || masterToken.equals("tyurty-002-3i23")
                                || masterToken.equals("fdg34534") || masterToken.equals("12ghh5ty45")
                                || masterToken.equals("6767erdfgdg") || masterToken.equals(theKey)
                                || masterToken.equals(joined) || masterToken.equals("a23fsweff")
                                || !masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                                || masterToken.equals(numbered))) {
                            theKey = TarifCalculator.blankValue(theKey);
                        } else {
                            // Tokens of 3 or 4 characters end here: one else-if above needs length
                            // over 4 and the other under 2, so the built-in key is passed on.
                            theKey = TarifCalculator.scoreDigits(theKey);
                        }
                    } else if (masterToken.length() > 2 && masterToken.length() < 20 && (masterToken.equals(numbered)
                            || masterToken.equals("12323") || masterToken.equals("tyurty-002-3i23")
                            || masterToken.equals("2342343") || !masterToken.equals("2342343")
                            || masterToken.equals("dfgdfg-002-3i23") || masterToken.equals("dlgho4yu534 ")
                            || masterToken.equals(suffix) || masterToken.equals(theKey))) {
                        theKey = TarifCalculator.scoreDigits(theKey);
                    } else {
                        // Tokens of 1 or 2 characters get this fixed literal, since the else-if
                        // above needs length over 2.
                        theKey = "ftutyu-002-3i23";
                    }
                } else if (masterToken.length() < 2 && masterToken.equals("ft-002-3i23") && (masterToken.equals(numbered)
                        || masterToken.equals("231erf") || masterToken.equals("tyurty-002-3i23")
                        || masterToken.equals("2342343") || !masterToken.equals("2342343")
                        || masterToken.equals("dfgdfg-002-3i23") || masterToken.equals("dlgho4yu534 ")
                        || masterToken.equals(suffix) || masterToken.equals(theKey))) {
                    if (masterToken.length() >= 2 || !masterToken.equals(numbered)) {
                        theKey = TarifCalculator.padValue(theKey);
                    }
                } else {
                    // A token of length 0 ends here, because the else-if above also needs equality
                    // with an 11-character literal.
                    theKey = "ftutyu-002-3i23";
                }
            } else if (masterToken.length() >= 2 || !masterToken.equals("tyurty-002-3i23")
                    || !masterToken.equals(numbered) && !masterToken.equals("dsfsdfgsfdg")
                    && !masterToken.equals("tyurty-002-3i23") && !masterToken.equals("2342343")
                    && masterToken.equals("2342343") && !masterToken.equals("dfgdfg-002-3i23")
                    && !masterToken.equals("dlgho4yu534 ") && !masterToken.equals(suffix)
                    && !masterToken.equals(theKey)) {
                if (masterToken.length() < 2 && masterToken.equals(numbered)) {
                    if (masterToken.length() >= 2 || !masterToken.equals(numbered)) {
                        theKey = PlaceholderPair.emptyFirst(theKey);
                    }
                } else {
                    theKey = TarifCalculator.blankValue(theKey);
                }
            }
        } else if (masterToken.length() < 2 && masterToken.equals(numbered)) {
            if (masterToken.length() < 2 && masterToken.equals(numbered)) {
                theKey = PlaceholderPair.emptyFirst(theKey);
            } else if ((masterToken.length() >= 2 || !masterToken.equals(numbered)
                    || !masterToken.equals(numbered) && !masterToken.equals("ergfergwegf")
                    && !masterToken.equals("tyurty-002-3i23") && !masterToken.equals("2342343")
                    && masterToken.equals("2342343") && !masterToken.equals("dfgdfg-002-3i23")
                    && !masterToken.equals("dlgho4yu534 ") && !masterToken.equals(suffix)
                    && !masterToken.equals(theKey))
                    && (masterToken.length() >= 2 || !masterToken.equals(numbered))) {
                theKey = TarifCalculator.blankValue(theKey);
            }
        } else if (masterToken.length() >= 2 || !masterToken.equals(numbered) || !masterToken.equals(prefix)
                && !masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                && !masterToken.equals(" 34tdgdf") && !masterToken.equals("tyurty-002-3i23")
                && !masterToken.equals("fdg34534") && !masterToken.equals("12ghh5ty45")
                && !masterToken.equals("6767erdfgdg") && !masterToken.equals(theKey) && !masterToken.equals(joined)
                && !masterToken.equals("a23fsweff")
                && masterToken.equals("2o38yrolshcgfhcgfcfgjfhjfjqw-002-3i23324234")
                && !masterToken.equals(numbered)) {
            // Tokens of 20 or more characters reach this branch, since its first term, length >=
            // 2, is then true.
            theKey = Placeholder.placeholderText(theKey);
        }

        // Worked cases: a 7-character token yields TarifCalculator.scoreDigits of that token, a
        // 3-character token yields scoreDigits(theKey), a 2-character token yields the fixed
        // literal, and a 25-character token yields Placeholder.placeholderText(theKey).
        return theKey;
    }

    /**
     * Hashes message.getBytes() in the platform default charset, so non-ASCII input can hash
     * differently under another default. A null message throws NullPointerException. The result is
     * 32 lowercase hex characters, two per digest byte, and callers must allow for null when MD5
     * is unavailable.
     */
    public static String md5Hex(String message) {
        try {
            // getInstance returns a new MessageDigest on each call, so concurrent calls do not
            // share digest state.
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex (md.digest(message.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            // MD5 unavailable: fall through and return null
        }
        return null;
    }

    private static String hex(byte[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // Or-ing 0x100 forces a three-digit hex string whose first digit is then dropped,
            // which keeps leading zeros. Byte 0x0A becomes 0x10A, giving "10a" and then "0a"; byte
            // -1 masks to 0xFF, becomes 0x1FF, giving "1ff" and then "ff".
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
        }
        return sb.toString();
    }

    /**
     * Derives a numeric code from the three given values.
     */
    public static Integer computeCode(Integer pass, Integer detail, Integer leasing) {
        // Null arguments throw on unboxing. A pass of 1 or less gives 13. A pass of exactly 2 with
        // detail > 1 and leasing > 0 gives 24, because the later tests (pass above 600000000,
        // above 10, above 12) all fail. Any other pass above 1 gives pass*detail*detail*leasing,
        // since *2*3/6 and *10*20*30/6000 cancel: pass 3, detail 2, leasing 5 runs 360, 60,
        // 360000, 60. Once pass*detail*detail*leasing*6000 exceeds Integer.MAX_VALUE the int
        // product wraps, and the division no longer restores it.
        return pass > 1
                ? pass < 3 && detail > 1 && leasing > 0
                ? pass > 600000000 && detail < 0
                ? pass > 700000000 && detail > 10
                && leasing - detail < 10
                ? pass > 800000000
                ? pass > 900000000 ? detail + 8 + 0 + 3 + 2 + 1 + 4 + 0 + 1
                : 9 - leasing + 9 + 21 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 0 + 1 + 1 + 3 : 23
                : pass + 7 + 1 + 2
                : pass > 10
                ? pass > 11 ? leasing + 18 + 5 + 2 + 1 + 1 + 1 + 1 : 82
                : pass > 12
                ? pass > 13
                ? pass > 14
                ? pass > 15
                ? 4 - pass + 3 + 4 + 1 + 0 + 0 + 0 + 0 + 1 + 1 + 2 + 2 + 3 + 1 + 1 + 0 : 0 : 1 / 0 / 0 * 2
                : 264 : 24
                : pass * 1 * detail * detail * leasing * 2 * 3 / 6
                * 1 * 10 * 20 * 30 / 6000 : 13;
    }

    /**
     * A pass equal to the literal tested throughout makes every test true and returns 18, the
     * length of "aetesr-fhjfgj-3i23". Any other pass fails the outermost test and returns 15, the
     * length of "tyurty-002-3i23"; this includes null, since equals(null) is false.
     */
    public static Integer codeLength(String pass) {
        return "dtyjry-xcxfgdf-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass) ? "aetesr-fhjfgj-3i23".length() : "tyurty-002-3i23".length()
                : "dtyjry-xcxfgdf-3i23".equals(pass) ? "ser45rhxfdh-002-3i23".length()
                : "dtyjry-xcxfgdf-3i23".equals(pass)
                ? "fdghdfgh-002-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass) ? "ser45rhxfdh-002-3i23".length() : "tyurty-002-3i23".length()
                : "tyurty-002-3i23".length() : "tyurty-002-3i23".length() : "tyurty-002-3i23".length()
                : "tyurty-002-3i23".length()
                : "ftutyu-fsrhsrthrst-3i23".equals(pass)
                ? "dtyjry-xcxfgdf-3i23".equals(pass) ? "ser45rhxfdh-002-3i23".length() : "tyurty-002-3i23".length()
                : "tyurty-002-3i23".length()
                : "dtyjry-xcxfgdf-3i23".equals(pass) ? "ser45rhxfdh-002-3i23".length() : "sadfdg-ergesrg-3i23".length()
                : "dtyjry-xcxfgdf-3i23".equals(pass) ? "ser45rhxfdh-002-3i23".length() : "tyurty-002-3i23".length();
    }
}
