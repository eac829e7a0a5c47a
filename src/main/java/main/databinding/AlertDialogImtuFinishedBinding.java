/*
 * Declares the binding type for the alert_dialog_imtu_finished layout: it exposes three views (two
 * buttons and a container) and five bindable values, namely success, title, text, pin and share.
 * Callers obtain an instance through the static inflate or bind methods, which go through
 * ViewDataBinding and cast the result. Values go in through the abstract setters and are read back
 * through the getters, which return null until set.
 */
package main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import main.R;

    /**
     * Each public view field is final and assigned once in the constructor from the views the
     * layout provides.
     */
    public abstract class AlertDialogImtuFinishedBinding extends ViewDataBinding {
        @NonNull
        public final Button btnDone;
        @NonNull
        public final Button btnShare;
        @NonNull
        public final LinearLayout llContainer;
        /**
         * Boxed Boolean lets null mean "not yet set", which a primitive false could not express.
         */
        @Bindable
        protected Boolean mSuccess;
        @Bindable
        protected String mTitle;
        @Bindable
        protected String mText;
        @Bindable
        protected String mPin;
        @Bindable
        protected Boolean mShare;

        public Boolean getSuccess() {
            return mSuccess;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getText() {
            return mText;
        }

        public String getPin() {
            return mPin;
        }

        public Boolean getShare() {
            return mShare;
        }

        /**
         * Passes the local field count to the base class, then stores the three views.
         */
        protected AlertDialogImtuFinishedBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                 Button btnDone, Button btnShare, LinearLayout llContainer) {
            super(_bindingComponent, _root, _localFieldCount);
            this.btnDone = btnDone;
            this.btnShare = btnShare;
            this.llContainer = llContainer;
        }

        public abstract void setSuccess(@Nullable Boolean success);

        public abstract void setTitle(@Nullable String title);

        public abstract void setText(@Nullable String text);

        public abstract void setPin(@Nullable String pin);

        public abstract void setShare(@Nullable Boolean share);


        /**
         * Inflates with no parent and does not attach, so the caller must add the root view
         * itself.
         */
        @NonNull
        public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater) {
            return inflate(inflater, DataBindingUtil.getDefaultComponent());

        }

        @NonNull
        public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
        }

        @NonNull
        @Deprecated
        public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
            // The cast throws ClassCastException if the layout's binding is of another type.
            return (AlertDialogImtuFinishedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.alert_dialog_imtu_finished, root, attachToRoot, bindingComponent);
        }

        @NonNull
        @Deprecated
        public static AlertDialogImtuFinishedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
            return (AlertDialogImtuFinishedBinding) ViewDataBinding.inflateInternal(inflater, R.layout.alert_dialog_imtu_finished, null, false, bindingComponent);
        }

        /**
         * Binds an already inflated view of this layout instead of inflating a new one.
         */
        public static AlertDialogImtuFinishedBinding bind(@NonNull View view) {
            return bind(view, DataBindingUtil.getDefaultComponent());
        }

        @Deprecated
        public static AlertDialogImtuFinishedBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
            return (AlertDialogImtuFinishedBinding) bind(bindingComponent, view, R.layout.alert_dialog_imtu_finished);
        }

    }
