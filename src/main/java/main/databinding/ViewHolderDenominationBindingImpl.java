/*
 * Binds one denomination cell: the text shows the formatted denomination, the background and text
 * color switch between selected and unselected styles, and a tap on the root passes the stored
 * position to the callback. Setters set bits 0x1 (isSelected), 0x2 (denomination), 0x4 (pos) and
 * 0x8 (callback), and invalidateAll sets 0x10. executeBindings tests only 0x11, 0x12 and 0x10, so
 * a new pos or callback changes no view and is read only when a click arrives.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import main.R;

public class ViewHolderDenominationBindingImpl extends ViewHolderDenominationBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback10;

    public ViewHolderDenominationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 2 means index 0 is the root RelativeLayout and index 1 is the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ViewHolderDenominationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new main.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 matches every mask in executeBindings (for example 0x10 & 0x12 = 0x10), so
                // a full pass restyles the cell, sets its text and attaches the click listener.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A value of the wrong type throws ClassCastException at the cast, and an unknown id
        // returns false.
        if (7 == variableId) {
            setIsSelected((java.lang.Boolean) variable);
        }
        else if (5 == variableId) {
            setDenomination((main.objects.TopUpAmountDetail) variable);
        }
        else if (12 == variableId) {
            setPos((java.lang.Integer) variable);
        }
        else if (2 == variableId) {
            setCallback((main.payment.DenominationsAdapter.SelectCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsSelected(@Nullable java.lang.Boolean IsSelected) {
        this.mIsSelected = IsSelected;
        // No equality check is made, so setting the same value again still sets the bit and
        // triggers a rebind.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setDenomination(@Nullable main.objects.TopUpAmountDetail Denomination) {
        this.mDenomination = Denomination;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setPos(@Nullable java.lang.Integer Pos) {
        this.mPos = Pos;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable main.payment.DenominationsAdapter.SelectCallback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This always returns false with zero local fields, so a TopUpAmountDetail changed in
        // place keeps its old text until setDenomination is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock keeps values set by setters during the bind
        // from being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isSelectedBoolean = false;
        main.objects.TopUpAmountDetail denomination = mDenomination;
        java.lang.String denominationDenominationFormatted = null;
        java.lang.Boolean isSelected = mIsSelected;
        int isSelectedTextColor = 0;
        int isSelectedBackground = 0;

        // safeUnbox turns a null isSelected into false, so a cell with no selection value is
        // styled as unselected. The text color is resolved through mboundView1's resources.
        // Example: isSelected = TRUE gives rounded_rectangle_primary and white text.
        if ((dirtyFlags & 0x11L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(isSelected)
                isSelectedBoolean = ViewDataBinding.safeUnbox(isSelected);
                if((dirtyFlags & 0x11L) != 0) {
                    if(isSelectedBoolean) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }


                // read isSelected ? R.color.white : R.color.dark_gray_almost_black_but_not_black
                isSelectedTextColor = getColorFromResource(mboundView1, ((isSelectedBoolean) ? (R.color.white) : (R.color.dark_gray_almost_black_but_not_black)));
                // read isSelected ? R.drawable.rounded_rectangle_primary : R.drawable.rounded_rectangle_transparent
                isSelectedBackground = ((isSelectedBoolean) ? (R.drawable.rounded_rectangle_primary) : (R.drawable.rounded_rectangle_transparent));
        }
        // A null denomination leaves the text null.
        if ((dirtyFlags & 0x12L) != 0) {

                if (denomination != null) {
                    // read denomination.denominationFormatted
                    denominationDenominationFormatted = denomination.getDenominationFormatted();
                }
        }

        // The listener is attached only on a full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

                this.mboundView0.setOnClickListener(mCallback10);
        }
        if ((dirtyFlags & 0x12L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, denominationDenominationFormatted);
        }
        // The background takes a drawable resource id, while the text color takes the already
        // resolved color int.
        if ((dirtyFlags & 0x11L) != 0) {

                this.mboundView0.setBackgroundResource(isSelectedBackground);
                this.mboundView1.setTextColor(isSelectedTextColor);
        }
    }

    /**
     * callback and pos are read once. A null callback makes the tap do nothing, and pos is passed
     * as is, possibly null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        main.payment.DenominationsAdapter.SelectCallback callback = mCallback;
        java.lang.Integer pos = mPos;
        boolean callbackJavaLangObjectNull = false;


        // callback != null
        callbackJavaLangObjectNull = (callback) != (null);
        if (callbackJavaLangObjectNull) {

            callback.setSelected(pos);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
