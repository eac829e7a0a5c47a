/*
 * Abstract binding for the layout_imtu_products layout, exposing its RecyclerView and offering
 * static inflate and bind entry points. Each entry point without a component argument forwards to
 * its deprecated twin with DataBindingUtil's default component. Those twins ask ViewDataBinding to
 * inflate or bind the layout resource and cast the result.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import main.R;

public abstract class LayoutImtuProductsBinding extends ViewDataBinding {
  /**
   * The layout's RecyclerView, assigned once by the constructor.
   */
  @NonNull
  public final RecyclerView rcvImtuProductGroups;

  /**
   * A subclass passes the RecyclerView it found in the layout; _localFieldCount is the number of
   * observed fields handed to ViewDataBinding.
   */
  protected LayoutImtuProductsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rcvImtuProductGroups) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcvImtuProductGroups = rcvImtuProductGroups;
  }

  @NonNull
  public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // With attachToRoot false, root only supplies layout parameters and the caller adds the view
    // itself.
    return (LayoutImtuProductsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_imtu_products, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImtuProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // No parent is given, so the returned binding's root view is not attached anywhere.
    return (LayoutImtuProductsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_imtu_products, null, false, _bindingComponent);
  }

  public static LayoutImtuProductsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutImtuProductsBinding bind(@NonNull View view, @Nullable Object _bindingComponent) {
    // The layout id is passed so the binding created matches layout_imtu_products.
    return (LayoutImtuProductsBinding)bind(_bindingComponent, view, R.layout.layout_imtu_products);
  }
}
