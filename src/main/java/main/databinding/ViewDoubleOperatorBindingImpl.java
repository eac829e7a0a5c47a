/*
 * Binds a two-slot operator picker: each slot shows either the operator's logo image or its name
 * text, the second slot is hidden when no second operator is set, and tapping a slot passes that
 * slot's operator to the activity's selectOperator. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views whose inputs changed. Bits 0x1, 0x2 and 0x4 stand for operator1,
 * imtua and operator2, and 0x8 for a full invalidation, which is also the only case that attaches
 * click listeners. Clicks read the fields when they arrive, so new values need no rebind to reach
 * them.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ViewDoubleOperatorBindingImpl extends ViewDoubleOperatorBinding implements main.generated.callback.OnClickListener.Listener {

    /**
     * Null means the layout has no included layouts and no views mapped by id alone, so
     * mapBindings fills the bindings array only from the tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 and mboundView4 are the clickable containers of the two slots, and mboundView2
     * and mboundView5 are the name texts shown in place of a logo.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Ids 1 and 2 are the sourceId values matched in _internalCallbackOnClick, where id 1 picks
     * operator1 and id 2 picks operator2, so changing an id here means changing that switch too.
     */
    private final android.view.View.OnClickListener mCallback1;

    public ViewDoubleOperatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 7 sizes the bindings array to indexes 0 to 6. Indexes 3 and 6 are the two logo
        // ImageViews handed to the superclass, and the rest go into the mboundView fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewDoubleOperatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[6]
            );
        // Each tag is cleared once its view has been taken from bindings, and setRootTag then
        // marks the root with this binding.
        this.imgLogoO1.setTag(null);
        this.imgLogoO2.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new main.generated.callback.OnClickListener(this, 2);
        mCallback1 = new main.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any pending bits are replaced by 0x8. That
                // value still matches the masks 0x9 and 0xc (for example 0x8 & 0x9 = 0x8), so both
                // slots and the listeners are rebound.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending while any bit is set. executeBindings zeroes the field, and the
            // field also starts non-zero, so a new binding reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Numeric ids map to the three setters. A value of the wrong type throws
        // ClassCastException at the cast, and an unknown id returns false without changing
        // anything.
        if (9 == variableId) {
            setOperator1((main.imtu.Operator) variable);
        }
        else if (6 == variableId) {
            setImtua((main.imtu.IMTUActivity) variable);
        }
        else if (10 == variableId) {
            setOperator2((main.imtu.Operator) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOperator1(@Nullable main.imtu.Operator Operator1) {
        this.mOperator1 = Operator1;
        // The bit is set under the same lock that executeBindings uses to take and clear the
        // flags, so a set racing a bind is either included in it or left for the next pass.
        // notifyPropertyChanged reuses the id 9 from setVariable.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setImtua(@Nullable main.imtu.IMTUActivity Imtua) {
        this.mImtua = Imtua;
        synchronized(this) {
            // 0x2 matches neither mask 0x9 nor 0xc, so a new imtua changes no view; it is read
            // only when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setOperator2(@Nullable main.imtu.Operator Operator2) {
        this.mOperator2 = Operator2;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This always returns false and the superclass is given zero local fields, so changes made
        // inside an Operator after it is set do not refresh the views until a setter or
        // invalidateAll runs again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock lets setters called during the bind leave
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        main.imtu.Operator operator1 = mOperator1;
        main.imtu.Operator operator2 = mOperator2;
        java.lang.String operator1Logo = null;
        java.lang.String operator1Name = null;
        java.lang.String operator2Logo = null;
        java.lang.String operator2Name = null;
        java.lang.String operator1CheckedLogo = null;
        boolean operator1NotNull = false;
        boolean operator2NotNull = false;
        boolean operator2Null = false;
        boolean operator1LogoNotNull = false;
        boolean operator2LogoNotNull = false;
        boolean operator1LogoNotEmpty = false;
        boolean operator2LogoNotEmpty = false;
        boolean operator1HasImg = false;
        boolean operator2HasImg = false;
        int operator2NullViewINVISIBLEViewVISIBLE = 0;
        int operator1HasImgViewVISIBLEViewINVISIBLE = 0;
        int operator1HasImgViewINVISIBLEViewVISIBLE = 0;
        int operator2HasImgViewVISIBLEViewINVISIBLE = 0;
        int operator2HasImgViewINVISIBLEViewVISIBLE = 0;

        // Mask 0x9 is operator1's bit or the full-invalidation bit, and every operator1 step below
        // uses it.
        if ((dirtyFlags & 0x9L) != 0) {

                // read operator1 != null
                operator1NotNull = operator1 != null;
            // Bits above 0x8 are set only in this local copy to steer later steps. Here 0x80000
            // records that operator1 is non-null, which enables its logo null check further down.
            if((dirtyFlags & 0x9L) != 0) {
                if(operator1NotNull) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }

                if (operator1 != null) {
                    // read operator1.logo
                    operator1Logo = operator1.getLogo();
                    // read operator1.name
                    operator1Name = operator1.getName();
                }
        }
        // Mask 0xc is operator2's bit or the full-invalidation bit.
        if ((dirtyFlags & 0xcL) != 0) {

                if (operator2 != null) {
                    // read operator2.name
                    operator2Name = operator2.getName();
                    // read operator2.logo
                    operator2Logo = operator2.getLogo();
                }

                // read operator2 == null
                operator2Null = operator2 == null;
                // read operator2 != null
                operator2NotNull = operator2 != null;
            if((dirtyFlags & 0xcL) != 0) {
                if(operator2Null) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            // 0x800 records that operator2 is non-null and gates its logo null check below. The
            // slot container's visibility is INVISIBLE only when operator2 is null.
            if((dirtyFlags & 0xcL) != 0) {
                if(operator2NotNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // read operator2 == null ? View.INVISIBLE : View.VISIBLE
                operator2NullViewINVISIBLEViewVISIBLE = ((operator2Null) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }

        if((dirtyFlags & 0x800L) != 0) {
                // read operator2.logo != null
                operator2LogoNotNull = operator2Logo != null;
        }
        if((dirtyFlags & 0x80000L) != 0) {
                if (operator1 != null) {
                    // read operator1.logo
                    operator1CheckedLogo = operator1.getLogo();
                }
                // read operator1.logo != null
                operator1LogoNotNull = operator1CheckedLogo != null;
        }
        // The logo checks form a chain in which each step runs only if the one before passed, and
        // is otherwise forced to false: non-null operator, non-null logo (0x200), non-empty logo
        // (0x20), then hasImg(). For operator2 = null, operator2LogoNotNull is false, 0x100 is
        // set, and neither the emptiness check nor hasImg() runs.
        if((dirtyFlags & 0xcL) != 0) {
                // read operator2 != null ? operator2.logo != null : false
                operator2LogoNotNull = ((operator2NotNull) ? (operator2LogoNotNull) : (false));
            if(operator2LogoNotNull) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
        }
        // This is the same chain for operator1, with 0x200000 gating the emptiness check and
        // 0x800000 gating hasImg().
        if((dirtyFlags & 0x9L) != 0) {
                // read operator1 != null ? operator1.logo != null : false
                operator1LogoNotNull = ((operator1NotNull) ? (operator1LogoNotNull) : (false));
            if(operator1LogoNotNull) {
                    dirtyFlags |= 0x200000L;
            }
            else {
                    dirtyFlags |= 0x100000L;
            }
        }
        // The logo is read again from operator1. The null branch of the emptiness test cannot
        // apply here, because 0x200000 is set only after the logo was found non-null.
        if((dirtyFlags & 0x200000L) != 0) {
                if (operator1 != null) {
                    // read operator1.logo
                    operator1CheckedLogo = operator1.getLogo();
                }
                // read !operator1.logo.empty
                operator1LogoNotEmpty = !(operator1CheckedLogo != null ? operator1CheckedLogo.isEmpty() : false);
        }
        if((dirtyFlags & 0x200L) != 0) {
                // read !operator2.logo.empty
                operator2LogoNotEmpty = !(operator2Logo != null ? operator2Logo.isEmpty() : false);
        }
        if((dirtyFlags & 0xcL) != 0) {
                // read operator2.logo != null ? !operator2.logo.empty : false
                operator2LogoNotEmpty = ((operator2LogoNotNull) ? (operator2LogoNotEmpty) : (false));
            if(operator2LogoNotEmpty) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
        if((dirtyFlags & 0x9L) != 0) {
                // read operator1.logo != null ? !operator1.logo.empty : false
                operator1LogoNotEmpty = ((operator1LogoNotNull) ? (operator1LogoNotEmpty) : (false));
            if(operator1LogoNotEmpty) {
                    dirtyFlags |= 0x800000L;
            }
            else {
                    dirtyFlags |= 0x400000L;
            }
        }
        if((dirtyFlags & 0x800000L) != 0) {
                if (operator1 != null) {
                    // read operator1.hasImg()
                    operator1HasImg = operator1.hasImg();
                }
        }
        if((dirtyFlags & 0x20L) != 0) {
                if (operator2 != null) {
                    // read operator2.hasImg()
                    operator2HasImg = operator2.hasImg();
                }
        }
        // Example: an operator2 with a non-empty logo whose hasImg() returns true gives the image
        // VISIBLE and the name INVISIBLE. An empty logo string stops the chain, so hasImg() is
        // never called, and the name is shown while the image is INVISIBLE, which keeps its space
        // in the layout.
        if((dirtyFlags & 0xcL) != 0) {
                // read !operator2.logo.empty ? operator2.hasImg() : false
                operator2HasImg = ((operator2LogoNotEmpty) ? (operator2HasImg) : (false));
            if(operator2HasImg) {
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x10000L;
            }

                // read operator2.hasImg() ? View.VISIBLE : View.INVISIBLE
                operator2HasImgViewVISIBLEViewINVISIBLE = ((operator2HasImg) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read operator2.hasImg() ? View.INVISIBLE : View.VISIBLE
                operator2HasImgViewINVISIBLEViewVISIBLE = ((operator2HasImg) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // Operator1's visibilities follow the same rule, with the image and the name text always
        // taking opposite states.
        if((dirtyFlags & 0x9L) != 0) {
                // read !operator1.logo.empty ? operator1.hasImg() : false
                operator1HasImg = ((operator1LogoNotEmpty) ? (operator1HasImg) : (false));
            if(operator1HasImg) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x2000000L;
            }
            else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x1000000L;
            }

                // read operator1.hasImg() ? View.VISIBLE : View.INVISIBLE
                operator1HasImgViewVISIBLEViewINVISIBLE = ((operator1HasImg) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // read operator1.hasImg() ? View.INVISIBLE : View.VISIBLE
                operator1HasImgViewINVISIBLEViewVISIBLE = ((operator1HasImg) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }

        // operator1Logo and operator1Name stay null when operator1 is null, yet they are still
        // passed to loadImage and setText. loadImage also runs while the image is hidden.
        if ((dirtyFlags & 0x9L) != 0) {

                this.imgLogoO1.setVisibility(operator1HasImgViewVISIBLEViewINVISIBLE);
                main.imtu.IMTUActivity.loadImage(this.imgLogoO1, operator1Logo);
                this.mboundView2.setVisibility(operator1HasImgViewINVISIBLEViewVISIBLE);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, operator1Name);
        }
        // The container mboundView4 hides the second slot's clickable area when operator2 is null,
        // separately from the image-or-name choice.
        if ((dirtyFlags & 0xcL) != 0) {

                this.imgLogoO2.setVisibility(operator2HasImgViewVISIBLEViewINVISIBLE);
                main.imtu.IMTUActivity.loadImage(this.imgLogoO2, operator2Logo);
                this.mboundView4.setVisibility(operator2NullViewINVISIBLEViewVISIBLE);
                this.mboundView5.setVisibility(operator2HasImgViewINVISIBLEViewVISIBLE);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, operator2Name);
        }
        // Listeners are attached only on a full invalidation. Ordinary setters never reattach
        // them, since the callbacks read the current fields when clicked.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView4.setOnClickListener(mCallback2);
        }
    }

    /**
     * The three fields are copied once, giving one consistent set of values for this click. A null
     * imtua makes the click do nothing, while a null operator is still passed on. Source ids other
     * than 1 and 2 are ignored.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        main.imtu.IMTUActivity imtua = mImtua;
        main.imtu.Operator operator2 = mOperator2;
        main.imtu.Operator operator1 = mOperator1;
        boolean imtuaJavaLangObjectNull = false;


        switch(sourceId) {
            case 2: {
                // imtua != null
                imtuaJavaLangObjectNull = (imtua) != (null);
                if (imtuaJavaLangObjectNull) {

                    imtua.selectOperator(operator2);
                }
                break;
            }
            case 1: {
                // imtua != null
                imtuaJavaLangObjectNull = (imtua) != (null);
                if (imtuaJavaLangObjectNull) {

                    imtua.selectOperator(operator1);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
