/*
 * Binds a ProductGroup object to a layout made of a LinearLayout root, a TextView and a
 * RecyclerView, and shows the group's product type in the TextView. setProdGrp, or setVariable
 * with id 13, stores the group, sets a dirty bit and calls requestRebind. executeBindings later
 * reads and clears the bits under the object's lock and pushes the text. The RecyclerView is
 * handed to the superclass and is not filled here. mDirtyFlags is shared between the setters and
 * executeBindings, so every read and write of it is synchronized.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;

public class ViewImtuProductGroupBindingImpl extends ViewImtuProductGroupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the RecyclerView is looked up by id, and it is placed at index 2 of the bindings
        // array, which matches the cast in the private constructor.
        sViewsWithIds.put(R.id.rcv_imtu_products, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ViewImtuProductGroupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 3 views: index 0 is the root LinearLayout, index 1 the
        // TextView and index 2 the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewImtuProductGroupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1 (0x2), which has no variable of its own. Because executeBindings
                // tests 0x3, this forces the text to be applied again, as null if no group is
                // stored.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the all-ones starting value, counts as a pending rebind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for id 13; any other id changes nothing and reports false.
        boolean variableSet = true;
        // 13 is the binding id of the ProdGrp variable
        if (13 == variableId) {
            setProdGrp((main.imtu.IMTUProductsApiResponse.ProductGroup) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProdGrp(@Nullable main.imtu.IMTUProductsApiResponse.ProductGroup ProdGrp) {
        // The field is written outside the lock, and only the dirty bit is set inside it.
        this.mProdGrp = ProdGrp;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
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
            // Copying and resetting under the lock means a setter that runs during binding leaves
            // a fresh bit for the next pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        main.imtu.IMTUProductsApiResponse.ProductGroup prodGrp = mProdGrp;
        java.lang.String prodGrpProductType = null;
        // Mask 0x3 matches either the ProdGrp bit or the invalidate bit. For example, after
        // construction the flags are 0x2, 0x2 & 0x3 is nonzero, and the text is set from the
        // stored group, or to null if there is none.
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                if (prodGrp != null) {
                    // read prodGrp.productType
                    prodGrpProductType = prodGrp.getProductType();
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, prodGrpProductType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ProdGrp
        flag 1 (0x2L): null
    flag mapping end*/
}
