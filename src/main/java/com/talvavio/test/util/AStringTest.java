/*
 * Prints sample values to standard output as a manual check of hex formatting and of
 * AString.long2str; main runs only the formatting check.
 */
package com.talvavio.test.util;

import com.talvavio.util.AString;

public class AStringTest {

    private static void str2longTest() {
    }

    /**
     * Prints long2str results joined in pairs, one pair per line, and five values on the last
     * line; nothing is compared, so the output must be checked by eye.
     */
    private static void long2strTest() {
        System.out.println(AString.long2str(1397507412L) + AString.long2str(942759764L));
        System.out.println(AString.long2str(1095975754L) + AString.long2str(1093951316L));
        System.out.println(AString.long2str(1163022155L) + AString.long2str(3497793L));
        System.out.println(AString.long2str(911430478L) + AString.long2str(26000L));
        System.out.println(AString.long2str(827540033L) + AString.long2str(20063L));
        System.out.println(AString.long2str(1599296334L) + AString.long2str(12593L));
        System.out.println(AString.long2str(1095649622L) + AString.long2str(827605331L));
        System.out.println(AString.long2str(827540033L) + AString.long2str(21343L));
        System.out.println(AString.long2str(911430478L) + AString.long2str(4543327L));
        System.out.println(AString.long2str(911430478L) + AString.long2str(1145981279L));
        System.out.println(AString.long2str(1380204866L) + AString.long2str(40700L));
        System.out.println(AString.long2str(1162627406L) + AString.long2str(5521747L));
        System.out.println(AString.long2str(1431588943L) + AString.long2str(826498899L));
        System.out.println(AString.long2str(1702129225L) + AString.long2str(1634298988L) + AString.long2str(1849761902L) + AString.long2str(1852728692L) + AString.long2str(2097249L));
    }

    public static void main(String[] args) {

        // The cast gives the signed byte -5. Formatter's %X prints a negative byte as unsigned by
        // adding 256, so this line prints 0xFB. That is the same text as the masked int below,
        // where ch & 0xFF yields 251.
        byte ch = (byte) 0xFB;

        System.out.println(String.format("ch : 0x%02X", ch));
        int ch_int = ch & 0xFF;
        System.out.println(String.format("ch : 0x%02X", ch_int));

        int en = 0xAB;
        System.out.println(String.format("ch : 0x%02X", en));
    }
}
