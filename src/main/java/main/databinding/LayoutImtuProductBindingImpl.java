/*
 * Binds one product layout: it shows an IMTUProduct's name, extended description and
 * currency-prefixed price, and styles the row from three facts worked out in executeBindings.
 * Those facts are whether the product can be paid for, whether it equals the activity's selected
 * product, and whether it equals the activity's expanded product. setData and setActivity store
 * their value, set a dirty bit and request a rebind. executeBindings then reads and clears the
 * bits under the object's lock and pushes the results to the views. Clicks on the container and on
 * the accordion icon come back through _internalCallbackOnClick, which asks the activity to select
 * or expand this row's product.
 */
package main.databinding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import main.R;
import main.Settings;
import main.generated.callback.OnClickListener;
import main.imtu.IMTUActivity;
import main.imtu.IMTUProduct;

public class LayoutImtuProductBindingImpl extends LayoutImtuProductBinding implements OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings gets no included layouts and no id-only views to collect.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // dirty flag
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Receives the product name; its color follows selection and payability.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    /**
     * Receives the extended description; its visibility follows the expanded-product check.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Click listener with source id 2, attached to the accordion icon; a click expands this row's
     * product.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Click listener with source id 1, attached to the row container; a click selects this row's
     * product.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    public LayoutImtuProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's six views into an array indexed 0 to 5, which the
        // private constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutImtuProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero observed fields; slots 2, 1 and 3 become imgAccordion, relContainer and
        // txtPrice in the base class.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags removes the layout's binding markers now that each view is held in a
        // field.
        this.imgAccordion.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.relContainer.setTag(null);
        this.txtPrice.setTag(null);
        // Links the root view back to this binding so a later bind on that view can find it.
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 2);
        mCallback7 = new OnClickListener(this, 1);
        // Leaves only the full-rebind bit set, so the first pass attaches listeners and fills
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x4; executeBindings treats this bit as a change to both
                // data and activity, and it is also the only bit that attaches click listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a bind is queued but not yet executed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 4 and 1 match the ids passed to notifyPropertyChanged by setData and setActivity;
        // any other id leaves variableSet false and nothing is stored.
        if (4 == variableId) {
            setData((main.imtu.IMTUProduct) variable);
        }
        else if (1 == variableId) {
            setActivity((main.imtu.IMTUActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable main.imtu.IMTUProduct Data) {
        this.mData = Data;
        synchronized(this) {
            // Bit 0x1 drives the text, price, accordion visibility and styling steps.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setActivity(@Nullable main.imtu.IMTUActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // Bit 0x2 falls only inside mask 0x7, so an activity change restyles the row but does
            // not refresh its texts, which use mask 0x5.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a setter that runs during this pass sets
        // fresh bits and requests another bind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read the fields once; the rest of the pass works only on these locals.
        IMTUProduct data = mData;
        IMTUActivity activity = mActivity;
        // The currency is looked up only when data changed or on a full rebind.
        String currency = (dirtyFlags & 0x5L) != 0 ? Settings.getVarientCurrency() : null;
        boolean dataCanIPayForThis;
        boolean expandedEqualsData;
        boolean selectedEqualsData;
        boolean hasExtendedDescription;
        String priceText;
        int descriptionVisibility;
        String dataExtendedDescription;
        String dataName;

        // Bits 0x1, 0x2 and 0x4 are inputs; the higher bits added below record which side each
        // condition fell on, so later steps can pick colors and drawables by testing single bits.
        // For example 0x8 means not expanded, 0x10 expanded, 0x20 not selected, 0x40 selected,
        // 0x40000 payable and 0x20000 not payable.
        if ((dirtyFlags & 0x7L) != 0) {
            // A null product counts as not payable.
            dataCanIPayForThis = data != null ? data.canIPayForThis() : false;
            if ((dirtyFlags & 0x200000L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x4000L : 0x2000L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x40000L : 0x20000L;
            }
            if ((dirtyFlags & 0x80L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x20L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x40000000L : 0x20000000L;
            }

            // Without an activity neither reference exists, so the row counts as neither expanded
            // nor selected.
            IMTUProduct expandedProduct = activity != null ? activity.expandedProduct : null;
            IMTUProduct selectedProduct = activity != null ? activity.selectedProduct : null;

            expandedEqualsData = expandedProduct != null ? expandedProduct.equals(data) : false;
            if ((dirtyFlags & 0x7L) != 0) {
                if (expandedEqualsData) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x400L;
                }
                else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x200L;
                }
            }

            selectedEqualsData = selectedProduct != null ? selectedProduct.equals(data) : false;
            if ((dirtyFlags & 0x7L) != 0) {
                if (selectedEqualsData) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                }
                else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }
            // Combined bits: 0x200000 is collapsed and unselected, 0x400000 collapsed and
            // selected, 0x800000 expanded and unselected, 0x1000000 expanded and selected;
            // 0x8000000 and 0x10000000 split payable rows by selection.
            if ((dirtyFlags & 0x8L) != 0) {
                dirtyFlags |= selectedEqualsData ? 0x400000L : 0x200000L;
            }
            if ((dirtyFlags & 0x10L) != 0) {
                dirtyFlags |= selectedEqualsData ? 0x1000000L : 0x800000L;
            }
            if ((dirtyFlags & 0x40000L) != 0) {
                dirtyFlags |= selectedEqualsData ? 0x10000000L : 0x8000000L;
            }

            // the extended description is only shown for the expanded product
            descriptionVisibility = expandedEqualsData ? View.VISIBLE : View.GONE;

            // Texts are read only on a data change or a full rebind; an activity-only change
            // leaves them null, and they are not written then.
            if ((dirtyFlags & 0x5L) != 0) {
                String dataPayAmount;
                if (data != null) {
                    dataExtendedDescription = data.getExtendedDescription();
                    dataPayAmount = data.getPayAmount();
                    dataName = data.getName();
                }
                else {
                    dataPayAmount = null;
                    dataExtendedDescription = null;
                    dataName = null;
                }
                // Only null clears this flag; an empty description is filtered out later, when
                // showAccordion is computed.
                hasExtendedDescription = dataExtendedDescription != null;
                // Example: a currency of "USD " and a pay amount of "5.00" give "USD 5.00".
                priceText = currency + dataPayAmount;
                if ((dirtyFlags & 0x5L) != 0) {
                    dirtyFlags |= hasExtendedDescription ? 0x10000L : 0x8000L;
                }
            }
            else {
                priceText = null;
                dataExtendedDescription = null;
                dataName = null;
                hasExtendedDescription = false;
            }
        }
        else {
            selectedEqualsData = false;
            priceText = null;
            descriptionVisibility = 0;
            dataExtendedDescription = null;
            dataName = null;
            dataCanIPayForThis = false;
            expandedEqualsData = false;
            hasExtendedDescription = false;
        }

        Drawable closedDrawable;
        int nameColor;
        Drawable openedDrawable;
        int priceColor;
        // Mask 0xa000a0 covers the unselected cases 0x20, 0x80, 0x200000 and 0x800000, the only
        // ones whose colors and icons depend on payability rather than being white.
        if ((dirtyFlags & 0xa000a0L) != 0) {
            if (data != null) {
                dataCanIPayForThis = data.canIPayForThis();
            }
            if ((dirtyFlags & 0x200000L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x4000L : 0x2000L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x40000L : 0x20000L;
            }
            if ((dirtyFlags & 0x80L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x800000L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x20L) != 0) {
                dirtyFlags |= dataCanIPayForThis ? 0x40000000L : 0x20000000L;
            }
            // For a collapsed, unselected row: the plain closed icon when payable, the _s variant
            // otherwise.
            closedDrawable = (dirtyFlags & 0x200000L) != 0
                    ? AppCompatResources.getDrawable(imgAccordion.getContext(),
                    dataCanIPayForThis ? R.drawable.icon_accordion_closed : R.drawable.icon_accordion_closed_s) : null;
            // An unselected name is black when payable and gray otherwise; the price below follows
            // the same rule.
            nameColor = (dirtyFlags & 0x80L) != 0
                    ? getColorFromResource(mboundView4, dataCanIPayForThis ? R.color.black : R.color.gray) : 0;
            openedDrawable = (dirtyFlags & 0x800000L) != 0
                    ? AppCompatResources.getDrawable(imgAccordion.getContext(),
                    dataCanIPayForThis ? R.drawable.icon_accordion_opened : R.drawable.icon_accordion_opened_s) : null;
            priceColor = (dirtyFlags & 0x20L) != 0
                    ? getColorFromResource(txtPrice, dataCanIPayForThis ? R.color.black : R.color.gray) : 0;
        }
        else {
            closedDrawable = null;
            priceColor = 0;
            openedDrawable = null;
            nameColor = 0;
        }

        boolean showAccordion;
        // Bit 0x10000 is set only for a non-null description, so here the accordion shows unless
        // the text is empty.
        if ((dirtyFlags & 0x10000L) != 0) {
            showAccordion = !(dataExtendedDescription != null ? dataExtendedDescription.isEmpty() : false);
        }
        else {
            showAccordion = false;
        }

        // the selected product is drawn in white
        if ((dirtyFlags & 0x7L) != 0) {
            if (selectedEqualsData) {
                priceColor = getColorFromResource(txtPrice, R.color.white);
            }
            if (selectedEqualsData) {
                nameColor = getColorFromResource(mboundView4, R.color.white);
            }
        }
        else {
            priceColor = 0;
            nameColor = 0;
        }

        int accordionVisibility;
        if ((dirtyFlags & 0x5L) != 0) {
            // Example: a description of null or "" leaves showAccordion false and the icon becomes
            // INVISIBLE, keeping its space; a non-empty one makes it VISIBLE.
            if (!hasExtendedDescription) {
                showAccordion = false;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= showAccordion ? 0x1000L : 0x800L;
            }
            accordionVisibility = showAccordion ? View.VISIBLE : View.INVISIBLE;
        }
        else {
            accordionVisibility = 0;
        }

        // Selected rows swap in white icons: the closed one when collapsed, and below, the opened
        // one when expanded.
        if ((dirtyFlags & 0x8L) != 0) {
            if (selectedEqualsData) {
                closedDrawable = AppCompatResources.getDrawable(imgAccordion.getContext(), R.drawable.icon_accordion_closed_w);
            }
        }
        else {
            closedDrawable = null;
        }
        if ((dirtyFlags & 0x10L) != 0) {
            if (selectedEqualsData) {
                openedDrawable = AppCompatResources.getDrawable(imgAccordion.getContext(), R.drawable.icon_accordion_opened_w);
            }
        }
        else {
            openedDrawable = null;
        }
        // The image view has one slot, so for an expanded row closedDrawable takes the opened icon
        // and ends up holding whichever icon is displayed.
        if ((dirtyFlags & 0x7L) != 0) {
            if (expandedEqualsData) {
                closedDrawable = openedDrawable;
            }
        }
        else {
            closedDrawable = null;
        }

        Drawable backgroundDrawable;
        // A payable row gets a red background when selected and a gray one otherwise.
        if ((dirtyFlags & 0x40000L) != 0) {
            Context context = relContainer.getContext();
            backgroundDrawable = AppCompatResources.getDrawable(context,
                    selectedEqualsData ? R.drawable.not_so_rounded_rectangle_red : R.drawable.not_so_rounded_rectangle_gray);
        }
        else {
            backgroundDrawable = null;
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // An unpayable row gets not_so_gray whatever its selection. Example: a selected,
            // payable, collapsed row ends with white texts, the white closed icon and the red
            // background.
            if (!dataCanIPayForThis) {
                backgroundDrawable = AppCompatResources.getDrawable(relContainer.getContext(),
                        R.drawable.not_so_rounded_rectangle_not_so_gray);
            }
        }
        else {
            backgroundDrawable = null;
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            this.imgAccordion.setOnClickListener(mCallback8);
            this.relContainer.setOnClickListener(mCallback7);
        }
        // Text and accordion visibility are written only on a data change or a full rebind.
        if ((dirtyFlags & 0x5L) != 0) {
            this.imgAccordion.setVisibility(accordionVisibility);
            TextViewBindingAdapter.setText(this.mboundView4, dataName);
            TextViewBindingAdapter.setText(this.mboundView5, dataExtendedDescription);
            TextViewBindingAdapter.setText(this.txtPrice, priceText);
        }
        // Icon, colors, description visibility and background are rewritten after any change.
        if ((dirtyFlags & 0x7L) != 0) {
            ImageViewBindingAdapter.setImageDrawable(this.imgAccordion, closedDrawable);
            this.mboundView4.setTextColor(nameColor);
            this.mboundView5.setVisibility(descriptionVisibility);
            ViewBindingAdapter.setBackground(this.relContainer, backgroundDrawable);
            this.txtPrice.setTextColor(priceColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source id 1 is the row container and id 2 the accordion icon; with no activity set the
        // click does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                main.imtu.IMTUActivity activity = mActivity;
                main.imtu.IMTUProduct data = mData;
                if (activity != null) {
                    // Hands over this row's product, which may be null.
                    activity.setSelectedProduct(data);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                main.imtu.IMTUActivity activity = mActivity;
                main.imtu.IMTUProduct data = mData;
                if (activity != null) {
                    // Hands over this row's product so the activity records it as the expanded
                    // one.
                    activity.setExpandedProduct(data);
                }
                break;
            }
        }
    }
}
