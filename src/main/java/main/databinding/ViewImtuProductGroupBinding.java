/*
 * Declares the binding for the product group layout, exposing its RecyclerView and one bindable
 * ProductGroup variable whose setter a subclass supplies. The static inflate and bind overloads
 * all resolve to R.layout.view_imtu_product_group. DataBindingUtil.getDefaultComponent() is used
 * whenever no component is passed.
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
import androidx.recyclerview.widget.RecyclerView;

import main.R;
import main.imtu.IMTUProductsApiResponse;

public abstract class ViewImtuProductGroupBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view found in the layout, so callers can configure
   * the list directly.
   */
  @NonNull
  public final RecyclerView rcvImtuProducts;

  /**
   * Null until setProdGrp runs; getProdGrp returns whatever was last stored.
   */
  @Bindable
  protected IMTUProductsApiResponse.ProductGroup mProdGrp;

  protected ViewImtuProductGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rcvImtuProducts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcvImtuProducts = rcvImtuProducts;
  }

  public abstract void setProdGrp(@Nullable IMTUProductsApiResponse.ProductGroup prodGrp);

  @Nullable
  public IMTUProductsApiResponse.ProductGroup getProdGrp() {
    return mProdGrp;
  }

  @NonNull
  public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewImtuProductGroupBinding>inflateInternal(inflater, R.layout.view_imtu_product_group, root, attachToRoot, component);
  }

  @NonNull
  public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewImtuProductGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching the view.
    return ViewDataBinding.<ViewImtuProductGroupBinding>inflateInternal(inflater, R.layout.view_imtu_product_group, null, false, component);
  }

  public static ViewImtuProductGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewImtuProductGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses or creates the binding of an already inflated view of this layout and narrows it to
    // this type.
    return (ViewImtuProductGroupBinding)bind(component, view, R.layout.view_imtu_product_group);
  }
}
