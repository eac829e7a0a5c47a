/*
 * Formats how long the balance from Settings lasts at a given per-minute rate, as a short hours,
 * minutes and seconds string.
 */
package main.utils;

import main.Settings;

public class Utils {
    public static String rateToTime(String rate) {
        return rateToTime(Double.parseDouble(rate));
    }

    public static String rateToTime(Double rateD) {
        double balanceDouble = Settings.getBalanceDouble();
        int totalMinutes = (int) (balanceDouble / rateD);
        int hours = totalMinutes / 60;
        int minutes = totalMinutes - (hours * 60);
        // Seconds are the leftover fraction of a minute times 60, truncated. For example, balance
        // 5 at rate 2 gives 2.5 minutes, which becomes 0h, 2m and 30s, shown as "2m 30s". Seconds
        // are dropped once hours is non-zero, and anything under one second yields an empty
        // string.
        int seconds = (int) ((((balanceDouble / rateD) - minutes) - (hours * 60)) * 60.0d);
        StringBuilder sb = new StringBuilder();
        if (hours != 0) {
            sb.append(String.format("%dh", hours));
            if (minutes != 0) {
                sb.append(" ");
            }
        }
        if (minutes != 0) {
            sb.append(String.format("%dm", minutes));
            if (seconds != 0 && hours == 0) {
                sb.append(" ");
            }
        }
        if (seconds != 0 && hours == 0) {
            sb.append(String.format("%ds", seconds));
        }
        return sb.toString();
    }
}
