/*
 * A two-state image button that swaps its image and background resources between an on and an off
 * set, reports state changes to one optional listener, and can show a custom Snackbar when a click
 * turns it on. The resource ids and message texts come from XML attributes read in the
 * constructors. Every state change runs through changeDrawables so the shown drawables follow
 * isToggled. A click flips the state, redraws, notifies the listener, shows the message if the
 * button is now on, and only then runs the normal click handling.
 */
package main.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.google.android.material.snackbar.Snackbar;

import main.R;

public class ToggleImageButton extends androidx.appcompat.widget.AppCompatImageButton {

    private boolean isToggled = false;
    /**
     * Each id is -1 when its attribute is absent; changeDrawables leaves that image or background
     * untouched.
     */
    int srcOn, srcOff, backgroundOn, backgroundOff;
    /**
     * The message shows only when msgDrawable is set and both msgTitle and msgText are non-null.
     */
    int msgDrawable;
    String msgTitle, msgText;
    private OnToggledListener onToggledListener;

    public interface OnToggledListener
    {
        void onToggled(boolean on);
    }
    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton,
                0, 0);
        try {
            // getResourceId returns the -1 default for a missing attribute, which changeDrawables
            // then skips.
            srcOn = typedArray.getResourceId(R.styleable.ToggleImageButton_srcOn, -1);
            srcOff = typedArray.getResourceId(R.styleable.ToggleImageButton_srcOff, -1);
            backgroundOn = typedArray.getResourceId(R.styleable.ToggleImageButton_backgroundOn, -1);
            backgroundOff = typedArray.getResourceId(R.styleable.ToggleImageButton_backgroundOff, -1);

            msgDrawable = typedArray.getResourceId(R.styleable.ToggleImageButton_msgDrawable, -1);
            msgText = typedArray.getString(R.styleable.ToggleImageButton_msgText);
            msgTitle = typedArray.getString(R.styleable.ToggleImageButton_msgTitle);
        } finally {
            typedArray.recycle();
        }

        // This applies the off-state resources at once, since isToggled starts false.
        changeDrawables();
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the four drawable attributes are read here, so msgTitle and msgText stay null and
        // showMessage never shows anything for a button built this way.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton,
                0, 0);
        try {
            srcOn = typedArray.getResourceId(R.styleable.ToggleImageButton_srcOn, -1);
            srcOff = typedArray.getResourceId(R.styleable.ToggleImageButton_srcOff, -1);
            backgroundOn = typedArray.getResourceId(R.styleable.ToggleImageButton_backgroundOn, -1);
            backgroundOff = typedArray.getResourceId(R.styleable.ToggleImageButton_backgroundOff, -1);
        } finally {
            typedArray.recycle();
        }

        changeDrawables();
    }

    public void setOnToggledListener(OnToggledListener listener)
    {
        onToggledListener = listener;
    }

    private void notifyListener() {
        if (onToggledListener != null)
            onToggledListener.onToggled(isToggled);
    }

    public boolean isToggled() {
        return isToggled;
    }

    public boolean toggle() {
        isToggled = !isToggled;
        changeDrawables();
        notifyListener();
        return isToggled;
    }
    /**
     * This notifies the listener before redrawing, so the listener sees the new state while the
     * old drawables are still on screen.
     */
    public void setToggled(boolean newVal) {
        isToggled = newVal;
        notifyListener();
        changeDrawables();
    }

    /**
     * This changes the state without calling the listener, for syncing the button from code.
     */
    public void setToggledSilent(boolean newVal) {
        isToggled = newVal;
        changeDrawables();
    }

    @Override
    public boolean performClick() {
        toggle();
        if (isToggled)
        {
            showMessage();
        }
        // super.performClick runs after the toggle, so any OnClickListener reads the new state
        // from isToggled().
        return super.performClick();
    }

    private void changeDrawables() {
        if (isToggled) {
            if (srcOn != -1)
                setImageResource(srcOn);
            if (backgroundOn != -1)
                setBackgroundResource(backgroundOn);
        } else {
            if (srcOff != -1)
                setImageResource(srcOff);
            if (backgroundOff != -1)
                setBackgroundResource(backgroundOff);
        }
    }
    private void showMessage()
    {
        if (msgDrawable!=-1 && msgTitle!=null && msgText!=null) {

            // The default message text is hidden so that only the inflated custom layout shows.
            Snackbar snackbar = Snackbar.make(getRootView(), "", Snackbar.LENGTH_SHORT);
            Snackbar.SnackbarLayout view = (Snackbar.SnackbarLayout) snackbar.getView();
            TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
            tv.setVisibility(View.INVISIBLE);

            View snackView = View.inflate(getContext(), R.layout.my_snackbar, null);

            ImageView iv = snackView.findViewById(R.id.image);
            iv.setImageResource(msgDrawable);
            TextView title = snackView.findViewById(R.id.text_title);
            title.setText(msgTitle);
            TextView content = snackView.findViewById(R.id.text_content);
            content.setText(msgText);
            // add padding at snackbar's bottom for navigation bar:
            Resources resources = getContext().getResources();
            int navBarResId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // If the platform has no navigation_bar_height dimension, the id is 0 and no extra
            // space is added.
            int navBarHeight = (navBarResId > 0) ? resources.getDimensionPixelSize(navBarResId) : 0;
            view.setPadding(0, 0, 0, 0);
            view.addView(snackView, 0);

            // The height is 450 pixels plus the navigation bar height, so a 126-pixel bar gives
            // 576. The bottom margin below keeps the content above the bar.
            view.getLayoutParams().height = 450 + navBarHeight;
            // This cast works only if the snackbar layout gives its children FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
            params.bottomMargin = navBarHeight;
            snackView.setLayoutParams(params);
            snackbar.show();
        }
    }


}
