/*
 * Declares the binding for the activity_payment layout: final references to its checkbox, progress
 * bars, text fields, buttons, recycler view and web view, plus a bindable PaymentActivity
 * variable. Concrete subclasses pass the views to the constructor and implement setActivity. The
 * static inflate methods create a binding by inflating the layout, and bind attaches one to a view
 * already inflated from it. The overloads without a component use DataBindingUtil's default
 * component.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import main.R;
import main.payment.PaymentActivity;

public abstract class ActivityPaymentBinding extends ViewDataBinding {
  public final CheckBox autoTopupCheck;

  public final ProgressBar autoTopupProgress;

  public final TextView autoTopupTxt;

  public final Button confirmTopup;

  public final EditText etFname;

  public final EditText etLname;

  public final EditText etZip;

  public final LinearLayout holderDenominations;

  public final RecyclerView rcvDenominations;

  public final LinearLayout relAutoTopup;

  public final Button removePromoCodeButton;

  public final ProgressBar spinner;

  public final WebView wvFull;

  /**
   * Holds the value passed to setActivity and is returned by getActivity. It stays null until a
   * subclass assigns it.
   */
  @Bindable
  protected PaymentActivity mActivity;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, passed straight to
   * ViewDataBinding. The views arrive already cast from the subclass's bindings array and are
   * stored as given.
   */
  protected ActivityPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox autoTopupCheck, ProgressBar autoTopupProgress, TextView autoTopupTxt,
      Button confirmTopup, EditText etFname, EditText etLname, EditText etZip,
      LinearLayout holderDenominations, RecyclerView rcvDenominations, LinearLayout relAutoTopup,
      Button removePromoCodeButton, ProgressBar spinner, WebView wvFull) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoTopupCheck = autoTopupCheck;
    this.autoTopupProgress = autoTopupProgress;
    this.autoTopupTxt = autoTopupTxt;
    this.confirmTopup = confirmTopup;
    this.etFname = etFname;
    this.etLname = etLname;
    this.etZip = etZip;
    this.holderDenominations = holderDenominations;
    this.rcvDenominations = rcvDenominations;
    this.relAutoTopup = relAutoTopup;
    this.removePromoCodeButton = removePromoCodeButton;
    this.spinner = spinner;
    this.wvFull = wvFull;
  }

  /**
   * Implementations store the activity in mActivity and schedule a rebind so the layout's
   * expressions see it.
   */
  public abstract void setActivity(@Nullable PaymentActivity activity);

  @Nullable
  public PaymentActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the deprecated overload with the app-wide default component. When attachToRoot
    // is true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPaymentBinding>inflateInternal(inflater, R.layout.activity_payment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the inflated root is not attached. Layout params it would have taken
    // from a parent are not applied.
    return ViewDataBinding.<ActivityPaymentBinding>inflateInternal(inflater, R.layout.activity_payment, null, false, component);
  }

  public static ActivityPaymentBinding bind(@NonNull View view) {
    // For a view already inflated from activity_payment, for example one set as an activity's
    // content. It uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the general binding type for the
    // layout id.
    return (ActivityPaymentBinding)bind(component, view, R.layout.activity_payment);
  }
}
