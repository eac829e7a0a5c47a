package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import main.R;

/**
 * Both constructors inflate the layout and find the inner field and clear button; the attributes,
 * when given, set the hint, size, length, background and input type.
 */
public class ClearableEditText extends RelativeLayout {
    LayoutInflater inflater = null;
    CloseActivityOnBackpressEditText edit_text;
    Button btn_clear;
    Key clearKey;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(final Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        inflater.inflate(R.layout.clearable_edit_text, this, true);

        edit_text = (CloseActivityOnBackpressEditText) findViewById(R.id.clearable_edit);
        btn_clear = (Button) findViewById(R.id.clearable_button_clear);

        // Stays hidden until the field has text; the watcher added in showHideClearButton toggles
        // it.
        btn_clear.setVisibility(View.INVISIBLE);

        if (attrs != null) {
            //setting hint text
            int hint = attrs.getAttributeResourceValue(null, "hint", 0);
            if(hint != 0)
                edit_text.setHint(hint);

            //setting size of text
            int textSize = attrs.getAttributeIntValue(null, "textSize", 0);
            // Size is in dp, so textSize="16" gives 16dp.
            if(textSize != 0){
                edit_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }

            //Setting Max length
            int maxLength = attrs.getAttributeIntValue(null, "maxLength", 0);
            // setFilters replaces any filters the field already had.
            if(maxLength != 0){
               InputFilter filters[] = {new InputFilter.LengthFilter(maxLength)};
               edit_text.setFilters(filters);
            }

            if(attrs.getAttributeBooleanValue(null, "removeEditTextBackground", false)){
                edit_text.setBackgroundColor(Color.TRANSPARENT);
            }
            // Setting capitalization
            String capitalize = attrs.getAttributeValue(null, "capitalize");
            if(capitalize != null){
               if(capitalize.equals("characters"))
                   edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                else if(capitalize.equals("numeric")) {
                   edit_text.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                   // Restricts entry to the digits 0-9, with no sign or decimal point.
                   edit_text.setKeyListener(new DigitsKeyListener());
               }
               else if(capitalize.equals("phone"))
                   edit_text.setInputType(InputType.TYPE_CLASS_PHONE);
                else if(capitalize.equals("emailAddress"))
                   edit_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
        }

        clearText();
        // Registers the built-in watcher once; calling this again would add a second watcher.
        showHideClearButton();
    }

    //show and hide clear button
    void showHideClearButton(){
        edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //show the clear button only while there is text
                if (s.length() > 0) {
                    btn_clear.setVisibility(View.VISIBLE);
                }
                else {
                    // Emptying the field, whether by the button or by deleting, also stops
                    // autorepeat on the key set with addClearKey.
                    btn_clear.setVisibility(View.INVISIBLE);
                    if(clearKey != null)
                        clearKey.stopAutorepeat();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //add text changed listener
    public void addTextChangedListener(TextWatcher textWatcher){
        // Outside watchers go to the inner field and run alongside the built-in one.
        edit_text.addTextChangedListener(textWatcher);
    }

    public void removeTextChangedListener(TextWatcher textWatcher){
        edit_text.removeTextChangedListener(textWatcher);
    }

    //get text of edit text
    public Editable getText(){
        return edit_text.getText();
    }

    public void setError(String error){
        edit_text.setError(error);
    }

    public void setHint(String hint){
        edit_text.setHint(hint);
    }
    /**
     * The listener is attached to the inner field, so it receives that field as its view, not this
     * layout.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener){
        edit_text.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setText(String text){
        edit_text.setText(text);
    }

    public void disableSoftKeyboard(){
        edit_text.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            edit_text.setTextIsSelectable(true);
        //setup a touch listener to see when view is touched.
        edit_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release moves the cursor. The input type is switched to TYPE_NULL just
                // while the touch is delivered, so no keyboard opens, then restored.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //when touched, request focus so cursor appears
                    edit_text.requestFocus();
                    //save current input type
                    int inType = edit_text.getInputType();
                    //change the input type to NONE to disable keyboard, but still have the cursor
                    edit_text.setInputType(InputType.TYPE_NULL);
                    //set the touch event to the text view
                    edit_text.onTouchEvent(event);
                    //now set the input type back
                    edit_text.setInputType(inType);
                    //now hide keyboard just in case
                    InputMethodManager imm = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
                }
                // Every touch is consumed, so down and move events never reach the field.
                return true;
            }
        });
        edit_text.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click stops the field from running its own long-press
                // handling.
                return true;
            }
        });
    }

    @Override
    public  boolean hasFocus(){
       return  edit_text.hasFocus();
    }

    /**
     * Replaces any touch listener set by disableSoftKeyboard. Every action is passed through, so
     * long presses still reach the field.
     */
    public void disableSoftKeyboardWithLongClink(final Activity activity){
        //setup a touch listener to see when view is touched.
        edit_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //save current input type
                int inType = edit_text.getInputType();
                //change the input type to NONE to disable keyboard, but still have the cursor
                edit_text.setInputType(InputType.TYPE_NULL);
                //set the touch event to the text view
                edit_text.onTouchEvent(event);
                //now set the input type back
                edit_text.setInputType(inType);
                //now hide keyboard just in case
                InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
                // Uses the field's own window, so no focused view is needed.
                imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
                return true;
            }
        });
    }

    //clear text on clicking button clear
    void clearText(){
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text watcher then hides the button again.
                edit_text.setText("");
            }
        });
    }

    public void setSelection(int position){
        edit_text.setSelection(position);
    }

    /**
     * Only one key is kept; a later call replaces it.
     */
    public void addClearKey(Key key){
        this.clearKey = key;
    }

    public void setActivityToCloseOnBackPress(Activity activity){
       // A Back release in the field then finishes this activity.
       edit_text.setActivity(activity);
    }
}
