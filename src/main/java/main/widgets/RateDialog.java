/*
 * A three-step rating prompt with two buttons whose meaning changes by step. Each click raises
 * currentStep and records which button was pressed. The first click (step 2) swaps the title and
 * button texts: A leads to the feedback path and B to the rating path. The second click (step 3)
 * reports through RateDialogCallback and dismisses. Set the callback before the second click;
 * otherwise the dialog closes without reporting anything.
 */
package main.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import main.R;

public class RateDialog extends DialogFragment implements View.OnClickListener {
    private enum ClickType {
        A, B
    }

    /**
     * Starts at 1 and is raised before branching, so the first click shows step 2 and the second
     * acts on step 3. Later clicks match no case.
     */
    private int currentStep = 1;
    private ClickType clickType;

    private Button optionA;
    private Button optionB;

    private TextView title;

    /**
     * Records that A was chosen at step 2, so a confirm at step 3 means review rather than rate.
     */
    private boolean isFeedback = false;

    private RateDialogCallback rateDialogCallback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because getDialog is available by this point; the window slides up and down.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_WindowSlideUpDown;
    }

    public static RateDialog newInstance() {
        return new RateDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_rate, container, false);
        initViews(rootView);
        setListeners();

        return rootView;
    }

    private void initViews(View rootView) {
        optionA = (Button) rootView.findViewById(R.id.optionA);
        optionB = (Button) rootView.findViewById(R.id.optionB);
        title = (TextView) rootView.findViewById(R.id.title);
    }

    private void setListeners() {
        optionA.setOnClickListener(this);
        optionB.setOnClickListener(this);
    }

    private void increaseStep() {
        currentStep++;
    }

    private void changeTextDisplayed(String titleText, String optionA, String optionB) {
        this.title.setText(titleText);
        this.optionA.setText(optionA);
        this.optionB.setText(optionB);
    }

    private void showStep2Data() {
        if (clickType == ClickType.A) {
            changeTextDisplayed(getString(R.string.give_review_feedback),
                    getString(R.string.feedback_cancel_option),
                    getString(R.string.feedback_confirm_option));

            isFeedback = true;
        } else if (clickType == ClickType.B) {
            // Both step-2 paths show the same cancel text on A and confirm text on B; only the
            // title differs.
            changeTextDisplayed(getString(R.string.give_rating_feedback),
                    getString(R.string.feedback_cancel_option),
                    getString(R.string.feedback_confirm_option));
        }
    }

    private void showStep3Data() {
        if (rateDialogCallback == null) {
            dismiss();
            return;
        }

        // Traced outcomes: A then B calls onReview, B then B calls onRate, and any first choice
        // followed by A calls onCancel.
        if (clickType == ClickType.A) {
            rateDialogCallback.onCancel();

        } else if (clickType == ClickType.B) {
            if (isFeedback) {
                rateDialogCallback.onReview();
            } else {
                rateDialogCallback.onRate();
            }
        }

        dismiss();
        // Dropped after reporting, so any later call here only dismisses.
        rateDialogCallback = null;

    }

    private void showNextStepData() {
        switch (currentStep) {
            case 2:
                showStep2Data();
                break;
            case 3:
                showStep3Data();
                break;
        }
    }

    public void setRateDialogCallback(RateDialogCallback rateDialogCallback) {
        this.rateDialogCallback = rateDialogCallback;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The step rises before the button is recorded, so showNextStepData sees the new step
        // together with this click.
        increaseStep();
        if (id == R.id.optionA) {
            clickType = ClickType.A;
        } else if (id == R.id.optionB) {
            clickType = ClickType.B;
        }
        showNextStepData();
    }

    public interface RateDialogCallback {
        void onRate();

        void onReview();

        void onCancel();
    }

}
