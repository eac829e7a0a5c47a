package main.utils;

public class InstantMessageUtils {

    public static String createMessageSnippit(String body) {
        //shortens long messages to a snippet cut at a word boundary
        if (body.length() <= 120)
            return body;

        String[] split = body.split("\\s");
        // An all-whitespace body splits into no words and is cut to 117 characters plus "...".
        if (split.length == 0)
            return body.substring(0, 117) + "...";

        String message = "";
        boolean wordsRemaining = true;
        for (int i = 0; i < split.length && wordsRemaining; i++) {
            String word = split[i];
            // If the first word alone is over 118 characters, the result is just "...".
            if (message.length() + word.length() > 118) {
                //no room left for this word
                wordsRemaining = false;
                message += "...";
            } else {
                if (!message.isEmpty())
                    message += " ";
                message += split[i];
            }
        }
        return message;
    }

}
