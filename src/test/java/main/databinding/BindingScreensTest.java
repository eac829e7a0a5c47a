package main.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.AppHost;
import main.R;
import main.SignedInTest;
import main.imtu.IMTUActivity;
import main.imtu.IMTUDescriptionActivity;
import main.imtu.IMTUUtils;
import main.objects.SuggestionNumber;
import main.payment.PaymentActivity;

/**
 * The mobile top-up and card payment screens as the app binds them: each screen's onCreate binds
 * its layout through DataBindingUtil; the model's state reaches the views, and clicks on bound
 * views reach the model.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingScreensTest extends SignedInTest {
    public BindingScreensTest() {
        super("12.50");
    }

    @Test
    public void mobileTopUpShowsTheNumberAndTakesTheOperatorTapped() {
        SuggestionNumber number = new SuggestionNumber(null, "Ravi", "+919812345678", "mobile");
        IMTUActivity activity = host.start(new Intent(AppHost.app(), IMTUActivity.class)
                .putExtra(IMTUUtils.PHONE_EXTRA_KEY, number.toString()));

        assertEquals("Ravi", activity.binding.txtName.getText().toString());
        assertEquals("+919812345678", activity.binding.txtNumber.getText().toString());
        // The number has two operators, so both are offered in one row of the included list.
        TextView skyline = shownText(activity.binding.layoutImtuProviders.getRoot(), "Skyline Mobile");
        assertNotNull(shownText(activity.binding.layoutImtuProviders.getRoot(), "Riverside Mobile"));

        ((View) skyline.getParent()).performClick();
        host.settle();

        assertEquals("Skyline Mobile", activity.selectedProvider.getName());
        assertFalse(activity.binding.layoutImtuProviders.getRoot().isShown());
        assertNotNull(shownText(activity.binding.layoutImtuProducts.getRoot(), "Airtime"));
    }

    @Test
    public void descriptionStoresTheBoxAndContinues() {
        IMTUDescriptionActivity activity = host.start(new Intent(AppHost.app(), IMTUDescriptionActivity.class));
        ActivityIMTUDescriptionBinding binding = DataBindingUtil.bind(contentRoot(activity));

        binding.cbNeverAgain.performClick();
        assertTrue(activity.showAgain);

        shownText(binding.getRoot(), activity.getString(R.string.continue_button)).performClick();
        host.settle();

        assertTrue(IMTUUtils.hideIMTUDescription());
        assertTrue(host.top() instanceof IMTUActivity);
    }

    @Test
    public void cardPaymentWithoutACardShowsTheFormAndChecksIt() {
        PaymentActivity activity = host.start(new Intent(AppHost.app(), PaymentActivity.class));
        ActivityPaymentBinding binding = DataBindingUtil.bind(contentRoot(activity));

        // The stand-in holds no card: the card form shows, paying does not, loading is over.
        assertTrue(binding.etFname.isShown());
        assertEquals(View.GONE, binding.confirmTopup.getVisibility());
        assertFalse(binding.spinner.isShown());

        shownText(binding.getRoot(), activity.getString(R.string.add_a_card)).performClick();

        assertEquals(activity.getString(R.string.first_name_missing_error), String.valueOf(binding.etFname.getError()));
    }

    private static View contentRoot(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The shown TextView (or Button) under the view whose text is the given one, or null. */
    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
