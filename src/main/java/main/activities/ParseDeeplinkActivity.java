/*
 * Routes an incoming link, taken from the intent data or else the deeplink extra, then closes
 * itself. Links starting with http go to an external viewer and MainActivity is started afresh.
 * Any other link has its query removed and the app's link prefix stripped, then goes to
 * SplashActivity when the app is not activated, or otherwise to openDeepLink, which passes only a
 * fixed set of known paths on to MainActivity.
 */
package main.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import main.R;
import main.Settings;

public class ParseDeeplinkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Intent intent = getIntent();

        String deeplink;
        if(intent.getData() != null){
            deeplink = intent.getData().toString();
        }else{
            deeplink = intent.getStringExtra("deeplink");
        }

        // A missing link becomes empty and falls into the non-http branch.
        if(deeplink == null){
            deeplink = "";
        }
        // Also matches https links.
        if(deeplink.startsWith("http")){
            try {
                // A failure to open the link, such as no app able to handle it, is ignored so
                // MainActivity still starts.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))); //Opens external app with url
                }
                catch (Exception e){

                }
                startActivity(new Intent(this, MainActivity.class)); //Opens App from the beginning
            }
            catch (Exception e){

            }
        }
        else{
            // Only the part before the first ? is kept: for example /topup?x=1 becomes /topup.
            if(deeplink.contains("?")){
                deeplink = deeplink.split("\\?")[0];
            }

            // replace removes every occurrence of the prefix string, not only a leading one.
            deeplink = deeplink.replace(getString(R.string.deep_link_prefix),""); //Removes the deep link prefix from uri

            if(!Settings.getActivationFlag()){
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else {
                try {
                    openDeepLink(deeplink);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Each branch ends here; the non-activated branch has already called finish once.
        finish(); //Closes current activity
    }

    /**
     * Does nothing unless Settings.isShowNotifications() is true. Each known path maps to itself
     * and anything else becomes empty, yet MainActivity is still started with hasDeepLink true in
     * that case.
     */
    private void openDeepLink(String deepLinkUri){
        //Open App on deeplink
        if(Settings.isShowNotifications()) {
                if(deepLinkUri.equals("/addcard")) deepLinkUri="/addcard";
                else if(deepLinkUri.equals("/selectcalltype")) deepLinkUri="/selectcalltype";
                else if(deepLinkUri.equals("/invite")) deepLinkUri="/invite";
                else if(deepLinkUri.equals("/mydetails")) deepLinkUri = "/mydetails";
                else if(deepLinkUri.equals("/account")) deepLinkUri = "/account";
                else if(deepLinkUri.equals("/settings")) deepLinkUri = "/settings";
                else if(deepLinkUri.equals("/rate")) deepLinkUri = "/rate";
                else if(deepLinkUri.equals("/topup")) deepLinkUri = "/topup";
                else if(deepLinkUri.equals("/bundles")) deepLinkUri = "/bundles";
                else if(deepLinkUri.equals("/support")) deepLinkUri = "/support";
                else if(deepLinkUri.equals("/refer_a_friend")) deepLinkUri = "/refer_a_friend";
                else if(deepLinkUri.equals("/transfer")) deepLinkUri = "/transfer";
                else if(deepLinkUri.equals("/help&support")) deepLinkUri = "/help&support";
                else if(deepLinkUri.equals("/topup")) deepLinkUri = "/topup";
                else if(deepLinkUri.equals("/callSupport")) deepLinkUri = "/callSupport";
                else if(deepLinkUri.equals("/emailSupport")) deepLinkUri = "/emailSupport";
                else if(deepLinkUri.equals("/airtime_topup")) deepLinkUri = "/airtime_topup";
                else if(deepLinkUri.equals("/share_credit")) deepLinkUri = "/share_credit";
                else deepLinkUri = "";

                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK is set on this launch only; the http branch starts MainActivity without
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("deepLinkUri", deepLinkUri);
                intent.putExtra("hasDeepLink", true);
                startActivity(intent);
        }
    }
}
