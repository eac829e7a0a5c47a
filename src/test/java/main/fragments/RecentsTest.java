/*
 * Adds two paid outgoing calls through CallingCardData, opens the recents tab and works through
 * it: the call-back button, a swipe that reveals the delete label, and clear-all with its
 * confirmation dialog. A second test clears an empty list. swipe() builds the touch gesture the
 * list reacts to.
 */
package main.fragments;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import device.DeviceContacts;

import java.util.Arrays;

import main.AppHost;
import main.R;
import main.data.CallingCardData;
import main.enums.Direction;
import main.enums.RecentCallStatus;
import main.enums.RecentCallType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The recents tab. */
@RunWith(RobolectricTestRunner.class)
public class RecentsTest extends TabTestBase {

    @Test
    public void recentCallsShowCallBackSwipeToDeleteAndClearAll() {
        DeviceContacts.add("Ann Lee", "07700 900123");
        CallingCardData calls = new CallingCardData(AppHost.app());
        long now = System.currentTimeMillis();
        // One minute older, and its number is Ann Lee's in international form, so the row shows
        // her name.
        calls.createRecentCall(now - 60000, "+447700900123", RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CONNECTED, "65");
        calls.createRecentCall(now, "+33612345678", RecentCallType.PAID, Direction.OUTGOING, RecentCallStatus.CONNECTED, "30");
        openTab(R.id.recentsTab);
        ListView list = main.findViewById(R.id.recents_list);
        // Newest call first; the number with no matching contact is shown as dialled.
        assertEquals(Arrays.asList("+33612345678", "Ann Lee"), rows(list, R.id.destination));

        // Row 1 is Ann's call; its type icon calls back through the access number rather than her
        // own.
        tap(list.getChildAt(1).findViewById(R.id.typeIconButton));
        assertEquals(Intent.ACTION_CALL, lastOutside().getAction());
        assertEquals(ACCESS_NUMBER_CALL, lastOutside().getDataString());

        // Swiping row 0 uncovers its delete label; tapping the label removes the +33 call.
        swipe(list, 0);
        tap(list.getChildAt(0).findViewById(R.id.deleteLabel));
        assertEquals(Arrays.asList("Ann Lee"), rows(list, R.id.destination));

        tap(main.findViewById(R.id.txt_clear));
        // Clear all asks first; only the positive button empties the list, and settle lets the
        // removal finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void clearingNoCallsOnlySaysThereIsNothingToDelete() {
        openTab(R.id.recentsTab);
        tap(main.findViewById(R.id.txt_clear));
        // With no calls the confirmation is skipped and only a toast appears.
        assertEquals(AppHost.app().getString(R.string.nothing_delete), ShadowToast.getTextOfLatestToast());
    }

    /** Drags the row across the whole list, as a finger would. */
    private void swipe(ListView list, int position) {
        // Only rows the list has laid out are children, so position counts from the first visible
        // row.
        View row = list.getChildAt(position);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // y is the row's vertical middle on screen: the list's top on screen, plus the row's
        // offset in the list, plus half its height.
        float y = at[1] + row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Down one pixel inside the left edge, up one pixel inside the right edge 100 ms later: a
        // single fast horizontal drag with no move events between.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, at[0] + list.getWidth() - 1, y, 0));
        // Pending work from the gesture runs before the caller looks for the delete label.
        host.settle();
    }
}
