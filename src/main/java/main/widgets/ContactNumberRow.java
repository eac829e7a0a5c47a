/*
 * Row inflated from a layout with label, number and rate text views. The label and number can come
 * from the "label" and "content" layout attributes or be set and read later. The rate view is
 * looked up only when its text is set.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class ContactNumberRow extends RelativeLayout {
    TextView label, number;
    public ContactNumberRow(Context context) {
        this(context, null);
        init();
    }

    public ContactNumberRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_number_row, this, true);
        // init must run after inflating, since the text views it finds exist only once the layout
        // is attached; the setters and getters below rely on those fields.
        init();
        if(attrs != null) {
            String labelTxt = attrs.getAttributeValue(null, "label");
            if(labelTxt != null)
                setLabelText(labelTxt);
            String numberTxt = attrs.getAttributeValue(null, "content");
            if(numberTxt != null)
                setNumberText(numberTxt);
        }
    }

    private void init(){
        label = (TextView) findViewById(R.id.label);
        number = (TextView) findViewById(R.id.number);
    }

    public void setLabelText(String text){
        label.setText(text);
    }

    public void setNumberText(String text){
        number.setText(text);
    }
    public void setRateText(String text){
        TextView rate = (TextView) findViewById(R.id.rate);
        rate.setText(text);
    }

    public String getNumberText(){
       return number.getText().toString();
    }

    public String getLabel(){
        return label.getText().toString();
    }
    public void setOnRowClick(View.OnClickListener listener){
        setOnClickListener(listener);
    }
}
