/*
 * Shows an animated dialog in which the user picks an automatic top-up amount from a
 * SelectValueView, with the current setting's value preselected. The caller creates it with
 * newInstance, passing the listener, and must then call setValues before the view is created;
 * without a setting the dialog closes itself. A pick goes to the listener at once, and the dialog
 * closes 200 ms later. dismiss plays a slide-down animation before the real dismissal.
 */
package main.widgets;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import main.R;
import main.objects.TopUpAmountDetail;
import main.utils.UserSettingsUtil;

public class AutoTopupDialogFragment extends DialogFragment {
    /**
     * Current setting whose val is preselected; null is taken to mean the fragment was recreated
     * without setValues.
     */
    UserSettingsUtil.UserSetting usAmnt;
    View v;

    /**
     * Receives the chosen amount; it is held only in this field, not in the fragment's arguments.
     */
    public SelectValueView.ValueChangedListener vcl;
    private SelectValueView selectValueView;
    private ArrayList<TopUpAmountDetail> topups;

    public static AutoTopupDialogFragment newInstance(SelectValueView.ValueChangedListener vcl) {
        AutoTopupDialogFragment autoTopupDialogFragment = new AutoTopupDialogFragment();
        autoTopupDialogFragment.vcl = vcl;
        return autoTopupDialogFragment;
    }

    /**
     * Must run before onCreateView, which reads both fields.
     */
    public void setValues(ArrayList<TopUpAmountDetail> topUpAmountDetails, UserSettingsUtil.UserSetting setting){
        topups  = topUpAmountDetails;
        usAmnt = setting;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.usAmnt == null) {
            // Recreated by the system, for example on rotation, without its values and listener:
            // it closes.
            dismissAllowingStateLoss();
            return null;
        }
        this.v = layoutInflater.inflate(R.layout.auto_topup_dialog_fragment, viewGroup);
        this.selectValueView = (SelectValueView) this.v.findViewById(R.id.top_up_values);
        // A null or empty list skips setData, so the view gets no amounts from this fragment.
        if (this.topups != null && this.topups.size() != 0) {
            this.selectValueView.setData(this.topups);
        }
        this.selectValueView.setOnValueChangedListener(new SelectValueView.ValueChangedListener() {
            @Override // main.widgets.SelectValueView.ValueChangedListener
            public void onValueChanged(TopUpAmountDetail topUpAmountDetail) {
                AutoTopupDialogFragment.this.vcl.onValueChanged(topUpAmountDetail);
                // Closing waits 200 ms; the isAdded check skips dismissal if the fragment has
                // already been removed by then.
                new Handler().postDelayed(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        if (AutoTopupDialogFragment.this.isAdded()) {
                            AutoTopupDialogFragment.this.dismiss();
                        }
                    }
                }, 200L);
            }
        });
        // Marks the stored setting's value as selected in the list.
        this.selectValueView.selectThis(this.usAmnt.val);
        this.v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slideup));
        return this.v;
    }

    @Override // androidx.fragment.app.DialogFragment
    public void dismiss() {
        // Plays the slide-down animation on the root view and calls the framework dismiss only
        // when it ends, so the dialog stays open while it runs; this needs v, which onCreateView
        // sets.
        Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slidedown);
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                AutoTopupDialogFragment.super.dismiss();
            }
        });
        this.v.startAnimation(loadAnimation);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Makes the dialog window's background transparent so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
    }
}
