/*
 * Abstract binding for the layout_imtu_providers layout, holding its single RecyclerView and
 * offering static inflate and bind methods. The shorter overloads supply DataBindingUtil's default
 * component and defer to the deprecated ones. Those call into ViewDataBinding with the layout
 * resource and cast the binding it returns.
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

public abstract class LayoutImtuProvidersBinding extends ViewDataBinding {
  /**
   * The layout's RecyclerView, set once when the binding is built.
   */
  @NonNull
  public final RecyclerView rcvProviders;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields the subclass tracks.
   */
  protected LayoutImtuProvidersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rcvProviders) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcvProviders = rcvProviders;
  }

  @NonNull
  public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // When attachToRoot is false, root only lends layout parameters and the view is returned
    // unattached.
    return (LayoutImtuProvidersBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_imtu_providers, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutImtuProvidersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // A null parent with attachToRoot false yields a root view with no parent.
    return (LayoutImtuProvidersBinding)ViewDataBinding.inflateInternal(inflater, R.layout.layout_imtu_providers, null, false, _bindingComponent);
  }

  public static LayoutImtuProvidersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutImtuProvidersBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // Passing the layout id ties the binding found for view to layout_imtu_providers.
    return (LayoutImtuProvidersBinding)bind(_bindingComponent, view, R.layout.layout_imtu_providers);
  }
}
