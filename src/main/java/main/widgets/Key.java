/*
 * A dialer key view configured from XML attributes. The constructor inflates a layout, fills the
 * top and bottom labels with text, images, sizes, margins and colors, and maps the keycode to a
 * DTMF tone. A touch-down plays the tone when tones are enabled, then sends a synthetic key-down
 * event to the activity given to setTargetActivity. With autorepeat on, a long press starts a
 * runnable that re-dispatches every 100 ms until the finger lifts, the touch is cancelled or
 * stopAutorepeat is called. Every Key shares one static ToneGenerator.
 */
package main.widgets;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import main.R;
import main.activities.CallActivity;
import main.utils.ScreenUtil;

public class Key extends LinearLayout {
	/**
	 * Milliseconds between repeated key events; playTone also uses it as the tone length.
	 */
	private static final int AUTOREPEAT_DELAY = 100;

	TextView keyTop;
	TextView keyBottom;
	private int keyCode;
	private int tone;
	/**
	 * Created once at class load and shared by all keys, on the DTMF stream at volume 50 of 100.
	 */
	private static ToneGenerator toneGenerator = new ToneGenerator(
			AudioManager.STREAM_DTMF, 50);
	private boolean autorepeat;
	private Runnable autorepeater;
	private Activity targetActivity;
	/**
	 * Raised by stopAutorepeat; the next run of the autorepeat runnable clears it and posts
	 * nothing further.
	 */
	private boolean stopRepeating;
	private boolean toneEnabled = false;

	public Key(Context context) {
		this(context, null);
	}

	public Key(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With no attributes nothing is inflated, so keyTop and keyBottom stay null and only the
		// clickable flag is set.
		if (attrs != null) {
			// Attributes are read with a null namespace, so they are plain unprefixed names; a
			// missing layout attribute falls back to R.layout.key.
			int layout = attrs.getAttributeResourceValue(null, "layout",
					R.layout.key);

			LayoutInflater.from(context).inflate(layout, this, true);

			keyTop = (TextView) findViewById(R.id.keyTop);
			keyTop.setText(attrs.getAttributeValue(null, "top"));
			int image = attrs.getAttributeResourceValue(null, "image", 0);

			keyTop.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);

			keyBottom = (TextView) findViewById(R.id.keyBottom);
			String bottom = attrs.getAttributeValue(null, "bottom");

			if (bottom != null)
				keyBottom.setText(bottom);

			String bottomscale = attrs
					.getAttributeValue(null, "bottom_scale");
			if (bottomscale != (null)) {
				int bottomScale = Integer.parseInt(bottomscale);
				keyBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomScale);
			}

			String topscale = attrs.getAttributeValue(null, "top_scale");
			if (topscale != (null)) {
				int topScale = Integer.parseInt(topscale);
				keyTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, topScale);
			}

			int keyBottomImage = attrs.getAttributeResourceValue(null,
					"bottom_image", 0);
			// A bottom image replaces the bottom text entirely.
			if (keyBottomImage != 0) {
				keyBottom.setCompoundDrawablesWithIntrinsicBounds(
						keyBottomImage, 0, 0, 0);
				keyBottom.setText("");
			}

			String topMarginAttr = attrs.getAttributeValue(null, "topMargin");
			String buttomMarginAttr = attrs.getAttributeValue(null,
					"bottomMargin");

			// Margins are parsed as whole numbers and applied as pixels; a missing attribute gives
			// 0, and a non-numeric value makes parseInt throw NumberFormatException.
			int topMargin = topMarginAttr != null ? Integer
					.parseInt(topMarginAttr) : 0;
			int bottomMargin = buttomMarginAttr != null ? Integer
					.parseInt(buttomMarginAttr) : 0;
			LayoutParams params = (LayoutParams) keyTop.getLayoutParams();
			params.setMargins(0, topMargin, 0, bottomMargin);
			keyTop.setLayoutParams(params);

			// The bottom label is removed from layout only when it has neither text nor an image.
			if (keyBottomImage == 0 && bottom == null)
				keyBottom.setVisibility(View.GONE);

			int keyBackground = attrs.getAttributeResourceValue(null,
					"background", 0);
			if (keyBackground != 0) {
				View container = findViewById(R.id.container);
				container.setBackgroundResource(keyBackground);
			}

			int keyTextColorid = attrs.getAttributeResourceValue(null,
					"textColor", 0);
			// With no textColor attribute, both labels use the dialer_key_text_color state list.
			if (keyTextColorid == 0) {
				keyTop.setTextColor(getResources().getColorStateList(
						R.color.dialer_key_text_color));
				keyBottom.setTextColor(getResources().getColorStateList(
						R.color.dialer_key_text_color));
			} else {
				keyTop.setTextColor(getResources().getColorStateList(
						keyTextColorid));
				keyBottom.setTextColor(getResources().getColorStateList(
						keyTextColorid));
			}

			keyCode = attrs.getAttributeIntValue(null, "keycode", 0);
			// A tone of -1 means the key never plays a sound.
			tone = Key.toneFor(keyCode);
			autorepeat = attrs.getAttributeBooleanValue(null, "autorepeat",
					false);

			if (autorepeat) {
				this.setLongClickable(true);
				this.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Starts the repeat chain; the press itself already dispatched once in
						// onTouchEvent.
						Key.this.getHandler().post(autorepeater);
						return true;
					}
				});

				autorepeater = new Runnable() {
					@Override
					public void run() {
						if (stopRepeating) {
							stopRepeating = false;
							return;
						}

						dispatchEvent();

						// getHandler returns null once the view is detached, which ends the chain.
						if (Key.this.getHandler() != null)
							Key.this.getHandler().postDelayed(this,
									AUTOREPEAT_DELAY);
					}
				};
			}

			int screenWidth = ScreenUtil.getScreenWidth(context);

			// Narrow screens scale both label sizes and the top label's margins to 75%. For
			// example, a 24 px label becomes 18 px, and a top margin of 13 becomes 9, because the
			// int cast truncates 9.75.
			if (screenWidth <= 320) {
				float keyTopTextSize = keyTop.getTextSize();
				float keyBottomTextSize = keyBottom.getTextSize();

				keyTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTopTextSize * 0.75f);
				keyBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyBottomTextSize * 0.75f);

				params.setMargins(0, (int) (topMargin * 0.75f), 0,
						(int) (bottomMargin * 0.75f));
				keyTop.setLayoutParams(params);
			}
		}
		// Clickable so the view receives the full touch sequence, including UP and CANCEL.
		this.setClickable(true);
	}

	/**
	 * DOWN plays the tone and dispatches once. UP and CANCEL remove any pending repeat. Other actions only
	 * reach the superclass.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			playTone();
			dispatchEvent();
            break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (autorepeat) {
				// Removes the pending repeat post; without it the runnable would keep firing after
				// release.
				this.getHandler().removeCallbacks(autorepeater);
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	public void setTargetActivity(Activity targetActivity) {
		this.targetActivity = targetActivity;
	}

	public void stopAutorepeat() {
		if (autorepeat)
			stopRepeating = true;
	}

	private void dispatchEvent() {
		// A keycode of 0 (attribute absent) sends nothing. Any other key needs setTargetActivity
		// called first, or the dispatch throws NullPointerException.
		if (keyCode != 0) {
			long currentTime = System.currentTimeMillis();
			// Down time and event time are both now, with repeat count and meta state 0. The flags
			// mark the event as coming from a soft keyboard and keep the window in touch mode.
			KeyEvent event = new KeyEvent(currentTime, currentTime,
					KeyEvent.ACTION_DOWN, keyCode, 0, 0, 0, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
			targetActivity.dispatchKeyEvent(event);
		}
	}

	private void playTone() {
		// Both the local tone and the DTMF sent to CallActivity require enableTones and a key that
		// maps to a tone.
		if (toneEnabled && tone != -1) {
			toneGenerator.startTone(tone, AUTOREPEAT_DELAY);
            // send dtmf to server
			if (targetActivity instanceof CallActivity) {
				((CallActivity) targetActivity).sendDTMFToServer(keyCode);
			}
		}
	}

	public void enableTones() {
		toneEnabled = true;
	}

	private static int toneFor(int keyCode) {
		// KEYCODE_0 to KEYCODE_9, KEYCODE_STAR and KEYCODE_POUND are consecutive, so subtraction
		// yields ToneGenerator DTMF constants 0 to 11. KEYCODE_5 gives 5, KEYCODE_STAR gives 10
		// (TONE_DTMF_S) and KEYCODE_POUND gives 11 (TONE_DTMF_P).
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_POUND)
			return keyCode - KeyEvent.KEYCODE_0;
		return -1;
	}
}
