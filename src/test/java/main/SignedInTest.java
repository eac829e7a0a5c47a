package main;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the job tests that need a signed-in user: the stand-in's first card registered and
 * activated as the registration leaves it, in the GB variant, the marketing opt-in shown.
 */
public abstract class SignedInTest extends BackendTest {
    protected static final String CLI = "+447700900001";

    /** The balance stored at sign-in; null stores none and leaves it to a login. */
    private final String balance;

    protected SignedInTest() {
        this(null);
    }

    /** Signs in with the balance stored, as a login leaves it, for screens opened without one. */
    protected SignedInTest(String balance) {
        this.balance = balance;
    }

    @Before
    public void signIn() {
        Settings.setCLI(CLI);
        Settings.setActivated("6000000000000015", "REG-1001");
        Settings.setVarientCountryCode("GB");
        Settings.setVarientDialingCode("+44");
        Settings.setVarientCurrency("£");
        Settings.setVarientCurrencyCode("GBP");
        Settings.setMarketingOptIn(true);
        Settings.setBalance(balance);
    }

    /**
     * Taps the shown view whose text is the given one (or its first ancestor that takes taps), on
     * the latest dialog or else the top screen's content, and settles.
     */
    protected void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? shown(dialog.getWindow().getDecorView(), text) : null;
        if (found == null) {
            found = shown(host.top().findViewById(android.R.id.content), text);
        }
        if (found == null) {
            throw new AssertionError("nothing shows \"" + text + "\" in:\n" + host.visibleTexts());
        }
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        host.settle();
    }

    private static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
