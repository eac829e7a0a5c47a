package main.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The card-number and PIN rules that the card-found and add-card screens rest on. */
public class InputValidationTest {

    @Test
    public void luhnCheckAcceptsValidCardNumbersOnly() {
        assertTrue(InputValidation.validLuhnCheck("79927398713"));
        assertFalse(InputValidation.validLuhnCheck("79927398710"));
    }

    @Test
    public void pinLengthMustBeExact() {
        assertTrue(InputValidation.validLength("1234567890", 10));
        assertFalse(InputValidation.validLength("123456789", 10));
        assertFalse(InputValidation.validLength("12345678901", 10));
    }
}
