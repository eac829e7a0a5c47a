/*
 * Replaces the typefaces of text views across a view tree with fonts loaded from the app's assets,
 * choosing the family by each view's tag. init must run first to load three Typeface objects into
 * static fields; the setFonts overloads then start either from an activity's decor view or from a
 * given root and descend through every ViewGroup.
 */
package main;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

	private static final String HELVETICA_TAG = "helvetica_font";
	private static final String ROBOTO_TAG = "roboto_font";

	private static Typeface helveticaFont;
	private static Typeface helveticaFontBold;
	private static Typeface robotoFontBold;

	/**
	 * Loads from assets/fonts; until this runs the static fields are null, and setFonts would pass
	 * null to setTypeface for tagged views.
	 */
	public static void init(Context context) {
		AssetManager assetManager = context.getAssets();
		robotoFontBold = Typeface.createFromAsset(assetManager, "fonts/roboto_bold.ttf");
		helveticaFont = Typeface.createFromAsset(assetManager, "fonts/HelveticaRegular.ttf");
		helveticaFontBold = Typeface.createFromAsset(assetManager, "fonts/HelveticaBold.ttf");
	}

    public static void setFonts(Activity activity, boolean enableBold) {
        setFonts(activity.getWindow().getDecorView(), enableBold);
    }

    public static void setFonts(Activity activity) {
        setFonts(activity, false);
    }

	/**
	 * Depth-first walk: containers recurse into each child and only TextView leaves change. A view
	 * whose current typeface is bold gets its tag's bold font; untagged views keep their typeface
	 * but, like tagged ones, get SUBPIXEL_TEXT_FLAG added.
	 */
	public static void setFonts(View root, boolean boldEnabled) {
		if (root instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) root;
			for (int i = 0; i < vg.getChildCount(); i++) {
				setFonts(vg.getChildAt(i), boldEnabled);
			}
		} else if (root instanceof TextView) {
			TextView tv = (TextView) root;
			if (HELVETICA_TAG.equals(root.getTag())) {
				if(tv.getTypeface() != null && tv.getTypeface().isBold()) {
					tv.setTypeface(helveticaFontBold);
				} else {
					tv.setTypeface(helveticaFont);
				}
			}
			else if(ROBOTO_TAG.equals(root.getTag())) {
				if(tv.getTypeface() != null && tv.getTypeface().isBold()) {
					tv.setTypeface(robotoFontBold);
				} else {
					tv.setTypeface(helveticaFont);
				}
			}
			tv.setPaintFlags(tv.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
	}

    public static void setFonts(View root) {
        setFonts(root,false);
    }
}
