/*
 * Layout that keeps a card shape by making its width 1.66 times its measured height, capped at the
 * width it was measured to.
 */
package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import main.R;

public class EnterCard extends RelativeLayout {
    View rootView;
    public EnterCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.enter_card_layout, this, true);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        double imageWidth = (rootView.getMeasuredHeight()) * 1.66;
        //if image width is larger than the set width
        if (imageWidth >= rootView.getMeasuredWidth())
            imageWidth = rootView.getMeasuredWidth();
        // rootView is this layout itself. Example: a height of 100 gives a width of 166, but a
        // measured width of 150 caps it at 150. The new params replace the ones set by the parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) imageWidth, rootView.getMeasuredHeight());
        rootView.setLayoutParams(layoutParams);
    }
}
