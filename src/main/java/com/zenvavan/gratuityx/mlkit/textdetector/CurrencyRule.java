package com.zenvavan.gratuityx.mlkit.textdetector;

/**
 * Which recognised words are amounts of money.
 */
public class CurrencyRule {

    /**
     * True for an amount as a receipt prints it: an optional "$", digits, a point and two
     * decimals, such as "$23.45" or "7.00". Anything else, "1,234.00" and "€5.00" included, is
     * refused, since the tip is computed by parsing the word with only "$" removed.
     */
    public boolean isValidCurrency(String text) {
        return text.matches("\\$?\\d+\\.\\d{2}");
    }
}
