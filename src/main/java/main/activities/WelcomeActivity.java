/*
 * Shows the first-run welcome screen: three swipeable walkthrough pages with a dot indicator, a
 * terms sentence with two tappable ranges, and a continue button. onCreate wires the button, then
 * the terms text, then the pager. All three read views from welcome_activity, so setContentView
 * must run first. The two ranges open the terms and privacy pages in BrowserActivity. Pressing
 * continue stores consent, turns on promotions, starts registration and closes the screen.
 */
package main.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import main.R;
import main.Settings;
import main.StartingHelper;
import main.fragments.WelcomePageFragment;

public class WelcomeActivity extends BaseActivity {

    Button continueButton;
    /**
     * Pages are added once in initPager and served by index from WalkthroughPageAdapter, so list
     * order is the swipe order.
     */
    ArrayList<Fragment> walkthroughPages = new ArrayList<>();
    RelativeLayout progressHolder;
    ViewPager pager;
    TextView termsLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fade_in/nothing pair animates this activity in while the screen behind it stays
        // still.
        overridePendingTransition(R.anim.fade_in, R.anim.nothing);
        setContentView(R.layout.welcome_activity);

        initContinueButton();
        initTermsLink();

        initPager();
        // Portrait is locked on every API level except O (API 26), where the requested orientation
        // is left as declared.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initContinueButton() {
        continueButton = (Button) findViewById(R.id.agree);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Agreement and promotion opt-in are stored before registration is attempted, and
                // finish() runs once tryToRegister returns, removing this screen.
                Settings.setAgreedTermsAndConditions();
                Settings.setSendPromotions(true);
                StartingHelper startingHelper = new StartingHelper(WelcomeActivity.this);
                startingHelper.tryToRegister();
                finish();
            }


        });
    }

    private void initPager() {
        progressHolder = findViewById(R.id.progressHolder);
        pager = (ViewPager) findViewById(R.id.pager);
        walkthroughPages.add(WelcomePageFragment
                .newInstance(R.layout.page_initial_1));
        walkthroughPages.add(WelcomePageFragment
                .newInstance(R.layout.page_initial_2));
        walkthroughPages.add(WelcomePageFragment
                .newInstance(R.layout.page_initial_3));
        pager.setAdapter(new WalkthroughPageAdapter(getSupportFragmentManager()));
        // The indicator is bound only after the adapter is set, since it takes its dot count from
        // the pager's adapter.
        CirclePageIndicator circlePageIndicator = findViewById(R.id.titles);
        circlePageIndicator.setViewPager(pager);
    }

    private void initTermsLink() {
        termsLink = (TextView) findViewById(R.id.termsLink);
        // The HTML string resource is parsed into styled text and wrapped in a SpannableString so
        // click spans can be attached to it.
        SpannableString termsString = new SpannableString(Html.fromHtml(getString(R.string.by_agreeing_to_text)));
        ClickableSpan clickableTermsStand = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                Intent i = new Intent(WelcomeActivity.this, BrowserActivity.class);
                i.putExtra("url", Settings.getTermsURL());
                i.putExtra("title", getString(R.string.terms_of_use_title));
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                // super keeps the default link drawing, such as the underline, and the colour is
                // then replaced with grey; the privacy span below does the same.
                ds.setColor(getResources().getColor(R.color.grey));
            }
        };
        ClickableSpan clickablePrivacyStand = new ClickableSpan() {

            @Override
            public void onClick(View textView) {
                Intent i = new Intent(WelcomeActivity.this, BrowserActivity.class);
                i.putExtra("title", getString(R.string.help_privacy_link));
                i.putExtra("url", Settings.getPrivacyUrl());
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.grey));
            }
        };
        // The spans cover fixed character ranges, [29,47) for terms and [64,78) for privacy,
        // counted in the text after HTML parsing. They must stay within that text's length or
        // setSpan throws, and they must be kept in step with the resource's wording.
        int start = 29;
        int end = 47;
        termsString.setSpan(clickableTermsStand, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = 64;
        end = 78;
        termsString.setSpan(clickablePrivacyStand, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLink.setText(termsString);
        // LinkMovementMethod makes the TextView route taps to the ClickableSpans; without it the
        // ranges are not clickable.
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * FragmentPagerAdapter calls getItem only for positions that have no fragment attached yet, so
     * the list here supplies each page's first instance.
     */
    class WalkthroughPageAdapter extends FragmentPagerAdapter {
        public WalkthroughPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return walkthroughPages.get(position);
        }

        @Override
        public int getCount() {
            return walkthroughPages.size();
        }
    }
}
