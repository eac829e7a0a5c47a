/*
 * Edit field that, once given an activity, finishes that activity when the back key is released,
 * catching the key before the input method sees it.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CloseActivityOnBackpressEditText extends AppCompatEditText {
    Activity act;
    public CloseActivityOnBackpressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloseActivityOnBackpressEditText(Context context) {
        super(context);
    }

    public void setActivity(Activity act){
       this.act = act;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is consumed. The press, and every key when no activity is set, return
        // false and get normal handling.
        if (act != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            act.finish();
            return true;
        }
        return false;
    }
}
