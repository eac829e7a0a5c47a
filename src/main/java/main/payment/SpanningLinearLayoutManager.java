package main.payment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout whose items share the list's length equally, so a few denominations fill one row
 * instead of bunching at its start. Each item's size along the orientation is set before it is
 * measured; while the list has no size yet, items keep their own.
 */
public class SpanningLinearLayoutManager extends LinearLayoutManager {

    public SpanningLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (getItemCount() > 0) {
            if (getOrientation() == HORIZONTAL) {
                int space = getWidth() - getPaddingLeft() - getPaddingRight();
                if (space > 0) {
                    lp.width = Math.max(0, space / getItemCount() - lp.leftMargin - lp.rightMargin);
                }
            } else {
                int space = getHeight() - getPaddingTop() - getPaddingBottom();
                if (space > 0) {
                    lp.height = Math.max(0, space / getItemCount() - lp.topMargin - lp.bottomMargin);
                }
            }
        }
        super.measureChildWithMargins(child, widthUsed, heightUsed);
    }
}
