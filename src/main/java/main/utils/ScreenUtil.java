/*
 * Reports the default display's width in pixels and converts density-independent pixels to pixels
 * using the system display density.
 */
package main.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {
	public static int getScreenWidth(Context mContext) {
		int screenWidth = 0;
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		// Devices above API level 12 read the size into a Point; older ones fall back to the
		// display's width getter.
		if (Build.VERSION.SDK_INT > 12) {
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
		} else {
			screenWidth = display.getWidth(); // deprecated
		}

		return screenWidth;
	}
	
    /**
     * Uses the system resources' density, not the caller's context; the int cast truncates, so 3
     * dp at density 1.5 gives 4.5 and returns 4.
     */
    public static int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

}
