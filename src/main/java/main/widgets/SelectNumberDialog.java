package main.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import main.R;
import main.activities.ContactInfoActivity.ContactPhoneNumber;

/**
 * Dialog listing a contact's numbers, each as its label and number. Tapping one hands it to the
 * callback and closes the dialog.
 */
public class SelectNumberDialog extends DialogFragment {
    private Context context;
    private ArrayList<ContactPhoneNumber> numbers;
    private SelectNumberDialogCallback callback;

    public static SelectNumberDialog newInstance() {
        return new SelectNumberDialog();
    }

    /**
     * Must be called before the dialog is shown. The list is held, not copied.
     */
    public void setData(Context context, ArrayList<ContactPhoneNumber> numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    public void setSelectNumberDialogCallback(SelectNumberDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (numbers == null) {
            // Recreated by the system, for example on rotation, without its numbers and callback:
            // it closes.
            dismissAllowingStateLoss();
            return null;
        }
        View view = inflater.inflate(R.layout.select_number_dialog, container);

        ArrayList<String> rows = new ArrayList<>();
        for (ContactPhoneNumber number : numbers) {
            rows.add(number.getLabel() + "  " + number.getNumber());
        }
        ListView list = (ListView) view.findViewById(R.id.numbers_list);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                callback.onSelected(numbers.get(position));
                dismiss();
            }
        });
        return view;
    }

    /**
     * Called with the number the user tapped.
     */
    public interface SelectNumberDialogCallback {
        void onSelected(ContactPhoneNumber contactPhoneNumber);
    }
}
