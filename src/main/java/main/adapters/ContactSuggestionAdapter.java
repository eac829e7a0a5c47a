/*
 * Supplies autocomplete suggestions for a contact search field from a list of SuggestionNumber
 * items. ListFilter narrows the full list to the entries whose isMatch accepts the typed text.
 * When the text looks like a phone number, the filter also puts a synthetic entry holding that
 * text first. publishResults stores the result in filteredNumbers, which getCount, getItem and
 * getView all read, and each row is a freshly inflated data-bound view.
 */
package main.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.databinding.DataBindingUtil;

import java.util.LinkedList;

import main.R;
import main.databinding.AutoCompleteSearchContactSuggestionBinding;
import main.objects.SuggestionNumber;

public class ContactSuggestionAdapter extends ArrayAdapter<SuggestionNumber> {
    /**
     * numbers is the full source list; filteredNumbers is what the adapter shows, and only the
     * filter or setNumbers replace it.
     */
    public LinkedList<SuggestionNumber> numbers;
    public LinkedList<SuggestionNumber> filteredNumbers;
    public Context context;
    public ListFilter filter = new ListFilter();
    /**
     * Holds the most recent query long enough to be filtered (over two characters); shorter
     * queries leave it unchanged.
     */
    public CharSequence lastText;

    public ContactSuggestionAdapter(Context context, int resource, LinkedList<SuggestionNumber> numbers) {
        super(context, resource);
        this.numbers = numbers;
        // Starts with a copy, so every suggestion shows before any filtering, and later changes to
        // filteredNumbers leave numbers untouched.
        filteredNumbers = new LinkedList<>(numbers);
        this.context = context;
    }

    @Override
    public int getCount() {
        return filteredNumbers.size();
    }

    @Override
    public SuggestionNumber getItem(final int index) {
        try {
            // An out-of-range index yields null instead of throwing, e.g. index 3 on a two-item
            // list.
            return filteredNumbers.get(index);
        } catch (Exception ex) {
            return null;
        }

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // convertView is not reused: each call inflates and binds a new row.
        AutoCompleteSearchContactSuggestionBinding binding = DataBindingUtil.inflate(inflater,
                R.layout.auto_complete_search_contact_suggestion, parent, false);
        binding.setContext(context);
        binding.setData(filteredNumbers.get(position));
        // Marks every binding expression dirty so the row is redrawn with the new data.
        binding.invalidateAll();
        return binding.getRoot();

    }


    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setNumbers(LinkedList<SuggestionNumber> numbers) {
        this.numbers = numbers;
        // The visible list is emptied, so getCount is 0 until the next filter pass rebuilds it
        // from the new numbers.
        filteredNumbers = new LinkedList<>();
        notifyDataSetChanged();
    }

    /**
     * Checks whether the text consists only of digits and '+' characters.
     */
    private boolean maybeNumber(CharSequence charSequence) {
        // An empty string has no character to reject and returns true; the filter only calls this
        // with more than two characters.
        String numberString = charSequence.toString();
        char[] numberCharArray = numberString.toCharArray();
        for (char c : numberCharArray) {
            if (Character.isDigit(c) || c == '+') {
                continue;
            }
            return false;
        }
        return true;
    }

    public class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Null input or input of at most two characters returns null, and publishResults then
            // leaves the shown list as it was: "ab" keeps the previous suggestions, while "abc"
            // filters.
            if (charSequence == null || charSequence.toString().length() <= 2) {
                return null;
            }

            lastText = charSequence;
            FilterResults results = new FilterResults();
            // Starts from a full copy and removes the non-matches, so the matches keep their
            // source order.
            LinkedList<SuggestionNumber> filtered = new LinkedList<>(numbers);
            for (SuggestionNumber suggestionNumber : numbers) {
                if (suggestionNumber.isMatch(charSequence)) {
                    continue;
                }
                filtered.remove(suggestionNumber); // <--filter has happened
            }

            // Text made only of digits and '+', e.g. "+4420", adds an entry whose name is the
            // typed text and whose other fields are null. "+44 20" contains a space and adds none.
            if (maybeNumber(charSequence)) {
                SuggestionNumber sN = new SuggestionNumber();
                sN.setNumber(null);
                sN.setName(charSequence.toString());
                sN.setAvatarUrl(null);
                sN.setType(null);
                // addFirst puts the typed number above every contact match.
                filtered.addFirst(sN);
            }

            results.values = filtered;     // <-- set FilterResults with values
            results.count = filtered.size(); // <- set size of filter results

            return results;
        }


        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Null results from short queries are ignored here, so nothing is redrawn.
            if (filterResults != null && filterResults.values != null) {
                filteredNumbers = (LinkedList<SuggestionNumber>) filterResults.values;
                if (filteredNumbers != null)
                    notifyDataSetChanged();
                else
                    filteredNumbers = new LinkedList<>();
            }
        }

    }
}
