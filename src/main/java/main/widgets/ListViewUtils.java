/*
 * Recolors a list's fast-scroll text through reflection: it reads AbsListView's non-public
 * mFastScroller field, then that object's mPaint Paint. Any failure along the way, such as a
 * missing field, is caught and ignored, and the color stays unchanged.
 */
package main.widgets;

import android.graphics.Paint;
import android.widget.AbsListView;

import java.lang.reflect.Field;

public class ListViewUtils {

	public static void setFastScrollTextColor(AbsListView listView,
			int textColor) {
		try {
			Field mFastScroller = AbsListView.class
					.getDeclaredField("mFastScroller");
			mFastScroller.setAccessible(true);
			Object f = mFastScroller.get(listView);
			// Uses the scroller's runtime class, and getDeclaredField finds only fields declared
			// directly on that class, not on its superclasses.
			Field mPaint = f.getClass().getDeclaredField("mPaint");
			mPaint.setAccessible(true);
			Paint p = (Paint) mPaint.get(f);
			p.setColor(textColor);
		} catch (Throwable e) {

		}
	}

}
