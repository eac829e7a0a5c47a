/*
 * A container that turns a list of top-up denominations into ResellerItemView rows and keeps at
 * most one of them selected. Each row reports its taps here. On a selection, this layout stores
 * that row's denomination, resets every other row, then notifies its own callback, so
 * getSelectedDenomination holds the current choice. resetViews clears both the stored choice and
 * every row.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import main.R;
import main.objects.TopUpAmountDetail;

public class ResellerLayout extends LinearLayout implements ResellerItemView.OnResellerItemClick {
    private LinearLayout layout;
    private OnResellerLayoutCallback listener;
    private TopUpAmountDetail selectedDenomination = null;

    public ResellerLayout(Context context) {
        super(context);
        init();
    }

    public ResellerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflateLayout();
        findUI();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_reseller_layout, this);
    }

    private void findUI() {
        layout = (LinearLayout) findViewById(R.id.resellerLayout);
    }

    public void addData(ArrayList<TopUpAmountDetail> items) {
        // Rows are appended after any existing children, so a second addData call keeps earlier
        // rows and continues the ids: two items then three give ids 0 to 4.
        for (TopUpAmountDetail item : items) {
            ResellerItemView oneView = new ResellerItemView(getContext());
            oneView.setData(item);
            oneView.setOnResellerClickListener(this);
            // position in the layout keeps each view id unique
            oneView.setViewId(layout.getChildCount());
            layout.addView(oneView);
        }
    }

    public TopUpAmountDetail getSelectedDenomination() {
        return selectedDenomination;
    }

    public void resetViews() {
        // Cleared before the rows are reset, so the stored choice is empty even when there are no
        // rows.
        selectedDenomination = null;
        if (layout.getChildCount() == 0) {
            return;
        } else {
            for (int i = 0; i < layout.getChildCount(); i++) {
                ((ResellerItemView) layout.getChildAt(i)).resetView();
            }
        }
    }

    public interface OnResellerLayoutCallback {
        void onValueClick();
    }

    public void setOnResellerLayoutCallback(OnResellerLayoutCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(long id, boolean isSelected) {
        // From ResellerItemView this is always true, since a row only reports after turning itself
        // on.
        if (isSelected) {
            /** un-select other child views*/
            for (int i = 0; i < layout.getChildCount(); i++) {
                // Rows are matched by the id assigned in addData, which is each row's position.
                if (((ResellerItemView) layout.getChildAt(i)).getViewId() == id) {
                    selectedDenomination = ((ResellerItemView) layout.getChildAt(i)).getDenomination();
                } else {
                    ((ResellerItemView) layout.getChildAt(i)).resetView();
                }
            }
        } else {
            selectedDenomination = null;
        }
        // Fires after the selection is updated, so the callback can read getSelectedDenomination.
        if (listener != null)
            listener.onValueClick();
    }
}
