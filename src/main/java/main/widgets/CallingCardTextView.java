/*
 * Text view whose font is loaded from bundled asset files: the regular face by default, or a bold
 * or semi-bold face chosen by the "typeFace" layout attribute. A flag records whether the current
 * face counts as bold.
 */
package main.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CallingCardTextView extends AppCompatTextView {
    Context context;
    boolean isBold = false, isItalic = false;
    public CallingCardTextView(Context context) {
        super(context);
        this.context = context;
        setNormal();
    }

    public CallingCardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;        
        // The attribute is read with a null namespace, so it is written without a prefix. When it
        // is absent, no asset font is applied and the view keeps its inherited typeface; any other
        // value falls back to the regular face.
        String typeFace = attrs.getAttributeValue(null, "typeFace");
        if (typeFace != null){
           if (typeFace.equalsIgnoreCase("bold"))
               setBold();
            else if (typeFace.equalsIgnoreCase("semi-bold"))
               setSemiBold();
           else
               setNormal();
        }
    }

    public boolean isBold(){
       return isBold;
    }

    public boolean isItalic(){
        return  isItalic;
    }

    public void setNormal(){
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        isBold = false;
    }

    public void setBold(){
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));
        isBold = true;
    }

    public void setSemiBold(){
        isBold = true;
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));
    }
}
