/*
 * A tab header built from the tab_with_balance layout that shows a name and a balance text, with
 * optional left and right dividers and a top line that appears only while the tab is not selected.
 * The name and divider choices come from unnamespaced XML attributes at construction.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class TabWithBalance extends RelativeLayout {

    TextView balance;
    TextView tabName;
    View topLine;
    View rootView;
    View leftDivider;
    View rightDivider;

    public TabWithBalance(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.tab_with_balance, this, true);
        balance = (TextView) rootView.findViewById(R.id.balance);
        tabName = (TextView) rootView.findViewById(R.id.name);
        topLine = rootView.findViewById(R.id.topLine);
        leftDivider = rootView.findViewById(R.id.leftDivider);
        rightDivider = rootView.findViewById(R.id.rightDivider);

        // Falls back to the app name string when no name attribute is given.
        int name = R.string.app_name;
        if (attrs != null) {
            attrs.getAttributeResourceValue(null, "icon",
                    R.drawable.static_icon);
            name = attrs.getAttributeResourceValue(null, "name",
                    R.string.app_name);
            // The hideLeftDivider and hideRightDivider flags take the dividers out of the layout
            // with GONE.
            if (attrs.getAttributeBooleanValue(null, "hideLeftDivider", false)) {
                leftDivider.setVisibility(View.GONE);
            }
            if (attrs.getAttributeBooleanValue(null, "hideRightDivider", false)) {
                rightDivider.setVisibility(View.GONE);
            }
        }
        // The name is a string resource id, not literal text.
        tabName.setText(name);
    }

    public void setBalance(String balanceValue) {
        balance.setText(balanceValue);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A selected tab hides its top line; an unselected one shows it.
        if (selected) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
    }
}
