/*
 * Keeps the IMTU screen's views in step with two bound values, an IMTUActivity model and a
 * SuggestionNumber selection, and routes four view clicks back to the model. Setters and change
 * callbacks from the included layouts OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears that mask under the lock, derives visibilities, texts and
 * images from the current values, writes only the view groups whose bits were set, and then runs
 * the two included provider and product bindings. The click handlers read the model at click time,
 * so they do nothing while it is null.
 */
package main.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedList;

import main.R;
import main.generated.callback.OnClickListener;
import main.imtu.IMTUActivity;
import main.imtu.IMTUProductsApiResponse;
import main.imtu.Operator;
import main.imtu.TransferCreditUtils;
import main.objects.SuggestionNumber;

public class ActivityIMTUBindingImpl extends ActivityIMTUBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Reserves 22 binding slots; mapBindings fills indexes 0 to 21, and the private
        // constructor casts every one of them to its view or included binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        // The two included layouts sit inside the view at slot 15, and their bindings land in
        // slots 18 and 19, which the constructor reads as the providers and products bindings.
        sIncludes.setIncludes(15, 
            new String[] {"layout_imtu_providers", "layout_imtu_products"},
            new int[] {18, 19},
            new int[] {R.layout.layout_imtu_providers,
                R.layout.layout_imtu_products});
        // rel_container and rel_img are found by resource ID and stored in slots 20 and 21, which
        // are then handed to the base constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rel_container, 20);
        sViewsWithIds.put(R.id.rel_img, 21);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final RelativeLayout mboundView15;
    @NonNull
    private final RelativeLayout mboundView17;
    @NonNull
    private final RelativeLayout mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView5;
    // callbacks
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    // the editedField mask for the changed bits on each execution
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view tree once, using the include and ID tables above, and the
     * resulting 22-element array feeds the private constructor.
     */
    public ActivityIMTUBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ActivityIMTUBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 2 is the number of observed fields, matching the two local field IDs (0 for
        // providers, 1 for products) that onFieldChange handles.
        super(bindingComponent, root, 2
            , (AutoCompleteTextView) bindings[6]
            , (Button) bindings[16]
            , (ImageView) bindings[8]
            , (ImageView) bindings[9]
            , (ImageView) bindings[4]
            , (LayoutImtuProductsBinding) bindings[19]
            , (LayoutImtuProvidersBinding) bindings[18]
            , (RelativeLayout) bindings[20]
            , (RelativeLayout) bindings[21]
            , (TextView) bindings[10]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[14]
            , (RelativeLayout) bindings[7]
            );
        // Clearing these tags after mapping leaves the views without binding markers, while the
        // fields keep the references.
        this.autoCompleteTextSearch.setTag(null);
        this.btnSubmit.setTag(null);
        this.imgAvatar.setTag(null);
        this.imgCountry.setTag(null);
        this.imgLogoO1.setTag(null);
        // Links both included bindings to this one as their container, so they are driven from
        // this binding's passes.
        setContainedBinding(this.layoutImtuProducts);
        setContainedBinding(this.layoutImtuProviders);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView15 = (RelativeLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (RelativeLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.txtName.setTag(null);
        this.txtNoCredDesc.setTag(null);
        this.txtNoNo.setTag(null);
        this.txtNumber.setTag(null);
        this.txtTopupClick.setTag(null);
        this.viewSelected.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 4);
        // Each listener carries the source ID that _internalCallbackOnClick switches on:
        // mCallback3 is 1 (close keyboard), mCallback4 is 2 (remove operator), mCallback5 is 3
        // (top-up) and mCallback6 is 4 (transfer).
        mCallback5 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 1);
        // Replaces the initial -1 mask with the single full-refresh bit 0x10 and requests the
        // first pass, so every view group is written once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x10 alone matches every mask tested in
                // executeBindings (0x14, 0x18, 0x1c and 0x10), so any earlier bits add nothing.
                mDirtyFlags = 0x10L;
        }
        // Full invalidation cascades into both included bindings before the rebind is scheduled.
        layoutImtuProviders.invalidateAll();
        layoutImtuProducts.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked under the lock; the children are asked afterwards without holding
        // it, so a pending child pass also counts as pending here.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutImtuProviders.hasPendingBindings()) {
            return true;
        }
        if (layoutImtuProducts.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable IDs 8 and 14 are accepted; any other ID leaves state untouched and returns
        // false, which tells the caller this layout has no such variable.
        if (8 == variableId) {
            setModel((IMTUActivity) variable);
        }
        else if (14 == variableId) {
            setSelectedNumber((SuggestionNumber) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable IMTUActivity Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 marks the model as changed; together with 0x10 it forms the 0x14 mask that
            // gates every model-derived view update.
            mDirtyFlags |= 0x4L;
        }
        // Announces the change under the same ID 8 that setVariable maps to this setter, then
        // schedules a pass.
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setSelectedNumber(@Nullable SuggestionNumber SelectedNumber) {
        this.mSelectedNumber = SelectedNumber;
        synchronized(this) {
            // Bit 0x8 marks the selection as changed; together with 0x10 it forms the 0x18 mask
            // for the selection-driven views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Passes the owner down to both included bindings, so they observe on the same lifecycle as
     * this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutImtuProviders.setLifecycleOwner(lifecycleOwner);
        layoutImtuProducts.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Local field 0 is the providers binding and 1 is the products binding; a true return reports
     * that the change was recorded.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutImtuProviders((LayoutImtuProvidersBinding) object, fieldId);
            case 1 :
                return onChangeLayoutImtuProducts((LayoutImtuProductsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutImtuProviders(LayoutImtuProvidersBinding LayoutImtuProviders, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Only property ID 0 of the providers binding sets bit 0x1, and other IDs
                        // are ignored. No view write below tests 0x1, so the resulting pass
                        // reaches the child only through executeBindingsOn.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLayoutImtuProducts(LayoutImtuProductsBinding LayoutImtuProducts, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Same handling for the products binding, using bit 0x2.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the mask in one locked step, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads both variables once into locals, so one pass works from a consistent pair even if
        // a setter replaces them meanwhile.
        IMTUActivity model = mModel;
        SuggestionNumber selectedNumber = mSelectedNumber;
        LinkedList<IMTUProductsApiResponse.ProductGroup> modelProductGroups = null;
        Operator modelSelectedProvider;
        boolean modelProductGroupsNotNull;
        boolean modelProvidersNotNull;
        int modelProvidersSize;
        int modelSelectedProviderNullViewGONEViewVISIBLE;
        int modelProvidersSizeGT1ViewVISIBLEViewINVISIBLE;
        String modelSelectedProviderLogo;
        String selectedNumberName;
        int selectedNumberNumberCleanNullViewGONEViewVISIBLE;
        String modelSelectedProviderName;
        String selectedNumberNumberClean;
        int selectedNumberNullViewGONEViewVISIBLE;
        boolean modelSelectedProviderNotNull;
        boolean modelSelectedProviderNull;
        int countryIcon;
        String selectedNumberAvatarUrl;
        int selectedNumberNotNullViewGONEViewVISIBLE;
        int modelShowLoadingViewVISIBLEViewGONE;
        boolean selectedNumberIsNull;
        int modelTransferEnabledViewVISIBLEViewINVISIBLE;
        int selectedNumberAvatarUrlNullViewVISIBLEViewGONE;
        int modelShowNoCreditViewVISIBLEViewGONE;

        // Values are read only when the model, the selection or a full refresh is dirty; otherwise
        // every derived value falls to the defaults in the final else, and no view write below
        // runs.
        if ((dirtyFlags & 0x1cL) != 0) {
            if ((dirtyFlags & 0x14L) != 0) {
                boolean modelTransferEnabled;
                LinkedList<Operator> modelProviders;
                boolean modelShowNoCredit;
                boolean modelShowLoading;
                // A null model is treated as empty: no providers, groups or selected provider, and
                // all three flags false, which makes the submit button INVISIBLE and the no-credit
                // texts and the loading view GONE.
                if (model != null) {
                    modelProductGroups = model.productGroups;
                    modelTransferEnabled = model.transferEnabled();
                    modelProviders = model.providerList;
                    modelShowNoCredit = model.showNoCredit;
                    modelShowLoading = model.showLoading;
                    modelSelectedProvider = model.selectedProvider;
                } else {
                    modelProviders = null;
                    modelProductGroups = null;
                    modelSelectedProvider = null;
                    modelShowNoCredit = false;
                    modelTransferEnabled = false;
                    modelShowLoading = false;
                }
                // The high bits ORed into the local mask record which branch each condition took.
                // Later steps test them to decide whether a dependent value may be read, for
                // example bit 0x400 (provider present) before the logo null check.
                if ((dirtyFlags & 0x14L) != 0) {
                    dirtyFlags |= modelTransferEnabled ? 0x1000000000L : 0x800000000L;
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    dirtyFlags |= modelShowNoCredit ? 0x40000L : 0x20000L;
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    dirtyFlags |= modelShowLoading ? 0x400000000000L : 0x200000000000L;
                }
                modelProductGroupsNotNull = modelProductGroups != null;
                modelTransferEnabledViewVISIBLEViewINVISIBLE = modelTransferEnabled ? View.VISIBLE : View.INVISIBLE;
                modelProvidersNotNull = modelProviders != null;
                modelShowNoCreditViewVISIBLEViewGONE = modelShowNoCredit ? View.VISIBLE : View.GONE;
                modelShowLoadingViewVISIBLEViewGONE = modelShowLoading ? View.VISIBLE : View.GONE;
                modelSelectedProviderNotNull = modelSelectedProvider != null;
                modelSelectedProviderNull = modelSelectedProvider == null;
                if ((dirtyFlags & 0x14L) != 0) {
                    if (modelProductGroupsNotNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (modelProvidersNotNull) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (modelSelectedProviderNotNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    if (modelSelectedProviderNull) {
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x80000000000L;
                    }
                }
                // read model.providerList.size()
                modelProvidersSize = modelProviders != null ? modelProviders.size() : 0;
                // Name and logo come from the selected provider when one is set; with none, the
                // name text is cleared and the logo load gets null.
                if (modelSelectedProvider != null) {
                    modelSelectedProviderName = modelSelectedProvider.getName();
                    modelSelectedProviderLogo = modelSelectedProvider.getLogo();
                } else {
                    modelSelectedProviderName = null;
                    modelSelectedProviderLogo = null;
                }
                modelSelectedProviderNullViewGONEViewVISIBLE = modelSelectedProviderNull ? View.GONE : View.VISIBLE;
                // Only more than one provider shows mboundView5; with a size of 1 it becomes
                // INVISIBLE and keeps its space.
                boolean modelProvidersSizeGT1 = modelProvidersSize > 1;
                if ((dirtyFlags & 0x14L) != 0) {
                    dirtyFlags |= modelProvidersSizeGT1 ? 0x100L : 0x80L;
                }
                modelProvidersSizeGT1ViewVISIBLEViewINVISIBLE = modelProvidersSizeGT1 ? View.VISIBLE : View.INVISIBLE;
            } else {
                // The model is not dirty this pass (only the selection changed), so model-derived
                // values default to 0 or false. The 0x14 writes below are skipped, so these
                // defaults never reach a view.
                modelProductGroups = null;
                modelSelectedProvider = null;
                modelSelectedProviderName = null;
                modelSelectedProviderLogo = null;
                modelShowNoCreditViewVISIBLEViewGONE = 0;
                modelProvidersSize = 0;
                modelTransferEnabledViewVISIBLEViewINVISIBLE = 0;
                modelProductGroupsNotNull = false;
                modelProvidersSizeGT1ViewVISIBLEViewINVISIBLE = 0;
                modelShowLoadingViewVISIBLEViewGONE = 0;
                modelProvidersNotNull = false;
                modelSelectedProviderNotNull = false;
                modelSelectedProviderNull = false;
                modelSelectedProviderNullViewGONEViewVISIBLE = 0;
            }
            if ((dirtyFlags & 0x18L) != 0) {
                boolean selectedNumberNotNull = selectedNumber != null;
                selectedNumberIsNull = selectedNumber == null;
                if ((dirtyFlags & 0x18L) != 0) {
                    dirtyFlags |= selectedNumberNotNull ? 0x10000000000L : 0x8000000000L;
                }
                if ((dirtyFlags & 0x18L) != 0) {
                    dirtyFlags |= selectedNumberIsNull ? 0x100000000L : 0x80000000L;
                }
                if (selectedNumber != null) {
                    selectedNumberAvatarUrl = selectedNumber.getAvatarUrl();
                    selectedNumberNumberClean = selectedNumber.getNumberClean();
                    selectedNumberName = selectedNumber.getName();
                } else {
                    selectedNumberAvatarUrl = null;
                    selectedNumberNumberClean = null;
                    selectedNumberName = null;
                }
                // Opposite visibilities: the search field shows only while nothing is selected
                // (null gives VISIBLE), and viewSelected shows only while a number is selected.
                selectedNumberNotNullViewGONEViewVISIBLE = selectedNumberNotNull ? View.GONE : View.VISIBLE;
                selectedNumberNullViewGONEViewVISIBLE = selectedNumberIsNull ? View.GONE : View.VISIBLE;
                boolean selectedNumberAvatarUrlNull = selectedNumberAvatarUrl == null;
                boolean selectedNumberNumberCleanNull = selectedNumberNumberClean == null;
                if ((dirtyFlags & 0x18L) != 0) {
                    dirtyFlags |= selectedNumberAvatarUrlNull ? 0x40L : 0x20L;
                }
                if ((dirtyFlags & 0x18L) != 0) {
                    dirtyFlags |= selectedNumberNumberCleanNull ? 0x100000L : 0x80000L;
                }
                // A missing avatar URL shows imgCountry instead; a missing clean number hides both
                // imgAvatar and txtNumber.
                selectedNumberAvatarUrlNullViewVISIBLEViewGONE = selectedNumberAvatarUrlNull ? View.VISIBLE : View.GONE;
                selectedNumberNumberCleanNullViewGONEViewVISIBLE = selectedNumberNumberCleanNull ? View.GONE : View.VISIBLE;
            } else {
                selectedNumberAvatarUrl = null;
                selectedNumberNumberClean = null;
                selectedNumberName = null;
                selectedNumberNotNullViewGONEViewVISIBLE = 0;
                selectedNumberIsNull = false;
                selectedNumberNullViewGONEViewVISIBLE = 0;
                selectedNumberAvatarUrlNullViewVISIBLEViewGONE = 0;
                selectedNumberNumberCleanNullViewGONEViewVISIBLE = 0;
            }
            // read TransferCreditUtils.getIconForNumber(model, selectedNumber.getNumber())
            countryIcon = TransferCreditUtils.getIconForNumber(model,
                    selectedNumber != null ? selectedNumber.getNumber() : null);
        } else {
            // Neither variable nor a full refresh is dirty (only an included layout changed), so
            // all values default and no view in this class is rewritten.
            selectedNumberAvatarUrl = null;
            modelSelectedProviderLogo = null;
            modelSelectedProvider = null;
            selectedNumberName = null;
            modelSelectedProviderName = null;
            selectedNumberNumberClean = null;
            selectedNumberNumberCleanNullViewGONEViewVISIBLE = 0;
            modelProvidersSize = 0;
            selectedNumberAvatarUrlNullViewVISIBLEViewGONE = 0;
            modelProductGroupsNotNull = false;
            selectedNumberNotNullViewGONEViewVISIBLE = 0;
            selectedNumberIsNull = false;
            modelProvidersNotNull = false;
            countryIcon = 0;
            modelShowNoCreditViewVISIBLEViewGONE = 0;
            modelProvidersSizeGT1ViewVISIBLEViewINVISIBLE = 0;
            modelSelectedProviderNotNull = false;
            modelSelectedProviderNull = false;
            modelSelectedProviderNullViewGONEViewVISIBLE = 0;
            modelShowLoadingViewVISIBLEViewGONE = 0;
            modelTransferEnabledViewVISIBLEViewINVISIBLE = 0;
            selectedNumberNullViewGONEViewVISIBLE = 0;
        }

        // Short-circuits on bit 0x400, so the logo is tested only when a provider was present this
        // pass.
        boolean modelSelectedProviderLogoNotNull = (dirtyFlags & 0x400L) != 0 && modelSelectedProviderLogo != null;
        boolean modelSelectedProviderNullAndProvidersNotNull;
        if ((dirtyFlags & 0x14L) != 0) {
            // True only when no provider is selected and the provider list exists. For example, a
            // null provider with a 3-item list gives true and sets bit 0x4000000000000, which
            // enables the size check for modelProvidersNotEmpty.
            modelSelectedProviderNullAndProvidersNotNull = modelSelectedProviderNull ? modelProvidersNotNull : false;
            if ((dirtyFlags & 0x14L) != 0) {
                if (modelSelectedProviderNullAndProvidersNotNull) {
                        dirtyFlags |= 0x4000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000000L;
                }
            }
        } else {
            modelSelectedProviderNullAndProvidersNotNull = false;
        }
        boolean modelProductGroupsNotEmpty;
        if ((dirtyFlags & 0x1000L) != 0) {
            // Bit 0x1000 means the group list is non-null, so its size is read only then; a
            // non-null empty list yields false and hides the products layout.
            modelProductGroupsNotEmpty = (modelProductGroups != null ? modelProductGroups.size() : 0) != 0;
        } else {
            modelProductGroupsNotEmpty = false;
        }
        // A non-null provider list of size 0 counts as empty; a null list does not, since bit
        // 0x1000000 is then clear.
        boolean modelProvidersEmpty = (dirtyFlags & 0x1000000L) != 0 && modelProvidersSize == 0;
        int modelProductGroupsNotEmptyViewVISIBLEViewGONE;
        if ((dirtyFlags & 0x14L) != 0) {
            // Each guard forces a dependent value to false when its prerequisite was false this
            // pass, so a skipped read cannot feed the visibility math.
            if (!modelSelectedProviderNotNull) {
                modelSelectedProviderLogoNotNull = false;
            }
            if (!modelProductGroupsNotNull) {
                modelProductGroupsNotEmpty = false;
            }
            if (!modelProvidersNotNull) {
                modelProvidersEmpty = false;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (modelSelectedProviderLogoNotNull) {
                        dirtyFlags |= 0x1000000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000000L;
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= modelProductGroupsNotEmpty ? 0x400000L : 0x200000L;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (modelProvidersEmpty) {
                        dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                }
            }
            modelProductGroupsNotEmptyViewVISIBLEViewGONE = modelProductGroupsNotEmpty ? View.VISIBLE : View.GONE;
        } else {
            modelProductGroupsNotEmptyViewVISIBLEViewGONE = 0;
            modelProvidersEmpty = false;
            modelSelectedProviderLogoNotNull = false;
        }
        boolean modelShowTextNoNo;
        // The model's showTextNoNo() is consulted only when the list is not known to be empty (bit
        // 0x2000000000), which includes a null list; an empty list forces the text visible a few
        // steps later regardless of the model.
        if ((dirtyFlags & 0x2000000000L) != 0 && model != null) {
            modelShowTextNoNo = model.showTextNoNo();
        } else {
            modelShowTextNoNo = false;
        }
        // Bit 0x4000000000000 means no provider is selected and the list exists; only then is the
        // size compared with zero.
        boolean modelProvidersNotEmpty = (dirtyFlags & 0x4000000000000L) != 0 && modelProvidersSize != 0;
        boolean showProviders = true;
        boolean modelSelectedProviderLogoNotEmpty;
        if ((dirtyFlags & 0x1000000000000L) != 0) {
            // A present but empty logo counts as no logo. For example, logo "" gives logoEmpty
            // true, so modelSelectedProviderLogoNotEmpty is false and the provider name shows
            // instead of the image.
            boolean logoEmpty = modelSelectedProviderLogo != null ? modelSelectedProviderLogo.isEmpty() : false;
            modelSelectedProviderLogoNotEmpty = !logoEmpty;
        } else {
            modelSelectedProviderLogoNotEmpty = false;
        }
        int txtNoNoVisibility;
        if ((dirtyFlags & 0x14L) != 0) {
            // Worked case: a non-null provider list of size 0 set modelProvidersEmpty, so
            // modelShowTextNoNo becomes true and txtNoNo is VISIBLE without asking the model.
            if (modelProvidersEmpty) {
                modelShowTextNoNo = true;
            }
            if (!modelSelectedProviderLogoNotNull) {
                modelSelectedProviderLogoNotEmpty = false;
            }
            if (!modelSelectedProviderNullAndProvidersNotNull) {
                modelProvidersNotEmpty = false;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= modelShowTextNoNo ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (modelSelectedProviderLogoNotEmpty) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (modelProvidersNotEmpty) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            txtNoNoVisibility = modelShowTextNoNo ? View.VISIBLE : View.GONE;
        } else {
            txtNoNoVisibility = 0;
            modelProvidersNotEmpty = false;
            modelSelectedProviderLogoNotEmpty = false;
        }
        // providers are only listed while no product groups are loaded
        if ((dirtyFlags & 0x10000000L) == 0 || modelProductGroups != null) {
            // Providers are listed only if no provider is selected, the list is non-empty and
            // productGroups is null. For example, no selection, 3 providers and null groups keep
            // showProviders true, while any groups list, even an empty one, hides the providers.
            showProviders = false;
        }
        boolean modelSelectedProviderHasImg;
        // hasImg() is called only when the logo string was non-empty (bit 0x4000); otherwise the
        // provider is treated as having no image.
        if ((dirtyFlags & 0x4000L) != 0 && modelSelectedProvider != null) {
            modelSelectedProviderHasImg = modelSelectedProvider.hasImg();
        } else {
            modelSelectedProviderHasImg = false;
        }
        int mboundView3Visibility;
        int imgLogoO1Visibility;
        int layoutImtuProvidersVisibility;
        if ((dirtyFlags & 0x14L) != 0) {
            if (!modelSelectedProviderLogoNotEmpty) {
                modelSelectedProviderHasImg = false;
            }
            if (!modelProvidersNotEmpty) {
                showProviders = false;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                if (modelSelectedProviderHasImg) {
                        dirtyFlags |= 0x400000000L;
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= showProviders ? 0x10000L : 0x8000L;
            }
            // Logo and name swap places: with an image the logo is VISIBLE and the name INVISIBLE,
            // otherwise the reverse; INVISIBLE keeps both occupying layout space.
            mboundView3Visibility = modelSelectedProviderHasImg ? View.INVISIBLE : View.VISIBLE;
            imgLogoO1Visibility = modelSelectedProviderHasImg ? View.VISIBLE : View.INVISIBLE;
            layoutImtuProvidersVisibility = showProviders ? View.VISIBLE : View.GONE;
        } else {
            mboundView3Visibility = 0;
            imgLogoO1Visibility = 0;
            layoutImtuProvidersVisibility = 0;
        }

        // batch finished
        if ((dirtyFlags & 0x18L) != 0) {
            // Selection-driven writes: the search field is disabled as well as hidden while a
            // number is selected, and the avatar URL goes to loadImage as is, null included.
            this.autoCompleteTextSearch.setEnabled(selectedNumberIsNull);
            this.autoCompleteTextSearch.setVisibility(selectedNumberNotNullViewGONEViewVISIBLE);
            this.imgAvatar.setVisibility(selectedNumberNumberCleanNullViewGONEViewVISIBLE);
            TransferCreditUtils.loadImage(this.imgAvatar, selectedNumberAvatarUrl);
            this.imgCountry.setVisibility(selectedNumberAvatarUrlNullViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.txtName, selectedNumberName);
            TextViewBindingAdapter.setText(this.txtNumber, selectedNumberNumberClean);
            this.txtNumber.setVisibility(selectedNumberNumberCleanNullViewGONEViewVISIBLE);
            this.viewSelected.setVisibility(selectedNumberNullViewGONEViewVISIBLE);
        }
        // Click listeners are attached only on a full refresh; they read mModel when clicked, so a
        // later setModel needs no reattachment.
        if ((dirtyFlags & 0x10L) != 0) {
            this.btnSubmit.setOnClickListener(mCallback6);
            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView2.setOnClickListener(mCallback4);
            this.txtTopupClick.setOnClickListener(mCallback5);
        }
        // Model-driven writes: txtTopupClick shares the no-credit visibility with txtNoCredDesc,
        // and btnSubmit becomes INVISIBLE rather than GONE when transfer is disabled.
        if ((dirtyFlags & 0x14L) != 0) {
            this.btnSubmit.setVisibility(modelTransferEnabledViewVISIBLEViewINVISIBLE);
            this.imgLogoO1.setVisibility(imgLogoO1Visibility);
            IMTUActivity.loadImage(this.imgLogoO1, modelSelectedProviderLogo);
            this.layoutImtuProducts.getRoot().setVisibility(modelProductGroupsNotEmptyViewVISIBLEViewGONE);
            this.layoutImtuProviders.getRoot().setVisibility(layoutImtuProvidersVisibility);
            this.mboundView17.setVisibility(modelShowLoadingViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(modelSelectedProviderNullViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView3, modelSelectedProviderName);
            this.mboundView3.setVisibility(mboundView3Visibility);
            this.mboundView5.setVisibility(modelProvidersSizeGT1ViewVISIBLEViewINVISIBLE);
            this.txtNoCredDesc.setVisibility(modelShowNoCreditViewVISIBLEViewGONE);
            this.txtNoNo.setVisibility(txtNoNoVisibility);
            this.txtTopupClick.setVisibility(modelShowNoCreditViewVISIBLEViewGONE);
        }
        // The country icon depends on both variables, so it is reloaded when either of them or a
        // full refresh is dirty; with no selection the number passed is null.
        if ((dirtyFlags & 0x1cL) != 0) {
            TransferCreditUtils.loadImage(this.imgCountry, countryIcon);
        }
        // Runs any pending bindings of the included layouts at the end of every pass, including
        // passes triggered only by their own change bits.
        executeBindingsOn(layoutImtuProviders);
        executeBindingsOn(layoutImtuProducts);
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Source IDs come from the listeners built in the constructor; each case copies mModel
        // once and skips the action while no model is set.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // model
                IMTUActivity model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    // ID 1 is attached to mboundView1.
                    model.closeKeyboard();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // model
                IMTUActivity model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    // ID 2 is attached to mboundView2, which is shown only while a provider is
                    // selected.
                    model.removeSelectedOperator();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // model
                IMTUActivity model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    // ID 3 is attached to txtTopupClick, which is shown only while the model's
                    // showNoCredit is set.
                    model.doTopup();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // model
                IMTUActivity model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {
                    // ID 4 is attached to btnSubmit, which is shown only while transferEnabled()
                    // returned true on the last model pass.
                    model.doTransfer();
                }
                break;
            }
        }
    }
}
