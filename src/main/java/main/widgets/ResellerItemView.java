/*
 * One selectable top-up denomination: a description, plus a price label showing the struck-through
 * top-up amount followed by the amount actually paid. Both amounts carry the currency prefix from
 * Settings. Tapping the price label while unselected selects the item, restyles the label as
 * active and reports this view's id to the listener. Taps on an already selected item are ignored,
 * so deselection happens only through resetView, which ResellerLayout calls on the other items.
 */
package main.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;
import main.Settings;
import main.objects.TopUpAmountDetail;

public class ResellerItemView extends RelativeLayout implements View.OnClickListener {

    private TextView desc;
    private TextView value;
    /**
     * Drives repaintView. isSelected() overrides View's method and reports this flag, not View's
     * own selected state.
     */
    private boolean isSelected = false;
    /**
     * Identifier reported to the listener; set by the owner through setViewId, not derived from
     * the data.
     */
    private long id;
    private TopUpAmountDetail item;

    private OnResellerItemClick listener;

    public ResellerItemView(Context context) {
        super(context);
        init();
    }

    public ResellerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflateLayout();
        findUI();
        setListeners();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.view_reseller_item, this);
    }

    private void findUI() {
        desc = (TextView) findViewById(R.id.discountDesc);
        value = (TextView) findViewById(R.id.discountValue);
    }

    private void setListeners() {
        value.setOnClickListener(this);
    }

    private void repaintView() {
        if (isSelected) {
            value.setTextColor(getResources().getColor(R.color.white));
            value.setBackgroundResource(R.drawable.discount_active);

        } else {
            value.setTextColor(getResources().getColor(R.color.blue_text));
            value.setBackgroundResource(R.drawable.discount_inactive);
        }
    }

    /**
     * When called from onClick it always goes from unselected to selected.
     */
    public void changeSelectionAndRepaint() {
        isSelected = !isSelected;
        repaintView();
    }

    public void resetView() {
        isSelected = false;
        repaintView();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setData(TopUpAmountDetail item) {
        this.item = item;
        desc.setText(item.getDescription());
        // With a currency prefix "$", a top-up of "10" and a pay amount of "8", the label reads a
        // struck-through "$10" then " $8". The span covers only the first part, because the later
        // appends add plain text.
        SpannableString originalPrice = new SpannableString(Settings.getVarientCurrency() + item.getActualTopUpString());
        originalPrice.setSpan(new StrikethroughSpan(), 0, originalPrice.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        value.setText(originalPrice);
        value.append(" ");
        value.append(Settings.getVarientCurrency() + item.getActualPayString());
    }

    public void setOnResellerClickListener(OnResellerItemClick listener) {
        this.listener = listener;
    }

    public TopUpAmountDetail getDenomination() {
        return item;
    }

    public void setViewId(long id) {
        this.id = id;
    }

    public long getViewId() {
        return id;
    }

    public interface OnResellerItemClick {
        void onClick(long id, boolean isSelected);
    }

    @Override
    public void onClick(View view) {
        // An already selected item ignores taps, so the toggle below only turns selection on.
        if (isSelected)
            return;

        switch (view.getId()) {
            case R.id.discountValue:
                changeSelectionAndRepaint();
                if (listener != null)
                    listener.onClick(id, isSelected);
                break;
        }
    }
}
