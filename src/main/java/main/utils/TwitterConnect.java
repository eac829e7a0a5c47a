/*
 * Opens the Twitter share screen with the message passed in the "tweetText" extra.
 */
package main.utils;

import android.content.Context;
import android.content.Intent;

import main.activities.TwitterShareActivity;

public class TwitterConnect {
public static void shareOnTwitter(Context context, String message) {
        
        Intent i = new Intent(context,TwitterShareActivity.class);
        
        i.putExtra("tweetText", message);
        
        context.startActivity(i);

}
}
