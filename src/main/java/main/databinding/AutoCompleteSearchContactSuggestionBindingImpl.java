/*
 * Fills a contact-suggestion row from a SuggestionNumber and a Context. Setters record dirty bits
 * (0x1 for data, 0x2 for context, 0x4 for a full refresh) and request a rebind. executeBindings
 * takes and clears those bits, reads each field of data once, and derives visibility from whether
 * numberClean is null. Text, avatar and visibility are written when data changes or on a full
 * refresh. The country icon needs both the number and the context, so it is reloaded when either
 * one changes.
 */
package main.databinding;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.objects.SuggestionNumber;

public class AutoCompleteSearchContactSuggestionBindingImpl extends AutoCompleteSearchContactSuggestionBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout containerLayout;

    public AutoCompleteSearchContactSuggestionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewsWithIds));
    }
    private AutoCompleteSearchContactSuggestionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the parent constructor's parameters: avatar 1, country 5, name 2,
        // number 4, type 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.imgAvatar.setTag(null);
        this.imgCountry.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.txtName.setTag(null);
        this.txtNumber.setTag(null);
        this.txtType.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending bits with the full-refresh bit, which both masks 0x5 and
                // 0x7 contain.
                mDirtyFlags = 0x4L;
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
        // Ids 4 and 3 route to setData and setContext; any other id leaves the binding unchanged
        // and returns false.
        if (4 == variableId) {
            setData((SuggestionNumber) variable);
        }
        else if (3 == variableId) {
            setContext((android.content.Context) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable SuggestionNumber Data) {
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setContext(@Nullable Context Context) {
        // Bit 0x2 appears only in mask 0x7, so a new context reloads the country icon but rewrites
        // no text.
        this.mContext = Context;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SuggestionNumber data = mData;
        int imgAvatarViewGONEViewVISIBLE = 0;
        int txtNumberViewGONEViewVISIBLE = 0;
        java.lang.String dataType = null;
        java.lang.String dataAvatarUrl = null;
        android.content.Context context = mContext;
        int txtTypeViewGONEViewVISIBLE = 0;
        java.lang.String dataName = null;

        int countryIcon = 0;
        java.lang.String dataNumberClean = null;

        boolean dataNumberCleanNull = false;

        java.lang.String dataNumber = null;

        if ((dirtyFlags & 0x7L) != 0) {

                // With null data every string stays null, so numberClean counts as null and the
                // row collapses: the avatar becomes GONE, and the number and type become
                // INVISIBLE.
                if (data != null) {
                    // read data.name
                    dataName = data.getName();
                    // read data.avatarUrl
                    dataAvatarUrl = data.getAvatarUrl();
                    // read data.type
                    dataType = data.getType();
                    // read data.numberClean
                    dataNumberClean = data.getNumberClean();
                    // read data.number
                    dataNumber = data.getNumber();
                }


                // read data.numberClean == null
                dataNumberCleanNull = (dataNumberClean) == (null);
            if((dirtyFlags & 0x5L) != 0) {
                if(dataNumberCleanNull) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
                // read data.numberClean == null ? View.GONE : View.VISIBLE
                imgAvatarViewGONEViewVISIBLE = ((dataNumberCleanNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read data.numberClean == null ? View.INVISIBLE : View.VISIBLE
                txtNumberViewGONEViewVISIBLE = ((dataNumberCleanNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                // read data.numberClean == null ? View.INVISIBLE : View.VISIBLE
                txtTypeViewGONEViewVISIBLE = ((dataNumberCleanNull) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));


                // read TransferCreditUtils.getIconForNumber(context, data.number)
                countryIcon = main.imtu.TransferCreditUtils.getIconForNumber(context, dataNumber);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // The image load runs before visibility is applied, whether the avatar ends up shown
            // or hidden.
            main.imtu.TransferCreditUtils.loadImage(this.imgAvatar, dataAvatarUrl);
            this.imgAvatar.setVisibility(imgAvatarViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, dataName);
            this.txtNumber.setVisibility(txtNumberViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtNumber, dataNumberClean);
            this.txtType.setVisibility(txtTypeViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtType, dataType);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Also runs on a context-only change, where the data block above is skipped;
            // countryIcon is the int returned by getIconForNumber.
            main.imtu.TransferCreditUtils.loadImage(this.imgCountry, countryIcon);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
