package main.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import main.R;

public class Card extends FrameLayout {
    Context context;
    View rootView;
    ImageView cardImage;
    private TextView credit, pan ;
    /**
     * Width-to-height ratio of the card image, so a height of 100 px asks for a width of 166 px.
     */
    double cardAspect = 1.66;

    public Card(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.card, this, true);
        credit = (TextView)findViewById(R.id.credit);
        pan = (TextView)findViewById(R.id.pan);
        //setting values obtained through attrs
        if(attrs != null) {
            //hide credit text unless the "credit" attribute is set
            if(!attrs.getAttributeBooleanValue(null, "credit", false))
                credit.setVisibility(View.INVISIBLE);
            //hiding phone number according to the "hidePhone" attribute
            if(attrs.getAttributeBooleanValue(null, "hidePhone", false)) {
                setPhoneNumberVisibility(View.INVISIBLE);
            }
            //setting visibility card number
            if(attrs.getAttributeBooleanValue(null, "hideCardNumber", false)) {
                // GONE removes the card number from the layout, while a hidden credit keeps its
                // space.
                setCardNumberVisibility(View.GONE);
            }
        }
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the measured height and is capped at the measured width. For example,
        // height 200 and width 300 gives 332, which is capped to 300.
        double imageWidth = (rootView.getMeasuredHeight()) * cardAspect;
        //if image width is larger than the set width
        if(imageWidth >= rootView.getMeasuredWidth())
            imageWidth = rootView.getMeasuredWidth();

        // rootView is this Card itself, because inflate with attachToRoot returns the root. It is
        // measured again at the new size, so the parent's layout params stay as they are.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int)imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(rootView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    public void setPhone(String phone){
    }

    public void setPhoneNumberVisibility(int visibility){
    }

    public void setCardNumberVisibility(int visibility){
        this.pan.setVisibility(visibility);
    }

    public void setCredit(String credit) {
        this.credit.setText(credit);
    }

    public void setCard(String pan) {
        this.pan.setText(pan);
    }

    public void setExpiry(String expiry) {
    }

    public void hideCredit(){
        credit.setVisibility(View.INVISIBLE);
    }
}
