/*
 * Gives typed access to the views of the activity_i_m_t_u layout through Android data binding. The
 * static inflate overloads build that layout through ViewDataBinding.inflateInternal, and bind
 * attaches to a view that is already inflated. The constructor stores the layout's views once in
 * public final fields. Two bindable variables, an IMTUActivity model and a SuggestionNumber, are
 * read through getters here, while their setters are abstract and left to a concrete subclass.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import main.objects.SuggestionNumber;

public abstract class ActivityIMTUBinding extends ViewDataBinding {
  @NonNull
  public final AutoCompleteTextView autoCompleteTextSearch;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgCountry;

  @NonNull
  public final ImageView imgLogoO1;

  /**
   * These two fields are bindings for included layouts rather than plain views, so their own
   * children are reached through these objects.
   */
  @NonNull
  public final LayoutImtuProductsBinding layoutImtuProducts;

  @NonNull
  public final LayoutImtuProvidersBinding layoutImtuProviders;

  @NonNull
  public final RelativeLayout relContainer;

  @NonNull
  public final RelativeLayout relImg;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtNoCredDesc;

  @NonNull
  public final TextView txtNoNo;

  @NonNull
  public final TextView txtNumber;

  @NonNull
  public final TextView txtTopupClick;

  @NonNull
  public final RelativeLayout viewSelected;

  /**
   * This backs getModel and holds Java's default null until a value is assigned; getModel returns
   * it as it is.
   */
  @Bindable
  protected IMTUActivity mModel;

  @Bindable
  protected SuggestionNumber mSelectedNumber;

  protected ActivityIMTUBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoCompleteTextView autoCompleteTextSearch, Button btnSubmit, ImageView imgAvatar,
      ImageView imgCountry, ImageView imgLogoO1, LayoutImtuProductsBinding layoutImtuProducts,
      LayoutImtuProvidersBinding layoutImtuProviders, RelativeLayout relContainer,
      RelativeLayout relImg, TextView txtName, TextView txtNoCredDesc, TextView txtNoNo,
      TextView txtNumber, TextView txtTopupClick, RelativeLayout viewSelected) {
    // The binding component, the root view and the count of observed local fields go to
    // ViewDataBinding, and the remaining arguments become final fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoCompleteTextSearch = autoCompleteTextSearch;
    this.btnSubmit = btnSubmit;
    this.imgAvatar = imgAvatar;
    this.imgCountry = imgCountry;
    this.imgLogoO1 = imgLogoO1;
    this.layoutImtuProducts = layoutImtuProducts;
    this.layoutImtuProviders = layoutImtuProviders;
    this.relContainer = relContainer;
    this.relImg = relImg;
    this.txtName = txtName;
    this.txtNoCredDesc = txtNoCredDesc;
    this.txtNoNo = txtNoNo;
    this.txtNumber = txtNumber;
    this.txtTopupClick = txtTopupClick;
    this.viewSelected = viewSelected;
  }

  /**
   * Implemented by a subclass. getModel reads mModel rather than the argument passed here, so the
   * two agree only if the implementation assigns mModel.
   */
  public abstract void setModel(@Nullable IMTUActivity model);

  @Nullable
  public IMTUActivity getModel() {
    return mModel;
  }

  public abstract void setSelectedNumber(@Nullable SuggestionNumber SelectedNumber);

  @Nullable
  public SuggestionNumber getSelectedNumber() {
    return mSelectedNumber;
  }

  @NonNull
  public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component from DataBindingUtil, so callers need not pass one,
    // and attachToRoot decides whether the new view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id through the data-binding base class and returns the result typed as
    // this binding.
    return ViewDataBinding.<ActivityIMTUBinding>inflateInternal(inflater, R.layout.activity_i_m_t_u, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityIMTUBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new view is not attached anywhere and the caller must
    // add it.
    return ViewDataBinding.<ActivityIMTUBinding>inflateInternal(inflater, R.layout.activity_i_m_t_u, null, false, component);
  }

  public static ActivityIMTUBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityIMTUBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated using the activity_i_m_t_u layout id, then casts the
    // returned ViewDataBinding to this type.
    return (ActivityIMTUBinding)bind(component, view, R.layout.activity_i_m_t_u);
  }
}
