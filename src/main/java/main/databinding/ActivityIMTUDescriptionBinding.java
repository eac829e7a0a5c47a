/*
 * Declares the binding for the IMTU description layout. It holds the checkbox and logo image views
 * and the bindable view-model reference, and its static inflate and bind entry points all resolve
 * to the activity_i_m_t_u_description layout.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;
import main.imtu.IMTUDescriptionActivity;

public abstract class ActivityIMTUDescriptionBinding extends ViewDataBinding {

    @NonNull
    public final CheckBox cbNeverAgain;
    @NonNull
    public final ImageView imtuDescCurrLogo;
    /**
     * Holds the bound IMTUDescriptionActivity; setViewmodel is abstract, so storing the value and
     * rebinding are left to a subclass, while getViewmodel only returns the field.
     */
    @Bindable
    protected IMTUDescriptionActivity mViewmodel;

    protected ActivityIMTUDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CheckBox cbNeverAgain
        , ImageView imtuDescCurrLogo
        ) {
        // _localFieldCount tells the base class how many observable fields the subclass tracks;
        // the two views are taken from the caller rather than looked up here.
        super(_bindingComponent, _root, _localFieldCount);
        this.cbNeverAgain = cbNeverAgain;
        this.imtuDescCurrLogo = imtuDescCurrLogo;
    }
    @Nullable
    public IMTUDescriptionActivity getViewmodel() {
        return mViewmodel;
    }

    public abstract void setViewmodel(@Nullable IMTUDescriptionActivity Viewmodel);
    @NonNull
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The short overloads pass DataBindingUtil's default component to the deprecated forms,
        // which do the work.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout against root, attaching it only when attachToRoot is
        // true, and the result is cast to this type.
        return (ActivityIMTUDescriptionBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.activity_i_m_t_u_description, root, attachToRoot, bindingComponent);
    }
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ActivityIMTUDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return (ActivityIMTUDescriptionBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.activity_i_m_t_u_description, null, false, bindingComponent);
    }

    public static ActivityIMTUDescriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityIMTUDescriptionBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds an already inflated view; the cast assumes the view was inflated from this same
        // layout.
        return (ActivityIMTUDescriptionBinding) bind(bindingComponent, view, R.layout.activity_i_m_t_u_description);
    }
}
