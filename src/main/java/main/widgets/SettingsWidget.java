/*
 * A settings row that ties a title, a description and a toggle to one boolean stored in the
 * "config_file" shared preferences. The attribute constructors inflate the row and read the title,
 * description, preference key and default from XML. They then load the stored value, or write the
 * default if none is stored. Each change of the toggle is committed under that key unless
 * setChecked asks to skip saving, and the optional callback hears every change. Tapping anywhere
 * on the row toggles the switch.
 */
package main.widgets;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import main.R;

public class SettingsWidget extends RelativeLayout {
    private CompoundButton checkBox;
    private TextView description;
    private TextView title;
    private StateChangedCallback callback;
    private SharedPreferences sharedPreferences;
    private LayoutInflater inflater = null;
    private boolean saveValueOnCheckChanged = true;
    private String prefValue;

    /**
     * Used for the colour lookups in updateRowTextColor.
     */
    Context context;

    /**
     * Does not inflate the row, so the child views stay null and setEnabled, setTitle and the
     * other accessors need one of the attribute constructors.
     */
    public SettingsWidget(Context context) {
        super(context);
        this.context = context;
    }

    public SettingsWidget(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initFromAttributes(context, attrs);
    }

    public SettingsWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initFromAttributes(context, attrs);
    }

    /**
     * Enables or disables the row and each child view, then switches the text colours to match.
     */
    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);
        title.setEnabled(value);
        description.setEnabled(value);
        checkBox.setEnabled(value);
        updateRowTextColor(value);
    }

    /**
     * Inflation must come before the view lookups, and the attributes must be read before the
     * stored value, since prefKey names the entry to load.
     */
    private void initFromAttributes(final Context context, AttributeSet attrs) {
        this.sharedPreferences = context.getSharedPreferences(
                "config_file", Context.MODE_PRIVATE);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_item, this, true);

        title = (TextView) findViewById(R.id.title);
        description = (TextView) findViewById(R.id.description);
        checkBox = (CompoundButton) findViewById(R.id.checkBox);

        boolean val = false;

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.SettingsWidget);
        final int N = ta.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.SettingsWidget_description:
                    description.setText(ta.getString(attr));
                    break;
                case R.styleable.SettingsWidget_prefDefault:
                    val = ta.getBoolean(attr, false);
                    break;
                case R.styleable.SettingsWidget_prefKey:
                    prefValue = ta.getString(attr);
                    break;
                case R.styleable.SettingsWidget_titleText:
                    title.setText(ta.getString(attr));
                    break;
            }
        }
        ta.recycle();
        // The layout editor skips this step and shows the XML default. Otherwise a stored value
        // overrides the prefDefault attribute, and a missing one is written now so later reads
        // find it.
        if (!isInEditMode()) {
            if (sharedPreferences.contains(prefValue)) {
                val = sharedPreferences.getBoolean(prefValue, false);
            } else {
                SharedPreferences.Editor editor = this.sharedPreferences.edit();
                editor.putBoolean(prefValue, val);
                editor.commit();
            }
        }
        // Set before the change listener is attached, so loading the initial state writes nothing
        // and does not reach the callback.
        this.checkBox.setChecked(val);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // setChecked can clear the flag to skip this write; it is restored right after, so
                // only that one change goes unsaved, while the callback still runs.
                if (saveValueOnCheckChanged) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean(prefValue, isChecked);
                    editor.commit();
                }
                saveValueOnCheckChanged = true;
                if (callback != null)
                    callback.onStateChanged(isChecked);
            }
        });
    }

    /**
     * Active rows use black titles and gray descriptions; inactive rows use the unchecked settings
     * colours.
     */
    private void updateRowTextColor(boolean active) {
        if (active) {
            title.setTextColor(context.getResources().getColor(R.color.black));
            description.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.settings_toggle_title_unchecked));
            description.setTextColor(context.getResources().getColor(R.color.settings_toggle_description_unchecked));
        }
    }

    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    /**
     * The checkbox reports only real state changes, so when value equals the current state the
     * listener never runs; resetting the flag here keeps the skip from leaking into the next user
     * toggle. Example: setChecked(true, false) on an unchecked row updates the view and the
     * callback without touching storage.
     */
    public void setChecked(boolean value, boolean saveOnCheckChanged) {
        this.saveValueOnCheckChanged = saveOnCheckChanged;
        this.checkBox.setChecked(value);
        this.saveValueOnCheckChanged = true;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setDescription(String description) {
        this.description.setText(description);
    }

    public void setCallback(StateChangedCallback callback) {
        this.callback = callback;
    }

    public static interface StateChangedCallback {
        public void onStateChanged(boolean isChecked);
    }
}
