/*
 * Wraps each subclass layout in a shared base_titled frame whose title comes from
 * getTitleResourceId and whose info button is hidden when getHelpMessage returns 0. The overridden
 * setContentView inflates subclass layouts into the frame's content container, so subclasses must
 * call super.onCreate before setting their content.
 */
package main.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import main.R;

public abstract class BaseTitledActivity extends BaseActivity {
    private ViewGroup content;
    private TextView title;

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        // Calls the superclass directly because this class's override would inflate into content,
        // which is still null at this point.
        super.setContentView(R.layout.base_titled);

        content = (ViewGroup) findViewById(R.id.content);
        title = (TextView) findViewById(R.id.title);
        title.setText(getTitleResourceId());

        if (getHelpMessage() == 0) {
            findViewById(R.id.info_button).setVisibility(View.INVISIBLE);
        }
    }

    public void onInfoButtonClick(View v) {
        startActivity(new CustomerSupportActivity.IntentBuilder(this)
                .withTitle(generateHelpTitle(title.getText()))
                .withMessage(getHelpMessage()).build());
    }

    private String generateHelpTitle(CharSequence text) {
        // Reads the title view, not the parameter; a help string "Help" and title "Cards" give
        // "Help Cards".
        return getString(R.string.help) + " " + title.getText();
    }

    // Subclass layouts are inflated into the titled container
    @Override
    public void setContentView(int id) {
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated as a child of the container, so subclass layouts sit below the shared title.
        inflater.inflate(id, content);
    }

    protected abstract int getHelpMessage();

    protected abstract int getTitleResourceId();
}
