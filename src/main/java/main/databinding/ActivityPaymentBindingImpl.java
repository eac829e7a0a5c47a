/*
 * Binds the payment screen layout to a PaymentActivity by reading the activity's public fields and
 * getters and turning them into visibilities, background colours, accordion icons, texts and a
 * checkbox state on the views it caches. Data flows one way at a time: setActivity stores the
 * activity and sets bit 0x1, and requestRebind leads to executeBindings. executeBindings copies
 * and clears mDirtyFlags under the lock, recomputes every value from one snapshot of the activity,
 * and applies it. Clicks flow back the other way: nine OnClickListener wrappers carry ids 1 to 9
 * into _internalCallbackOnClick, which calls the matching activity method when an activity is set.
 * The local field count is 0 and onFieldChange returns false, so the views refresh only when
 * setActivity or invalidateAll is called again.
 */
package main.databinding;

import android.text.SpannableString;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import java.util.List;

import main.R;
import main.objects.TopUpAmountDetail;
import main.payment.PaymentActivity;
import main.payment.models.AutoTopupWrapper;
import main.payment.models.PaymentToken;
import main.payment.models.ResponseValidatePromoCode;

    /**
     * Implements the click Listener so each OnClickListener wrapper built in the constructor can
     * hand its source id back to _internalCallbackOnClick.
     */
    public class ActivityPaymentBindingImpl extends ActivityPaymentBinding implements main.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have ids but no binding expressions to fixed slots in the bindings
        // array; for example, et_fname lands in bindings[28], which the constructor passes to the
        // base class as an EditText.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.et_fname, 28);
        sViewsWithIds.put(R.id.et_lname, 29);
        sViewsWithIds.put(R.id.et_zip, 30);
        sViewsWithIds.put(R.id.spinner, 31);
        sViewsWithIds.put(R.id.wv_full, 32);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Each mboundViewN holds the view found at bindings[N], so the number is its slot, not a
     * resource id; for example, mboundView14 is the TextView that shows either the chosen amount
     * or the choose_topup_amount string.
     */
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.widget.RelativeLayout mboundView11;
    @NonNull
    private final android.widget.Button mboundView12;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.ImageView mboundView15;
    @NonNull
    private final android.view.View mboundView16;
    @NonNull
    private final android.widget.LinearLayout mboundView18;
    @NonNull
    private final android.widget.TextView mboundView19;
    @NonNull
    private final android.widget.ImageView mboundView20;
    @NonNull
    private final android.view.View mboundView21;
    @NonNull
    private final android.widget.RelativeLayout mboundView22;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.RelativeLayout mboundView26;
    @NonNull
    private final android.widget.RelativeLayout mboundView27;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.ImageView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each mCallbackNN carries source id NN minus 10; for example, mCallback15 carries 5, which
     * _internalCallbackOnClick turns into deletePaymentToken.
     */
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback19;
    private final android.view.View.OnClickListener mCallback16;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback17;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback18;
    /**
     * Starts with every bit set, and the constructor's invalidateAll replaces it with 0x2. Bit 0x1
     * means a new activity was set and 0x2 means a full rebind including listener wiring; the
     * higher bits are only set on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;


    /**
     * mapBindings walks the inflated tree and fills a 33-entry array, slots 0 to 32, using the
     * layout's binding tags and sViewsWithIds.
     */
    public ActivityPaymentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    /**
     * Passes thirteen of the found views to the base class in the order its public fields expect,
     * then keeps the rest as mboundView fields.
     */
    private ActivityPaymentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[25]
            , (android.widget.EditText) bindings[28]
            , (android.widget.EditText) bindings[29]
            , (android.widget.EditText) bindings[30]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[24]
            , (android.widget.ProgressBar) bindings[31]
            , (android.webkit.WebView) bindings[32]
            );
        // Clears the tag each bound view carried in the layout, since the tag was only needed to
        // locate the view during mapBindings.
        this.autoTopupCheck.setTag(null);
        this.autoTopupProgress.setTag(null);
        this.autoTopupTxt.setTag(null);
        this.confirmTopup.setTag(null);
        this.holderDenominations.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.RelativeLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.Button) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.ImageView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.view.View) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (android.widget.ImageView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.view.View) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.RelativeLayout) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView26 = (android.widget.RelativeLayout) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView27 = (android.widget.RelativeLayout) bindings[27];
        this.mboundView27.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.rcvDenominations.setTag(null);
        this.relAutoTopup.setTag(null);
        this.removePromoCodeButton.setTag(null);
        // Associates this binding with the root view, so a later lookup from that view returns
        // this instance instead of creating a new one.
        setRootTag(root);
        // listeners
        mCallback15 = new main.generated.callback.OnClickListener(this, 5);
        mCallback11 = new main.generated.callback.OnClickListener(this, 1);
        mCallback19 = new main.generated.callback.OnClickListener(this, 9);
        mCallback16 = new main.generated.callback.OnClickListener(this, 6);
        mCallback12 = new main.generated.callback.OnClickListener(this, 2);
        mCallback17 = new main.generated.callback.OnClickListener(this, 7);
        mCallback13 = new main.generated.callback.OnClickListener(this, 3);
        mCallback14 = new main.generated.callback.OnClickListener(this, 4);
        mCallback18 = new main.generated.callback.OnClickListener(this, 8);
        // Schedules the first full bind; until an activity is set, that bind applies the
        // null-activity defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: any pending 0x1 is dropped, but 0x2 already covers every
        // 0x3-guarded update and also rewires the listeners.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now, so several changes in a row
        // collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any bit left set, including the initial value, means executeBindings has not yet
        // consumed the latest change.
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
        if (1 == variableId) {
            setActivity((PaymentActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable PaymentActivity Activity) {
        // The field is stored before the dirty bit is set, so a pass triggered by the bit always
        // sees the new activity. Null is allowed: executeBindings then keeps its defaults, so, for
        // example, confirmTopup and rcvDenominations become GONE and mboundView5 becomes VISIBLE.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property callbacks registered on this binding for id 1 before the rebind is
        // requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the same lock that setActivity and invalidateAll use means a
        // change arriving mid-pass sets its bit on the field and causes another pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mActivity once so every value in this pass comes from the same activity, even if
        // setActivity runs concurrently.
        PaymentActivity activity = mActivity;
        // These defaults are what the views receive when the activity is null; a false boolean
        // yields GONE, grey and closed-accordion choices.
        TopUpAmountDetail activityGetSelectedTopupAmount = null;
        ResponseValidatePromoCode.ValidatedPromoCode activityValidatedPromoCode = null;
        SpannableString activityGetAutoTopUpText = null;
        String activityCurrentPaymentTokenDescString = null;
        String activityValidatedPromoCodeDescription = null;
        boolean activityPromoCodeExpanded = false;
        boolean activityAutoTopUpWrapperIsEnabled = false;
        boolean activitySelectedTopupAmountNull = false;
        boolean activityAutoTopUpWrapperNull = false;
        boolean activityDenominationsNull = false;
        boolean activityCurrentPaymentTokenNull = false;
        boolean activityValidatedPromoCodeNull = false;
        int activityDenominationsExpandedViewVISIBLEViewGONE = 0;
        int activityDenominationsExpandedWhiteGoceGray = 0;
        int activityDenominationsExpandedIconAccordion = 0;
        int activityDenominationsExpandedWhiteInputBorder = 0;
        int activityInWebViewViewVISIBLEViewGONE = 0;
        int activityTokenInfoExpandedWhiteInputBorder = 0;
        int activityTokenInfoExpandedWhiteGoceGray = 0;
        int activityTokenInfoExpandedIconAccordion = 0;
        int activityTokenInfoExpandedViewVISIBLEViewGONE = 0;
        int activityLoadingViewVISIBLEViewGONE = 0;
        int autoTopupProgressVisibility = 0;
        int autoTopupCheckVisibility = 0;
        int activityPromoCodeExpandedWhiteGoceGray = 0;
        int activityPromoCodeExpandedViewVISIBLEViewGONE = 0;
        int activityPromoCodeExpandedWhiteInputBorder = 0;
        int activityCurrentPaymentTokenViewGONEViewVISIBLE = 0;
        int activityCurrentPaymentTokenViewVISIBLEViewGONE = 0;

        // Bits 0x1 and 0x2 both require every activity-derived value to be recomputed, so all
        // reads sit inside this one guard.
        if ((dirtyFlags & 0x3L) != 0) {
            boolean activityDenominationsExpanded = false;
            AutoTopupWrapper activityAutoTopUpWrapper = null;
            List<TopUpAmountDetail> activityDenominations = null;
            PaymentToken activityCurrentPaymentToken = null;
            boolean activityInWebView = false;
            boolean activityTokenInfoExpanded = false;
            boolean activityLoading = false;
            boolean activityAutoTopUpInProgress = false;

                // getSelectedTopupAmount and getAutoTopUpText are called on every pass, so they
                // run each time the activity is set or everything is invalidated.
                if (activity != null) {
                    activityDenominationsExpanded = activity.denominationsExpanded;
                    activityGetSelectedTopupAmount = activity.getSelectedTopupAmount();
                    activityAutoTopUpWrapper = activity.autoTopUpWrapper;
                    activityDenominations = activity.denominations;
                    activityCurrentPaymentToken = activity.currentPaymentToken;
                    activityInWebView = activity.inWebView;
                    activityTokenInfoExpanded = activity.tokenInfoExpanded;
                    activityValidatedPromoCode = activity.validatedPromoCode;
                    activityGetAutoTopUpText = activity.getAutoTopUpText();
                    activityLoading = activity.loading;
                    activityAutoTopUpInProgress = activity.autoTopUpInProgress;
                    activityPromoCodeExpanded = activity.promoCodeExpanded;
                }

            // each flag records which branch of a bound expression was taken
            if((dirtyFlags & 0x3L) != 0) {
                // One flag drives four outputs: rcvDenominations visibility, the
                // holderDenominations background, the mboundView15 icon and the mboundView16
                // border.
                if(activityDenominationsExpanded) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x200000000000L;
                        dirtyFlags |= 0x8000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x100000000L;
                        dirtyFlags |= 0x100000000000L;
                        dirtyFlags |= 0x4000000000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Whether the mboundView27 container is shown follows this flag alone.
                if(activityInWebView) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Drives the mboundView10 border, mboundView11 visibility, the mboundView7
                // background and the mboundView9 icon together, so the token section opens and
                // closes as a unit.
                if(activityTokenInfoExpanded) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x20000000000L;
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x10000000000L;
                        dirtyFlags |= 0x40000000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Drives only mboundView26, which is shown while loading and otherwise GONE.
                if(activityLoading) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Drives the checkbox and its progress bar in opposite directions.
                if(activityAutoTopUpInProgress) {
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                        dirtyFlags |= 0x400000000L;
                }
            }
            if((dirtyFlags & 0x1000000000000L) != 0) {
                if(activityPromoCodeExpanded) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // Drives the mboundView18 background, the mboundView21 border and mboundView22
                // visibility; the promo icon is decided separately below because it also depends
                // on whether a promo code is validated.
                if(activityPromoCodeExpanded) {
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x80000000L;
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x400000000000L;
                }
            }
            // Example: with denominationsExpanded true, rcvDenominations is VISIBLE,
            // holderDenominations turns white and mboundView15 shows icon_accordion_opened; with
            // false, it is GONE, goce_gray and icon_accordion_closed.
            activityDenominationsExpandedViewVISIBLEViewGONE = ((activityDenominationsExpanded) ? (View.VISIBLE) : (View.GONE));
            activityDenominationsExpandedWhiteGoceGray = ((activityDenominationsExpanded) ? (R.color.white) : (R.color.goce_gray));
            activityDenominationsExpandedIconAccordion = ((activityDenominationsExpanded) ? (R.drawable.icon_accordion_opened) : (R.drawable.icon_accordion_closed));
            activityDenominationsExpandedWhiteInputBorder = ((activityDenominationsExpanded) ? (R.color.white) : (R.color.input_border));
            activitySelectedTopupAmountNull = (activityGetSelectedTopupAmount) == (null);
            activityAutoTopUpWrapperNull = (activityAutoTopUpWrapper) == (null);
            activityDenominationsNull = (activityDenominations) == (null);
            activityCurrentPaymentTokenNull = (activityCurrentPaymentToken) == (null);
            activityInWebViewViewVISIBLEViewGONE = ((activityInWebView) ? (View.VISIBLE) : (View.GONE));
            activityTokenInfoExpandedWhiteInputBorder = ((activityTokenInfoExpanded) ? (R.color.white) : (R.color.input_border));
            activityTokenInfoExpandedWhiteGoceGray = ((activityTokenInfoExpanded) ? (R.color.white) : (R.color.goce_gray));
            activityTokenInfoExpandedIconAccordion = ((activityTokenInfoExpanded) ? (R.drawable.icon_accordion_opened) : (R.drawable.icon_accordion_closed));
            activityTokenInfoExpandedViewVISIBLEViewGONE = ((activityTokenInfoExpanded) ? (View.VISIBLE) : (View.GONE));
            activityValidatedPromoCodeNull = (activityValidatedPromoCode) == (null);
            activityLoadingViewVISIBLEViewGONE = ((activityLoading) ? (View.VISIBLE) : (View.GONE));
            // INVISIBLE, not GONE, keeps the row's space while the progress bar and checkbox swap.
            // With autoTopUpInProgress true, the progress bar is VISIBLE and the checkbox is
            // INVISIBLE; with false, the reverse.
            autoTopupProgressVisibility = ((activityAutoTopUpInProgress) ? (View.VISIBLE) : (View.INVISIBLE));
            autoTopupCheckVisibility = ((activityAutoTopUpInProgress) ? (View.INVISIBLE) : (View.VISIBLE));
            activityPromoCodeExpandedWhiteGoceGray = ((activityPromoCodeExpanded) ? (R.color.white) : (R.color.goce_gray));
            activityPromoCodeExpandedViewVISIBLEViewGONE = ((activityPromoCodeExpanded) ? (View.VISIBLE) : (View.GONE));
            activityPromoCodeExpandedWhiteInputBorder = ((activityPromoCodeExpanded) ? (R.color.white) : (R.color.input_border));
            if((dirtyFlags & 0x3L) != 0) {
                // Bit 0x10 is set only when an amount is selected, and it gates the
                // getDenominationFormatted call below, so that method is never called on null.
                if(activitySelectedTopupAmountNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(activityAutoTopUpWrapperNull) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(activityDenominationsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(activityCurrentPaymentTokenNull) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                // A non-null promo code sets 0x1000000000 and 0x1000000000000, which later allow
                // its label to be read and its accordion icon to be chosen; a null code leaves
                // both clear.
                if(activityValidatedPromoCodeNull) {
                        dirtyFlags |= 0x2000000000L;
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                        dirtyFlags |= 0x1000000000000L;
                }
            }
            // With no wrapper, the enabled state stays false, so the checkbox is bound unchecked.
            if (activityAutoTopUpWrapper != null) {
                activityAutoTopUpWrapperIsEnabled = activityAutoTopUpWrapper.isEnabled();
            }
            if (activityCurrentPaymentToken != null) {
                activityCurrentPaymentTokenDescString = activityCurrentPaymentToken.descString();
            }
            if (activityValidatedPromoCode != null) {
                activityValidatedPromoCodeDescription = activityValidatedPromoCode.description;
            }
            // The two values are opposites. With no payment token, mboundView5 is VISIBLE while
            // confirmTopup, mboundView7 and mboundView18 are GONE; with a token, the reverse
            // holds.
            activityCurrentPaymentTokenViewGONEViewVISIBLE = ((activityCurrentPaymentTokenNull) ? (View.GONE) : (View.VISIBLE));
            activityCurrentPaymentTokenViewVISIBLEViewGONE = ((activityCurrentPaymentTokenNull) ? (View.VISIBLE) : (View.GONE));
        }

        int activityPromoCodeExpandedIconAccordion = 0;
        // Only computed when a validated promo code exists; otherwise it stays 0, which is
        // harmless because promoCodeIcon then uses icon_add instead.
        if ((dirtyFlags & 0x1000000000000L) != 0) {
                activityPromoCodeExpandedIconAccordion = ((activityPromoCodeExpanded) ? (R.drawable.icon_accordion_opened) : (R.drawable.icon_accordion_closed));
        }
        String activityValidatedPromoCodeLabel = null;
        // Reads label only for a non-null promo code, so promoCodeText never dereferences null.
        if ((dirtyFlags & 0x1000000000L) != 0) {
                if(activityValidatedPromoCode != null) {
                    activityValidatedPromoCodeLabel = activityValidatedPromoCode.label;
                }
        }
        String activityGetSelectedTopupAmountGetDenominationFormatted = null;
        if ((dirtyFlags & 0x10L) != 0) {
                if(activityGetSelectedTopupAmount != null) {
                    activityGetSelectedTopupAmountGetDenominationFormatted = activityGetSelectedTopupAmount.getDenominationFormatted();
                }
        }
        int holderDenominationsVisibility = 0;
        int relAutoTopupVisibility = 0;
        if ((dirtyFlags & 0x3L) != 0) {
            // Both rows need a payment token. Example: a denominations list with no token makes
            // holderDenominations GONE, and a token with a null wrapper makes relAutoTopup
            // INVISIBLE, keeping its space.
            boolean activityDenominationsOrCurrentPaymentTokenNull = activityDenominationsNull || activityCurrentPaymentTokenNull;
            boolean activityAutoTopUpWrapperOrCurrentPaymentTokenNull = activityAutoTopUpWrapperNull || activityCurrentPaymentTokenNull;
            if((dirtyFlags & 0x3L) != 0) {
                if(activityDenominationsOrCurrentPaymentTokenNull) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(activityAutoTopUpWrapperOrCurrentPaymentTokenNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            holderDenominationsVisibility = ((activityDenominationsOrCurrentPaymentTokenNull) ? (View.GONE) : (View.VISIBLE));
            relAutoTopupVisibility = ((activityAutoTopUpWrapperOrCurrentPaymentTokenNull) ? (View.INVISIBLE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Null values fall back to string resources, so the amount row reads
            // choose_topup_amount and the promo row reads enter_promo_code until real values
            // exist.
            String topupAmountText = ((activitySelectedTopupAmountNull) ? (mboundView14.getResources().getString(R.string.choose_topup_amount)) : (activityGetSelectedTopupAmountGetDenominationFormatted));
            String promoCodeText = ((activityValidatedPromoCodeNull) ? (mboundView19.getResources().getString(R.string.enter_promo_code)) : (activityValidatedPromoCodeLabel));
            // Example: with no validated code, the icon is icon_add; with one, the icon is
            // icon_accordion_opened or icon_accordion_closed depending on promoCodeExpanded.
            int promoCodeIcon = ((activityValidatedPromoCodeNull) ? (R.drawable.icon_add) : (activityPromoCodeExpandedIconAccordion));

            // Every pass for 0x1 or 0x2 reapplies all of these values, even if only one input
            // changed. A user's tap on the checkbox is therefore overwritten by
            // autoTopUpWrapper.isEnabled() on the next pass.
            CompoundButtonBindingAdapter.setChecked(this.autoTopupCheck, activityAutoTopUpWrapperIsEnabled);
            this.autoTopupCheck.setVisibility(autoTopupCheckVisibility);
            this.autoTopupProgress.setVisibility(autoTopupProgressVisibility);
            TextViewBindingAdapter.setText(this.autoTopupTxt, activityGetAutoTopUpText);
            this.confirmTopup.setVisibility(activityCurrentPaymentTokenViewGONEViewVISIBLE);
            this.holderDenominations.setBackgroundResource(activityDenominationsExpandedWhiteGoceGray);
            this.holderDenominations.setVisibility(holderDenominationsVisibility);
            this.mboundView10.setBackgroundResource(activityTokenInfoExpandedWhiteInputBorder);
            this.mboundView11.setVisibility(activityTokenInfoExpandedViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.mboundView14, topupAmountText);
            this.mboundView15.setBackgroundResource(activityDenominationsExpandedIconAccordion);
            this.mboundView16.setBackgroundResource(activityDenominationsExpandedWhiteInputBorder);
            this.mboundView18.setBackgroundResource(activityPromoCodeExpandedWhiteGoceGray);
            this.mboundView18.setVisibility(activityCurrentPaymentTokenViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView19, promoCodeText);
            this.mboundView20.setBackgroundResource(promoCodeIcon);
            this.mboundView21.setBackgroundResource(activityPromoCodeExpandedWhiteInputBorder);
            this.mboundView22.setVisibility(activityPromoCodeExpandedViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.mboundView23, activityValidatedPromoCodeDescription);
            this.mboundView26.setVisibility(activityLoadingViewVISIBLEViewGONE);
            this.mboundView27.setVisibility(activityInWebViewViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(activityCurrentPaymentTokenViewVISIBLEViewGONE);
            this.mboundView7.setBackgroundResource(activityTokenInfoExpandedWhiteGoceGray);
            this.mboundView7.setVisibility(activityCurrentPaymentTokenViewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView8, activityCurrentPaymentTokenDescString);
            this.mboundView9.setBackgroundResource(activityTokenInfoExpandedIconAccordion);
            this.rcvDenominations.setVisibility(activityDenominationsExpandedViewVISIBLEViewGONE);
            this.relAutoTopup.setVisibility(relAutoTopupVisibility);
        }
        // Listeners are attached only on the 0x2 pass, the initial one or one after invalidateAll.
        // A later setActivity does not need to reattach them because each click reads mActivity at
        // click time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.autoTopupCheck.setOnClickListener(mCallback11);
            this.autoTopupTxt.setOnClickListener(mCallback12);
            this.confirmTopup.setOnClickListener(mCallback19);
            this.holderDenominations.setOnClickListener(mCallback16);
            this.mboundView12.setOnClickListener(mCallback15);
            this.mboundView18.setOnClickListener(mCallback17);
            this.mboundView6.setOnClickListener(mCallback13);
            this.mboundView7.setOnClickListener(mCallback14);
            this.removePromoCodeButton.setOnClickListener(mCallback18);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches the id carried by the wrapper that fired to one activity method. Each case
        // re-reads mActivity and does nothing when it is null, so clicks before setActivity are
        // ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 1 comes from autoTopupCheck.
                    activity.autoTopUpEnableToggle();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 5 comes from mboundView12.
                    activity.deletePaymentToken();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 6 comes from a tap anywhere on holderDenominations; the expanded state
                    // only changes on screen after the activity triggers a rebind.
                    activity.toggleDenominations();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 2 comes from autoTopupTxt, the text next to the checkbox, not from the
                    // checkbox itself.
                    activity.autoTopUpValuesChange();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 7 comes from the whole mboundView18 promo row, which is only VISIBLE when
                    // a payment token exists.
                    activity.validatePromoCode();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 3 comes from mboundView6.
                    activity.createPaymentToken();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 9 comes from confirmTopup, which is GONE while there is no payment token.
                    activity.makePayment();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 4 comes from mboundView7, the token row, which is shown only when a token
                    // exists.
                    activity.toggleTokenInfoDelete();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // activity
                PaymentActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;



                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {



                    // Id 8 comes from removePromoCodeButton.
                    activity.removePromoCode();
                }
                break;
            }
        }
    }
}
