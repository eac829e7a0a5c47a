package main.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidation {
    /**
     * @param regex The reg ex to match against
     * @param input The text to test
     * @return True if matches format, False if not
     *
     */
    public static boolean validFormat(String regex, String input) {
        boolean retFlag = false;

        // Create a Pattern object
        Pattern pattern = Pattern.compile(regex);

        // Now create matcher object.
        Matcher matcher = pattern.matcher(input);

        retFlag = matcher.matches();

        return retFlag;
    }

    public static boolean validLength(String input, int length) {
        // Exact length only.
        return (input.length() == length);
    }

    /**
     * Example: "59" → 9 + (5×2 = 10 → 1) = 10, passes. An empty string sums to 0 and passes.
     */
    public static boolean validLuhnCheck(String number) {
        int len = number.length();

        // Stores sum of all digits
        int sum = 0;

        // Stores parity of number
        // of digits added so far
        int parity = 0;
        for (int i = len - 1; i >= 0; i--) {
            // Take the digit from the number
            // from the rightmost position
            int digit = Character.digit(number.charAt(i), 10);

            // If parity is set then
            // double the digit else keep
            // it same
            if (parity != 0) {
                digit *= 2;

                // If the doubled digit exceeds 9
                // then subtract 9 from the doubled
                // value to obtain two digits sum
                if (digit >= 10)
                    digit -= 9;
            }

            // Flip the parity
            parity = parity ^ 1;

            // Add this digit to sum.
            sum += digit;
        }

        // Return true if sum is divisible by 10
        return sum % 10 == 0;
    }
}
