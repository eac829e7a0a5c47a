/*
 * Table of dial keys whose layout resource is named by the "layout" attribute. Setup calls walk
 * the whole view tree and apply one action to each Key found, such as setting its target activity
 * or enabling tones.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

public class DialpadView extends TableLayout {

	private interface KeyAction {
		public void handle(Key key);
	}

	public DialpadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int layoutResId = attrs.getAttributeResourceValue(null, "layout", 0);
		if (layoutResId != 0)
			LayoutInflater.from(context).inflate(layoutResId, this, true);

	}

	public void setTargetActivity(final Activity activity) {
		runOnEveryKey(this, new KeyAction() {
			@Override
			public void handle(Key key) {
				key.setTargetActivity(activity);
			}
		});
	}

	public void enableTones() {
		runOnEveryKey(this, new KeyAction() {
			@Override
			public void handle(Key key) {
				key.enableTones();
			}
		});
	}

	private void runOnEveryKey(ViewGroup rootViewGroup, KeyAction action) {
		for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
			View child = rootViewGroup.getChildAt(i);

			// A Key is handled and its own children are not searched. Other view groups are
			// searched depth-first, so keys nested inside table rows are reached.
			if (child instanceof Key) {
				Key key = (Key) child;
				action.handle(key);
			} else if (child instanceof ViewGroup)
				runOnEveryKey((ViewGroup) child, action);
		}
	}

	public int getHeigth(){
		return  getChildAt(0).getLayoutParams().height;
	}
}
