/*
 * Connects the IMTU description layout to an IMTUDescriptionActivity held as the viewmodel. The
 * checkbox mirrors viewmodel.showAgain in both directions, and the button calls
 * viewmodel.btnContinue() when clicked. Setters and invalidateAll record what changed as bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock and pushes values to the views. The listener and click paths skip their work when
 * the viewmodel is null, and the checkbox then falls back to unchecked.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;
import main.generated.callback.OnClickListener;

public class ActivityIMTUDescriptionBindingImpl extends ActivityIMTUDescriptionBinding implements main.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the logo is looked up by id, into slot 3 of the bindings array. Slots 0 to 2 (root,
        // checkbox, button) are filled by mapBindings from the layout's binding tags, which the
        // constructor then clears with setTag(null).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imtu_desc_curr_logo, 3);
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.Button mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback9;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener cbNeverAgainandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.showAgain
            boolean viewmodelShowAgain = cbNeverAgain.isChecked();
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            main.imtu.IMTUDescriptionActivity viewmodel = mViewmodel;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodel.showAgain = ((boolean) (viewmodelShowAgain));
            }
        }
    };

    public ActivityIMTUDescriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array, indexes 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityIMTUDescriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.ImageView) bindings[3]
            );
        this.cbNeverAgain.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new OnClickListener(this, 1);
        // Forces a first full pass, so the checkbox gets its value and both listeners are
        // installed.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than OR-ing them. Bit 0x2 alone still satisfies both
                // the 0x3 and 0x2 checks in executeBindings, so every binding reruns.
                mDirtyFlags = 0x2l;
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
        // 19 is the id this binding uses for the viewmodel variable. Any other id returns false
        // and changes nothing.
        if (19 == variableId) {
            setViewmodel((main.imtu.IMTUDescriptionActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable main.imtu.IMTUDescriptionActivity Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Sets only bit 0x1. Since 0x1 & 0x2 == 0, the next pass refreshes the checkbox but
            // does not reinstall the listeners.
            mDirtyFlags |= 0x1l;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change made during the pass sets fresh bits and
        // triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewmodelShowAgain = false;
        main.imtu.IMTUDescriptionActivity viewmodel = mViewmodel;

        // 0x3 means either the viewmodel changed or a full invalidate happened. Either one
        // requires re-reading showAgain.
        if ((dirtyFlags & 0x3l) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.showAgain
                    viewmodelShowAgain = viewmodel.showAgain;
                }
        }
        if ((dirtyFlags & 0x3l) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cbNeverAgain, viewmodelShowAgain);
        }
        // Listeners are attached only on a full invalidate (bit 0x2). They read mViewmodel at
        // event time, so they need no rewiring when the viewmodel changes.
        if ((dirtyFlags & 0x2l) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cbNeverAgain, (android.widget.CompoundButton.OnCheckedChangeListener)null, cbNeverAgainandroidCheckedAttrChanged);
            this.mboundView2.setOnClickListener(mCallback9);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewmodel != null
        boolean viewmodelJavaLangObjectNull = false;
        // viewmodel
        main.imtu.IMTUDescriptionActivity viewmodel = mViewmodel;

        // The viewmodel is read into a local once, so the null check and the call both use the
        // same reference.
        viewmodelJavaLangObjectNull = (viewmodel) != (null);
        if (viewmodelJavaLangObjectNull) {



            viewmodel.btnContinue();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
}
