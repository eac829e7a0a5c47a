/*
 * Shows up to four amount choices as tappable text options, keeps the chosen TopUpAmountDetail and
 * reports changes to one listener. At construction the layout is inflated and the four options are
 * wired to this view's click handler. setData then fills the option labels and the backing list
 * that option positions index into. A tap, selectThis or setData moves the selection and repaints
 * one option as highlighted and the other three as plain, while resetViews and makeSelectedGray
 * only clear the choice or change its look. Option i maps to items index i in every lookup, so
 * items must hold an entry for each option that can be tapped.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import main.R;
import main.Settings;
import main.objects.TopUpAmountDetail;

public class SelectValueView extends LinearLayout
  implements View.OnClickListener
{
  /**
   * Single receiver of selection changes; while it is null, clicks only update the view.
   */
  private ValueChangedListener listener;
  private ArrayList<TopUpAmountDetail> items;
  private TextView option1;
  private TextView option2;
  private TextView option3;
  private TextView option4;
  /**
   * Current choice; it is null before setData and after resetViews, and getSelectedValue hands it
   * out as is.
   */
  private TopUpAmountDetail selectedValue = null;

  public SelectValueView(Context context)
  {
    super(context);
    init();
  }

  public SelectValueView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Order matters: the option views exist only after inflation, and listeners can be attached only
   * after findViews has looked those views up.
   */
  private void init() {
    inflateLayout();
    findViews();
    setListeners();
  }

  private void inflateLayout() {
    inflate(getContext(), R.layout.view_select_value, this);
  }

  private void findViews() {
    this.option1 = ((TextView)findViewById(R.id.option1));
    this.option2 = ((TextView)findViewById(R.id.option2));
    this.option3 = ((TextView)findViewById(R.id.option3));
    this.option4 = ((TextView)findViewById(R.id.option4));
  }

  private void setListeners() {
    this.option1.setOnClickListener(this);
    this.option2.setOnClickListener(this);
    this.option3.setOnClickListener(this);
    this.option4.setOnClickListener(this);
  }

  private void removeListeners() {
    this.option1.setOnClickListener(null);
    this.option2.setOnClickListener(null);
    this.option3.setOnClickListener(null);
    this.option4.setOnClickListener(null);
  }

  /**
   * The chosen option gets the secondary button drawable and text colour, and the other three get
   * a white background and dark grey text, so callers pass the four options with the selected one
   * first.
   */
  private void repaintViews(TextView selected, TextView inactive1, TextView inactive2, TextView inactive3) {
    selected.setBackgroundResource(R.drawable.button_secondary_normal);
    selected.setTextColor(getResources().getColor(R.color.secondary_button_text));
    inactive1.setBackgroundColor(getResources().getColor(R.color.white));
    inactive2.setBackgroundColor(getResources().getColor(R.color.white));
    inactive3.setBackgroundColor(getResources().getColor(R.color.white));
    inactive1.setTextColor(getResources().getColor(R.color.dark_grey_text));
    inactive2.setTextColor(getResources().getColor(R.color.dark_grey_text));
    inactive3.setTextColor(getResources().getColor(R.color.dark_grey_text));
  }

  /**
   * Clears the selection without notifying the listener and paints all four options in the
   * unselected style, so none looks chosen.
   */
  public void resetViews() {
    this.selectedValue = null;
    this.option1.setBackgroundColor(getResources().getColor(R.color.white));
    this.option2.setBackgroundColor(getResources().getColor(R.color.white));
    this.option3.setBackgroundColor(getResources().getColor(R.color.white));
    this.option4.setBackgroundColor(getResources().getColor(R.color.white));
    this.option1.setTextColor(getResources().getColor(R.color.dark_grey_text));
    this.option2.setTextColor(getResources().getColor(R.color.dark_grey_text));
    this.option3.setTextColor(getResources().getColor(R.color.dark_grey_text));
    this.option4.setTextColor(getResources().getColor(R.color.dark_grey_text));
  }

  public TopUpAmountDetail getSelectedValue() {
    return this.selectedValue;
  }

  public void setOnValueChangedListener(ValueChangedListener listener) {
    this.listener = listener;
  }

  /**
   * Walks the whole list, counting positions, and selects each item whose id matches, so with
   * duplicate ids the last match wins. An item past position 3 is selected but nothing is
   * repainted, and no match leaves the previous selection in place. The listener is not notified.
   */
  public void selectThis(int id) {
    int i = 0;
    Iterator<TopUpAmountDetail> iterator = this.items.iterator();
    while (iterator.hasNext()) {
      TopUpAmountDetail val = iterator.next();
      if (val.getId() == id) {
        this.selectedValue = val;
        repaintNum(i);
      }
      i++;
    }
  }

  /**
   * Positions 0 to 3 map to option1 to option4; any other number leaves every option unchanged.
   */
  private void repaintNum(int num) {
    switch (num) {
    case 0:
      repaintViews(this.option1, this.option2, this.option3, this.option4);
      break;
    case 1:
      repaintViews(this.option2, this.option1, this.option3, this.option4);
      break;
    case 2:
      repaintViews(this.option3, this.option1, this.option2, this.option4);
      break;
    case 3:
      repaintViews(this.option4, this.option1, this.option2, this.option3);
    }
  }

  /**
   * Parses a comma-separated list of integers and keeps at most the first four, e.g.
   * "5,10,20,50,100" yields items for 5, 10, 20 and 50. It needs at least four values, because all
   * four labels are filled by index, and each piece must parse as an int. The first item becomes
   * selected without a repaint or a listener call.
   */
  public void setData(String values)
  {
    String[] trimed = values.split(",");
    this.items = new ArrayList<>();
    int i = 0;
    for (String val : trimed) {
      TopUpAmountDetail data = new TopUpAmountDetail(Integer.parseInt(val));
      this.items.add(data);
      // The counter stops the loop after the fourth parsed value, so later entries are never
      // parsed.
      i++; if (i == 4) {
        break;
      }
    }
    this.selectedValue = this.items.get(0);
    // Each label is the placeholder string formatted with the currency from Settings and the
    // item's denomination text.
    this.option1.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), this.items.get(0).getDenominationString()));
    this.option2.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), this.items.get(1).getDenominationString()));
    this.option3.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), this.items.get(2).getDenominationString()));
    this.option4.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), this.items.get(3).getDenominationString()));
  }

  /**
   * Paints the selected option with the gray rounded background by looking up the selection's list
   * position; a selection that is null, not in the list or past position 3 changes nothing.
   */
  public void makeSelectedGray() {
    int indexOfSelected = this.items.indexOf(this.selectedValue);
    switch (indexOfSelected) {
    case 0:
      this.option1.setBackgroundResource(R.drawable.rounded_rectangle_gray);
      break;
    case 1:
      this.option2.setBackgroundResource(R.drawable.rounded_rectangle_gray);
      break;
    case 2:
      this.option3.setBackgroundResource(R.drawable.rounded_rectangle_gray);
      break;
    case 3:
      this.option4.setBackgroundResource(R.drawable.rounded_rectangle_gray);
    }
  }

  /**
   * Keeps the full list for click lookups but labels the options from its first four entries only.
   * With four or more entries the options become clickable and are relabelled; with fewer they
   * stop responding to taps and keep their old text. The list must not be empty, since its first
   * entry is read unconditionally.
   */
  public void setData(ArrayList<TopUpAmountDetail> items)
  {
    this.items = items;
    ArrayList<TopUpAmountDetail> trimList = new ArrayList<>(items.subList(0, Math.min(4, items.size())));
    // Provisional selection: the simulated tap below replaces it only when the options have
    // listeners.
    this.selectedValue = trimList.get(0);
    if (trimList.size() == 4) {
      setListeners();
      this.option1.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), trimList.get(0).getDenominationString()));
      this.option2.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), trimList.get(1).getDenominationString()));
      this.option3.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), trimList.get(2).getDenominationString()));
      this.option4.setText(String.format(getResources().getString(R.string.select_value_view_placeholder), Settings.getVarientCurrency(), trimList.get(3).getDenominationString()));
    } else {
      removeListeners();
    }
    // Simulates a tap on the second option, so with four entries the second amount is selected,
    // painted and reported to the listener; callOnClick does nothing when no click listener is
    // attached.
    this.option2.callOnClick();
  }

  /**
   * Maps the tapped option to the same index of items, repaints it as selected, then notifies the
   * listener, even when the same option is tapped again.
   */
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.option1:
      this.selectedValue = this.items.get(0);
      repaintViews(this.option1, this.option2, this.option3, this.option4);
      break;
    case R.id.option2:
      this.selectedValue = this.items.get(1);
      repaintViews(this.option2, this.option1, this.option3, this.option4);
      break;
    case R.id.option3:
      this.selectedValue = this.items.get(2);
      repaintViews(this.option3, this.option1, this.option2, this.option4);
      break;
    case R.id.option4:
      this.selectedValue = this.items.get(3);
      repaintViews(this.option4, this.option1, this.option2, this.option3);
    }
    if (this.listener != null)
      this.listener.onValueChanged(this.selectedValue);
  }

  public static abstract interface ValueChangedListener
  {
    public abstract void onValueChanged(TopUpAmountDetail value);
  }
}
