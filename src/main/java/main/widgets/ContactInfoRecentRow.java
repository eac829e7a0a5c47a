/*
 * Clickable row inflated from a layout that shows an information text and a time text. Each setter
 * looks up its text view again on every call.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class ContactInfoRecentRow extends RelativeLayout {

    public ContactInfoRecentRow(Context context) {
        this(context, null);
    }

    public ContactInfoRecentRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.contact_info_recent_row, this, true);       
    }

    public void setInformation(String information){
        TextView informationTxtView = (TextView) findViewById(R.id.information);
        informationTxtView.setText(information);
    }

    public void setTime(String time){
        TextView timeTxtView = (TextView) findViewById(R.id.time);
        timeTxtView.setText(time);
    }

    /**
     * Registers the listener on the whole row, so a tap anywhere in it fires the click.
     */
    public void setOnRowClick(View.OnClickListener listener){
        setOnClickListener(listener);
    }
}
