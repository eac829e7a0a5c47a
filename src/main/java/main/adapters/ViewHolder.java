package main.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one instant_message_row, kept in the row's tag by MessageAdapter.
 */
class ViewHolder {
    RelativeLayout timeHolder;
    RelativeLayout messageHolder;
    TextView time;
    TextView instantMessageText;
    TextView messageStatus;
}
