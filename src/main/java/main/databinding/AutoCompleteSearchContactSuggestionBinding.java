/*
 * Declares the binding for a contact-suggestion row. It holds five view references fixed at
 * construction and two bindable variables, a SuggestionNumber and a Context, whose setters
 * subclasses supply. Static factories inflate or bind the auto_complete_search_contact_suggestion
 * layout. The non-deprecated factories forward to the deprecated ones with DataBindingUtil's
 * default component, so every instance is created through inflateInternal or ViewDataBinding.bind.
 */
package main.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.objects.SuggestionNumber;

public abstract class AutoCompleteSearchContactSuggestionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final ImageView imgCountry;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtNumber;

  @NonNull
  public final TextView txtType;

  /**
   * Read by getData and written only through the abstract setter, so the subclass can mark it
   * dirty.
   */
  @Bindable
  protected SuggestionNumber mData;

  @Bindable
  protected Context mContext;

  /**
   * Views arrive already located, so each final field is set exactly once; _localFieldCount is
   * forwarded unchanged to ViewDataBinding.
   */
  protected AutoCompleteSearchContactSuggestionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imgAvatar, ImageView imgCountry, TextView txtName,
      TextView txtNumber, TextView txtType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgAvatar = imgAvatar;
    this.imgCountry = imgCountry;
    this.txtName = txtName;
    this.txtNumber = txtNumber;
    this.txtType = txtType;
  }

  public abstract void setData(@Nullable SuggestionNumber data);

  @Nullable
  public SuggestionNumber getData() {
    return mData;
  }

  public abstract void setContext(@Nullable Context context);

  @Nullable
  public Context getContext() {
    return mContext;
  }

  @NonNull
  public static AutoCompleteSearchContactSuggestionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AutoCompleteSearchContactSuggestionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates the fixed layout resource and returns the binding typed as this class.
    return ViewDataBinding.<AutoCompleteSearchContactSuggestionBinding>inflateInternal(inflater, R.layout.auto_complete_search_contact_suggestion, root, attachToRoot, component);
  }

  @NonNull
  public static AutoCompleteSearchContactSuggestionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AutoCompleteSearchContactSuggestionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned root view is not attached to
    // any parent.
    return ViewDataBinding.<AutoCompleteSearchContactSuggestionBinding>inflateInternal(inflater, R.layout.auto_complete_search_contact_suggestion, null, false, component);
  }

  public static AutoCompleteSearchContactSuggestionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AutoCompleteSearchContactSuggestionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // bind looks the view up by the layout id given here, and the cast assumes the view was
    // inflated from that layout.
    return (AutoCompleteSearchContactSuggestionBinding)bind(component, view, R.layout.auto_complete_search_contact_suggestion);
  }
}
