package main.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The card-number check that the card-found screen rests on. */
public class InputValidationTest {

    @Test
    public void luhnCheckAcceptsValidCardNumbersOnly() {
        assertTrue(InputValidation.validLuhnCheck("79927398713"));
        assertFalse(InputValidation.validLuhnCheck("79927398710"));
    }
}
