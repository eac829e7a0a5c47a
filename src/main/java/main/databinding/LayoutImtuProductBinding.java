/*
 * Declares the binding for a product row. It holds three view references fixed at construction and
 * bindable IMTUProduct and IMTUActivity variables, whose setters subclasses supply. Static
 * factories inflate or bind the layout_imtu_product resource. The plain overloads forward to the
 * deprecated ones with DataBindingUtil's default component, so every instance is created through
 * inflateInternal or ViewDataBinding.bind.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.imtu.IMTUActivity;
import main.imtu.IMTUProduct;

public abstract class LayoutImtuProductBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAccordion;

  @NonNull
  public final RelativeLayout relContainer;

  @NonNull
  public final TextView txtPrice;

  /**
   * Returned by getData and changed only through the abstract setter, so the subclass can record
   * the change and rebind.
   */
  @Bindable
  protected IMTUProduct mData;

  /**
   * Returned by getActivity; as with mData, it is written only through the subclass's setter.
   */
  @Bindable
  protected IMTUActivity mActivity;

  /**
   * The three views arrive already located, so each final field is assigned exactly once here.
   */
  protected LayoutImtuProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgAccordion, RelativeLayout relContainer, TextView txtPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAccordion = imgAccordion;
    this.relContainer = relContainer;
    this.txtPrice = txtPrice;
  }

  public abstract void setData(@Nullable IMTUProduct data);

  @Nullable
  public IMTUProduct getData() {
    return mData;
  }

  public abstract void setActivity(@Nullable IMTUActivity activity);

  @Nullable
  public IMTUActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Whether the inflated row is attached to root follows attachToRoot; the result is typed
    // through the generic argument.
    return ViewDataBinding.<LayoutImtuProductBinding>inflateInternal(inflater, R.layout.layout_imtu_product, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutImtuProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<LayoutImtuProductBinding>inflateInternal(inflater, R.layout.layout_imtu_product, null, false, component);
  }

  public static LayoutImtuProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutImtuProductBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from layout_imtu_product, which is the id that bind
    // is given.
    return (LayoutImtuProductBinding)bind(component, view, R.layout.layout_imtu_product);
  }
}
