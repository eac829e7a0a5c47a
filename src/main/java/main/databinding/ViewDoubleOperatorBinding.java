/*
 * Abstract binding for the view_double_operator layout: it holds the layout's two ImageViews and
 * three bindable variables, two Operator values and an IMTUActivity. The setters are abstract, so
 * a subclass decides how each value is stored and applied, while the getters only return the
 * protected fields. Static inflate and bind methods create the binding, with the short forms
 * passing DataBindingUtil's default component to their deprecated counterparts.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.imtu.IMTUActivity;
import main.imtu.Operator;

public abstract class ViewDoubleOperatorBinding extends ViewDataBinding {
  /**
   * Image views from the layout, assigned once by the constructor.
   */
  @NonNull
  public final ImageView imgLogoO1;

  @NonNull
  public final ImageView imgLogoO2;

  @Bindable
  protected Operator mOperator1;

  @Bindable
  protected Operator mOperator2;

  @Bindable
  protected IMTUActivity mImtua;

  /**
   * _localFieldCount is the number of observed fields the subclass asks ViewDataBinding to track.
   */
  protected ViewDoubleOperatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgLogoO1, ImageView imgLogoO2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLogoO1 = imgLogoO1;
    this.imgLogoO2 = imgLogoO2;
  }

  /**
   * Abstract; getOperator1 returns mOperator1, so what it reports depends on the subclass storing
   * the value there.
   */
  public abstract void setOperator1(@Nullable Operator operator1);

  @Nullable
  public Operator getOperator1() {
    return mOperator1;
  }

  public abstract void setOperator2(@Nullable Operator operator2);

  @Nullable
  public Operator getOperator2() {
    return mOperator2;
  }

  /**
   * Abstract like the operator setters; getImtua reads mImtua.
   */
  public abstract void setImtua(@Nullable IMTUActivity imtua);

  @Nullable
  public IMTUActivity getImtua() {
    return mImtua;
  }

  @NonNull
  public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters.
    return (ViewDoubleOperatorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_double_operator, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewDoubleOperatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // No parent is passed, so the root view comes back detached.
    return (ViewDoubleOperatorBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_double_operator, null, false, _bindingComponent);
  }

  public static ViewDoubleOperatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDoubleOperatorBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
    // The layout id makes the binding looked up for view match view_double_operator.
    return (ViewDoubleOperatorBinding)bind(_bindingComponent, view, R.layout.view_double_operator);
  }
}
