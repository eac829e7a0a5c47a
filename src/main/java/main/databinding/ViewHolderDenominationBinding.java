/*
 * Declares the binding for the denomination item layout, with four bindable variables: the
 * selected flag, the denomination, its position and the selection callback. Getters live here, and
 * a subclass supplies the setters that store the values and schedule view updates. Every static
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.view_holder_denomination. DataBindingUtil.getDefaultComponent() is used whenever no
 * component is given.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.objects.TopUpAmountDetail;
import main.payment.DenominationsAdapter;

public abstract class ViewHolderDenominationBinding extends ViewDataBinding {
  /**
   * The variables are boxed and nullable, so each getter returns null until its setter has run.
   */
  @Bindable
  protected Boolean mIsSelected;

  @Bindable
  protected TopUpAmountDetail mDenomination;

  @Bindable
  protected Integer mPos;

  @Bindable
  protected DenominationsAdapter.SelectCallback mCallback;

  protected ViewHolderDenominationBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setIsSelected(@Nullable Boolean isSelected);

  @Nullable
  public Boolean getIsSelected() {
    return mIsSelected;
  }

  public abstract void setDenomination(@Nullable TopUpAmountDetail denomination);

  @Nullable
  public TopUpAmountDetail getDenomination() {
    return mDenomination;
  }

  public abstract void setPos(@Nullable Integer pos);

  @Nullable
  public Integer getPos() {
    return mPos;
  }

  public abstract void setCallback(@Nullable DenominationsAdapter.SelectCallback callback);

  @Nullable
  public DenominationsAdapter.SelectCallback getCallback() {
    return mCallback;
  }

  @NonNull
  public static ViewHolderDenominationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; otherwise root, if given, only
    // supplies the parent for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHolderDenominationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewHolderDenominationBinding>inflateInternal(inflater, R.layout.view_holder_denomination, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHolderDenominationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHolderDenominationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This form always inflates with no parent, so the view is not attached anywhere.
    return ViewDataBinding.<ViewHolderDenominationBinding>inflateInternal(inflater, R.layout.view_holder_denomination, null, false, component);
  }

  public static ViewHolderDenominationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHolderDenominationBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for an already inflated view of this layout, then narrows it to
    // this type.
    return (ViewHolderDenominationBinding)bind(component, view, R.layout.view_holder_denomination);
  }
}
