package main.widgets;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Swipe-to-dismiss for list rows. A release more than half the list width from the touch-down
 * point reports the row position to the callback. This class neither animates nor removes the row.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
    private int mSlop;
    private VelocityTracker mVelocityTracker;
    private boolean mPaused;
    private ListView mListView;
    private OnDismissCallback mCallback;
    /**
     * 1 marks the width as not yet measured; see onTouch.
     */
    private int mViewWidth = 1;
    private boolean mSwiping;
    private int mDownPosition;
    private View mDownView;
    private float mDownX;
    float mDownY = 0;

    /**
     * The callback interface used by {@link SwipeDismissListViewTouchListener}
     * to inform its client about a dismissed list item position.
     */
    public interface OnDismissCallback {
        /**
         * Called when the user has swiped a list item far enough to dismiss it.
         *
         * @param listView The originating {@link ListView}.
         * @param position The position of the swiped item.
         */
        void onDismiss(ListView listView, int position);
    }

    /**
     * Constructs a new swipe-to-dismiss touch listener for the given list view.
     *
     * @param listView The list view whose items should be dismissable.
     * @param callback The callback to trigger when the user has swiped an
     *                 item far enough to dismiss it.
     */
    public SwipeDismissListViewTouchListener(ListView listView,
                                             OnDismissCallback callback) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        // Five times the system slop, so a little sideways drift during a vertical scroll does not
        // start a swipe. With a system slop of 8 px, a swipe starts past 40 px.
        mSlop = vc.getScaledTouchSlop() * 5;
        int mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        int mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        int mAnimationTime = listView.getContext().getResources()
                .getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallback = callback;
    }

    /**
     * Enables or disables (pauses or resumes) watching for swipe-to-dismiss
     * gestures.
     *
     * @param enabled Whether or not to watch for gestures.
     */
    public void setEnabled(boolean enabled) {
        mPaused = !enabled;
    }

    /**
     * Returns an {@link AbsListView.OnScrollListener} to be added to the
     * {@link ListView} using
     * {@link ListView#setOnScrollListener(AbsListView.OnScrollListener)}. This
     * pauses this {@link SwipeDismissListViewTouchListener} while the list is
     * being touch-scrolled.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView,
                                             int scrollState) {
                // Paused while the list is touch-scrolled, and resumed when it goes idle or
                // flings.
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        };
    }

    class PendingDismissData implements Comparable<PendingDismissData> {
        public int position;
        public View view;

        public PendingDismissData(int position, View view) {
            this.position = position;
            this.view = view;
        }

        @Override
        public int compareTo(PendingDismissData other) {
            // Sort by descending position
            return other.position - position;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The list has no width until it is laid out, so the width is read on a touch after that.
        // Values below 2 count as unmeasured.
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                // While paused, DOWN is left to the list so it scrolls normally.
                if (mPaused) {
                    return false;
                }

                // Find the child view that was touched (perform a hit test)
                Rect rect = new Rect();
                int childCount = mListView.getChildCount();
                int[] listViewCoordinates = new int[2];
                mListView.getLocationOnScreen(listViewCoordinates);
                // Raw screen coordinates minus the list's screen origin give list-local
                // coordinates, the same space as the children's hit rects.
                int x = (int) motionEvent.getRawX()
                        - listViewCoordinates[0];
                int y = (int) motionEvent.getRawY()
                        - listViewCoordinates[1];
                View child;
                for (int i = 0; i < childCount; i++) {
                    child = mListView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        mDownView = child;
                        break;
                    }
                }

                if (mDownView != null) {
                    mDownX = motionEvent.getRawX();
                    mDownY = motionEvent.getRawY();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(motionEvent);
                }
                // The touched view still receives DOWN so it can show its pressed state. Returning
                // true keeps the following events coming here.
                view.onTouchEvent(motionEvent);
                return true;

            case MotionEvent.ACTION_UP:

                // No row was hit on DOWN, so there is no gesture to finish.
                if (mVelocityTracker == null) {
                    break;
                }

                float deltaX = motionEvent.getRawX() - mDownX;
                mVelocityTracker.addMovement(motionEvent);
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = Math.abs(mVelocityTracker.getXVelocity());
                float velocityY = Math.abs(mVelocityTracker.getYVelocity());
                boolean dismiss = false;
                // Only distance decides, and direction does not matter. With a 1080 px wide list,
                // |deltaX| must exceed 540 px.
                if (Math.abs(deltaX) > mViewWidth / 2) {
                    dismiss = true;
                }
                if (dismiss) {
                    // dismiss
                    mCallback.onDismiss(mListView, mDownPosition);
                }
                // Clears the gesture so the next DOWN starts fresh.
                mVelocityTracker = null;
                mDownX = 0;
                mDownView = null;
                mDownPosition = ListView.INVALID_POSITION;
                mSwiping = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                }
                mVelocityTracker = null;
                mDownX = 0;
                mDownView = null;
                mDownPosition = ListView.INVALID_POSITION;
                mSwiping = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                if (mVelocityTracker == null || mPaused) {
                    break;
                }

                mVelocityTracker.addMovement(motionEvent);
                float deltaX2 = motionEvent.getRawX() - mDownX;

                // When the finger has moved vertically by more than the row height, this move is
                // left to the list's own scrolling.
                float deltaY = Math.abs(motionEvent.getRawY() - mDownY);
                boolean isVerticalySwipe = deltaY > mDownView.getHeight();
                if (isVerticalySwipe) {
                    // leave vertical movement to the list's own scrolling
                    break;
                }
                // Past the slop the gesture becomes a swipe. Parents may no longer intercept, and
                // the list gets a CANCEL so it drops the pressed state and does not treat the
                // touch as a click.
                if (Math.abs(deltaX2) > mSlop) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);

                    // Cancel ListView's touch (un-highlighting the item)
                    MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
                    // Keeps the pointer index bits of the original action on the CANCEL.
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    mListView.onTouchEvent(cancelEvent);
                }
                // From here until UP, moves are consumed so the list does not scroll.
                if (mSwiping) {
                    return true;
                }
            }
        }
        return false;
    }
}
