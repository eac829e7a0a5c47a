/*
 * Opens the rates tab, filters destinations through the search view, and taps a country to open
 * RateInfoActivity, checking the details text it shows.
 */
package main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import java.util.Arrays;

import main.R;
import main.activities.RateInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rates tab and a destination's rate details. */
@RunWith(RobolectricTestRunner.class)
public class RatesTest extends TabTestBase {

    @Test
    public void ratesTabSearchesCountriesAndATappedOneShowsItsRatesPerMinute() {
        openTab(R.id.ratesTab);
        ListView list = main.findViewById(R.id.rates_list);
        // The default rate sheet loaded in TabTestBase's @Before supplies these names; only the
        // first three rows are compared.
        assertEquals(Arrays.asList("France", "Germany", "India"), rows(list, R.id.destination_name).subList(0, 3));

        ((SearchView) main.findViewById(R.id.search_contacts)).setQuery("germ", false);
        // The rates tab reuses the contacts tab's search view id; "germ" in lower case still
        // matches "Germany", so the match ignores case.
        host.settle();
        assertEquals(Arrays.asList("Germany"), rows(list, R.id.destination_name));

        tapRow(list, 0);
        assertTrue(host.top() instanceof RateInfoActivity);
        String shown = host.visibleTexts();
        // The details open with the country, its dialling code, the country again as a rate row
        // and its rate per minute; passing shown as the message prints the whole text when the
        // check fails.
        assertTrue(shown, shown.startsWith("Germany\n(+49)\nGermany\n2p/min\n"));
        assertTrue(shown, shown.contains("\nGermany - Mobile\n"));
    }
}
