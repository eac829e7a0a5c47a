/*
 * Drives a bar of in-call buttons whose clicks become integer codes for an IOnCallActionTrigger
 * listener. The speaker and mute buttons keep their on or off state in the button's selected flag
 * and send a different code for each direction. Opening the dialpad switches an external EditText,
 * set through setCallerNameView, from its current text to the DTMF digits typed so far, and hiding
 * it swaps them back. Both texts therefore survive repeated toggling.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class CallControlsWidget extends FrameLayout implements View.OnClickListener {
    private LinearLayout bottomButtonsContainer;
    /**
     * Digits shown while the dialpad is open; they are saved when it closes and restored when it
     * reopens.
     */
    private String callerDTMF;
    /**
     * Text the name view held before the dialpad opened, restored when it closes.
     */
    private String callerNameOrNumber;
    private EditText callerNameView;
    private boolean callEnded;
    /**
     * Lets the first key on the open dialpad clear the field once; it is never set back to true.
     */
    private boolean firstKey;
    private RelativeLayout incallButtonsContainer;
    private RelativeLayout incallDialpadLayout;
    private IOnCallActionTrigger onTriggerListener;

    public CallControlsWidget(final Context context, final AttributeSet set) {
        super(context, set);
        firstKey = true;
        callEnded = false;
        // Inflates into this view at construction; onFinishInflate, which runs after this view's
        // own XML is inflated, then looks up those children.
        LayoutInflater.from(context).inflate(R.layout.in_call_controls, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        incallButtonsContainer = (RelativeLayout) this.findViewById(R.id.incallButtonsContainer);
        incallDialpadLayout = (RelativeLayout) this.findViewById(R.id.end_hide_layout);
        bottomButtonsContainer = (LinearLayout) this.findViewById(R.id.bottomButtonsContainer);
        final LinearLayout dialpadButton = (LinearLayout) this.findViewById(R.id.dialpadButton);
        final LinearLayout speakerButton = (LinearLayout) this.findViewById(R.id.speakerButton);
        final LinearLayout muteButton = (LinearLayout) this.findViewById(R.id.muteButton);
        final ImageButton endCallButton = (ImageButton) this.findViewById(R.id.endcall_big_btn);
        final TextView hideKeyboardButton = (TextView) this.findViewById(R.id.hideKeyboard);
        // All five buttons share this widget as click listener, and onClick tells them apart by
        // view id.
        endCallButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        dialpadButton.setOnClickListener(this);
        hideKeyboardButton.setOnClickListener(this);
    }

    /**
     * Must be called before the dialpad or hide-keyboard button is clicked, since both branches
     * use callerNameView.
     */
    public void setCallerNameView(final EditText callerNameView) {
        this.callerNameView = callerNameView;
        callerNameView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
                // Only the first key event while the dialpad layout is visible clears the text;
                // returning false leaves the key to normal handling.
                if (CallControlsWidget.this.incallDialpadLayout.getVisibility() == View.VISIBLE && CallControlsWidget.this.firstKey) {
                    ((TextView) view).setText(null);
                    CallControlsWidget.this.firstKey = false;
                }
                return false;
            }
        });
    }

    public void setOnTriggerListener(final IOnCallActionTrigger onTriggerListener) {
        this.onTriggerListener = onTriggerListener;
    }

    /**
     * Codes are dropped when no listener is set.
     */
    private void dispatchTriggerEvent(final int whichHandle) {
        if (this.onTriggerListener != null) {
            this.onTriggerListener.onTrigger(whichHandle);
        }
    }

    @Override
    public void onClick(final View view) {
        // Codes sent are 3 for the end-call button, 8 or 9 for speaker and 4 or 5 for mute
        // (selecting, then deselecting), 23 when the dialpad opens and 24 when it closes.
        final int id = view.getId();
        if (id == R.id.endcall_big_btn) {
            this.callEnded = true;
            this.dispatchTriggerEvent(3);
        } else if (id == R.id.speakerButton) {
            if (view.isSelected()) {
                view.setSelected(false);
                this.dispatchTriggerEvent(9);
            } else {
                view.setSelected(true);
                this.dispatchTriggerEvent(8);
            }
        } else if (id == R.id.muteButton) {
            if (view.isSelected()) {
                view.setSelected(false);
                this.dispatchTriggerEvent(5);
            } else {
                view.setSelected(true);
                this.dispatchTriggerEvent(4);
            }
        } else if (id == R.id.dialpadButton) {
            this.callerNameOrNumber = this.callerNameView.getText().toString();
            // On the first opening, the DTMF text starts as the current name text, so the field
            // keeps showing it until the first key clears it.
            if (this.callerDTMF == null) {
                this.callerDTMF = this.callerNameOrNumber;
            }
            this.callerNameView.setText(this.callerDTMF);
            this.callerNameView.setFocusable(true);
            this.callerNameView.setFocusableInTouchMode(true);
            this.callerNameView.requestFocus();
            this.callerNameView.setSelection(this.callerNameView.getText().length());
            // The main buttons turn INVISIBLE, keeping their space, while the dialpad layout is
            // shown.
            this.incallButtonsContainer.setVisibility(View.INVISIBLE);
            this.incallDialpadLayout.setVisibility(View.VISIBLE);
            this.dispatchTriggerEvent(23);
        } else if (id == R.id.hideKeyboard) {
            // Saves the digits typed so far before the stored name text replaces them.
            this.callerDTMF = this.callerNameView.getText().toString();
            this.callerNameView.setText(this.callerNameOrNumber);
            this.callerNameView.setFocusable(false);
            this.incallButtonsContainer.setVisibility(View.VISIBLE);
            this.incallDialpadLayout.setVisibility(View.GONE);
            this.dispatchTriggerEvent(24);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        switch (keyCode) {
            default: {
                return super.onKeyDown(keyCode, keyEvent);
            }
            // The hardware end-call key sends the same code 3 as the button and consumes the
            // event; unlike the button, it leaves callEnded unchanged.
            case KeyEvent.KEYCODE_ENDCALL: {
                this.dispatchTriggerEvent(3);
                return true;
            }
        }
    }

    /**
     * GONE frees the space of the bottom button row when it is hidden.
     */
    public void showInCallButton(final boolean value) {
        this.bottomButtonsContainer.setVisibility(value ? View.VISIBLE : View.GONE);
    }
}
