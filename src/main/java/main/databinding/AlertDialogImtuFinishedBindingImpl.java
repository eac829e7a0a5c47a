/*
 * Binds the finished-transfer dialog layout to five variables (success, pin, share, text and
 * title) and pushes their values into its views. Each setter stores its value, sets its own dirty
 * bit under the object lock, announces the change and asks for a rebind. executeBindings later
 * takes and clears all the bits at once and updates only the views whose mask meets them. Bit 0x20
 * stands for a full refresh and is part of every mask, so the constructor's call to invalidateAll
 * makes the first pass write every view.
 */
package main.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import main.R;

public class AlertDialogImtuFinishedBindingImpl extends AlertDialogImtuFinishedBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        // These two views are found by id rather than by binding tag, and land at slots 6 and 7 of
        // the eight-slot array the constructor builds.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.ll_container, 6);
        viewsWithIds.put(R.id.btn_done, 7);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout containerLayout;
    @NonNull
    private final android.widget.TextView messageView;
    @NonNull
    private final android.widget.TextView pinView;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.ImageView statusIcon;

    public AlertDialogImtuFinishedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated hierarchy into an eight-element array indexed by binding slot, then
        // hands that array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }
    private AlertDialogImtuFinishedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            );
        // Each tagged view has its binding tag cleared once mapping has located it; every field
        // must be assigned before its own setTag call.
        this.btnShare.setTag(null);
        this.containerLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.messageView = (android.widget.TextView) bindings[2];
        this.messageView.setTag(null);
        this.pinView = (android.widget.TextView) bindings[3];
        this.pinView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[5];
        this.statusIcon.setTag(null);
        setRootTag(root);
        // Runs only after every view field is assigned, so the first scheduled pass never sees a
        // null view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: any pending per-variable bits, and the
                // all-ones starting value, are replaced by the full-refresh bit that every mask in
                // executeBindings includes.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x20 left by construction, means a binding pass is still
            // owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id that matches none of the five branches, so the caller can tell
        // the value was ignored; a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (16 == variableId) {
            setSuccess((java.lang.Boolean) variable);
        }
        else if (11 == variableId) {
            setPin((java.lang.String) variable);
        }
        else if (15 == variableId) {
            setShare((java.lang.Boolean) variable);
        }
        else if (17 == variableId) {
            setText((java.lang.String) variable);
        }
        else if (18 == variableId) {
            setTitle((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSuccess(@Nullable java.lang.Boolean Success) {
        this.mSuccess = Success;
        synchronized(this) {
            // Bit 0x1 is read only by mask 0x21, so this change redraws just the status icon.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setPin(@Nullable java.lang.String Pin) {
        this.mPin = Pin;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Override
    public void setShare(@Nullable java.lang.Boolean Share) {
        this.mShare = Share;
        synchronized(this) {
            // Bit 0x4 drives the visibility of both btnShare and pinView through mask 0x24.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setText(@Nullable java.lang.String Text) {
        this.mText = Text;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(18);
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
            // Copying and then zeroing under the lock means a setter that runs during this pass
            // sets fresh bits and triggers another pass, instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean success = mSuccess;
        java.lang.String pin = mPin;
        java.lang.Boolean share = mShare;
        int shareViewGONEViewVISIBLE = 0;
        int textViewBooleanTextEmptyViewGONEViewVISIBLE = 0;
        boolean textEmptyBoolean = false;
        java.lang.String text = mText;
        java.lang.String title = mTitle;
        android.graphics.drawable.Drawable statusDrawable = null;

        boolean textValueNonNull = false;

        boolean shareValue = false;

        // safeUnbox turns a null share into false, so an unset share hides both views. For
        // example, setShare(true) alone leaves dirtyFlags at 0x4: this block yields VISIBLE and
        // only the 0x24 writes below run.
        if ((dirtyFlags & 0x24L) != 0) {
                shareValue = androidx.databinding.ViewDataBinding.safeUnbox(share);
                // read share ? View.VISIBLE : View.GONE
                shareViewGONEViewVISIBLE = ((shareValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        boolean successValue = false;
        // A null success unboxes to false and shows the fail icon; the drawable is resolved
        // against the icon view's own context.
        if ((dirtyFlags & 0x21L) != 0) {

                // read success.value
                successValue = androidx.databinding.ViewDataBinding.safeUnbox(success);
                // read success.value ? @drawable/transfer_icon_good : @drawable/transfer_icon_fail
                statusDrawable = ((successValue) ? (androidx.appcompat.content.res.AppCompatResources.getDrawable(statusIcon.getContext(), R.drawable.transfer_icon_good)) : (androidx.appcompat.content.res.AppCompatResources.getDrawable(statusIcon.getContext(), R.drawable.transfer_icon_fail)));
        }
        if ((dirtyFlags & 0x28L) != 0) {

                    boolean textEmpty = false;


                // The message is visible only when the text is non-null and non-empty: null and ""
                // both give GONE, while "Done" gives VISIBLE.
                if (text != null) {
                    // read text.isEmpty()
                    textEmpty = text.isEmpty();
                }
                // read !text.isEmpty()
                textEmptyBoolean = !(textEmpty);

                textValueNonNull = text != null;
                // read text != null && !text.isEmpty() ? View.VISIBLE : View.GONE
                textViewBooleanTextEmptyViewGONEViewVISIBLE = ((textValueNonNull && textEmptyBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        if ((dirtyFlags & 0x24L) != 0) {
            this.btnShare.setVisibility(shareViewGONEViewVISIBLE);
            this.pinView.setVisibility(shareViewGONEViewVISIBLE);
        }
        // Title has no derived value, so mTitle is written straight into the view whenever bit
        // 0x10 or 0x20 is set.
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.messageView.setVisibility(textViewBooleanTextEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.messageView, text);
        }
        // The pin text follows its own bit, while its visibility follows share above, so a pin can
        // be set and still stay hidden.
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pinView, pin);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusIcon, statusDrawable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
