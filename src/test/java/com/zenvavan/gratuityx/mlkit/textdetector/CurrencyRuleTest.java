/*
 * Checks that CurrencyRule.isValidCurrency accepts amounts with an optional leading dollar sign
 * and exactly two decimals. It rejects words, commas, other symbols, a misplaced dollar sign and
 * empty input.
 */
package com.zenvavan.gratuityx.mlkit.textdetector;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CurrencyRuleTest {

    @Test
    public void acceptsPrintedAmountsThatTheTipParseReads() {
        CurrencyRule rule = new CurrencyRule();
        for (String amount : new String[] {"$23.45", "7.00", "$1234.50"}) {
            assertTrue(amount, rule.isValidCurrency(amount));
            // This throws, failing the test, if an accepted amount doesn't parse as a double once
            // the dollar sign is stripped.
            Double.parseDouble(amount.replace("$", ""));
        }
        for (String word : new String[] {"TOTAL", "$23", "23.4", "$23.456", "1,234.00", "€5.00", "$2$3.45", "23.45$", ""}) {
            assertFalse(word, rule.isValidCurrency(word));
        }
    }
}
