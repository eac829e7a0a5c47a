/*
 * Shows a confirmation dialog for a credit transfer and then shows how it ended. Tapping Transfer
 * notifies the callback, starts an endless spin on the image and disables both buttons. The caller
 * later calls success or fail. Each hides the text block and the image by shrinking and fading
 * them, swaps their content, then brings them back. Each also fades out Transfer and turns Cancel
 * into an OK button. These two methods use the root kept in view and the widgets found in
 * onCreateView, so they only work after the dialog's view has been created.
 */
package main.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import main.R;

public class ConfirmTransferDialogFragment extends DialogFragment {
    /**
     * Set only by getInstance and held only in memory, not in arguments or saved state, so a
     * system-recreated instance has all three null; onCreateView detects this through cli.
     */
    private String amount;
    private String cli;
    private OnTransferCallback otc;

    TextView txtNumber;
    TextView txtAmount;
    TextView txtInfo;
    ImageView imgSpinner;
    Button btnTransfer;
    Button btnCancel;

    /**
     * Root of the inflated layout, kept so changeTextSuccess and changeTextFail can find the text
     * holder after onCreateView has returned.
     */
    private View view;

    /**
     * Fills the fields directly on a new instance; otc may be null, which the Transfer handler
     * allows for.
     */
    public static ConfirmTransferDialogFragment getInstance(String cli, String amount, OnTransferCallback otc) {
        ConfirmTransferDialogFragment otdf = new ConfirmTransferDialogFragment();
        otdf.amount = amount;
        otdf.cli = cli;
        otdf.otc = otc;
        return otdf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cli == null) {
            // Recreated by the system, for example on rotation, without what getInstance gave: it
            // closes, and Transfer on the screen below opens it again.
            dismissAllowingStateLoss();
            return null;
        }
        view = inflater.inflate(R.layout.transfer_confirm_dialog_fragment, container);
        // A tap outside the dialog does not close it, so the dialog stays up while the transfer is
        // pending.
        getDialog().setCanceledOnTouchOutside(false);

        txtNumber = (TextView) view.findViewById(R.id.txt_number);
        txtAmount = (TextView) view.findViewById(R.id.txt_amount);
        txtInfo = (TextView) view.findViewById(R.id.txt_info);
        imgSpinner = (ImageView) view.findViewById(R.id.img_spinner);

        txtNumber.setText(cli);
        // The amount string is inserted as given: "5.00" gives "We will transfer 5.00 of your ...
        // credit to".
        txtAmount.setText(String.format("We will transfer %s of your PlanetTalk credit to", amount));

        btnTransfer = (Button) view.findViewById(R.id.btn_transfer);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (otc != null)
                    otc.onTransferClicked();

                // One full turn about the image's own centre (pivot 0.5 of its width and height)
                // every 700 ms, repeated with no end until changeImageSuccess or changeImageFail
                // calls clearAnimation.
                RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(700);
                rotate.setRepeatCount(Animation.INFINITE);
                imgSpinner.startAnimation(rotate);

                // With both buttons off, a second tap cannot start another transfer and Cancel
                // cannot close the dialog while waiting; makeCancelButtonOk turns Cancel back on.
                btnCancel.setEnabled(false);
                btnTransfer.setEnabled(false);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * The parameter otc hides the field of the same name, and the OK button calls it
     * unconditionally before dismissing. So this callback can differ from the one given to
     * getInstance.
     */
    public void success(final OnTransferCallback otc) {
        changeTextSuccess();
        changeImageSuccess();
        makeCancelButtonOk();
        // Replaces the plain dismiss listener set in onCreateView, so OK now reports back before
        // closing.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otc.onTransferClicked();
                dismiss();
            }
        });
    }

    /**
     * Same screen change as success, but OK only closes the dialog and no callback runs.
     */
    public void fail() {
        changeTextFail();
        changeImageFail();
        makeCancelButtonOk();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void changeImageSuccess() {
        // Stops the endless RotateAnimation from the Transfer tap. That is a view Animation,
        // separate from the ViewPropertyAnimator started below, so both have to be handled.
        imgSpinner.clearAnimation();

        // Shrinks the image to 70% and fades it out over 100 ms, so the drawable is swapped in
        // onAnimationEnd while the image cannot be seen. It then grows back to full size and
        // opacity over 350 ms. The view keeps one animator, with its listener, so the grow-back
        // drops the listener or its end would start it again.
        imgSpinner.animate()
                .scaleY(0.7f)
                .scaleX(0.7f)
                .alpha(0f)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imgSpinner.setImageResource(R.drawable.transfer_confirm_success);
                        imgSpinner.animate().setListener(null).scaleY(1f).scaleX(1f).alpha(1f).setDuration(350).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void changeImageFail() {
        imgSpinner.clearAnimation();

        // Same hide, swap and regrow sequence as changeImageSuccess, ending on the fail drawable.
        imgSpinner.animate()
                .scaleY(0.7f)
                .scaleX(0.7f)
                .alpha(0f)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        imgSpinner.setImageResource(R.drawable.transfer_confirm_fail);
                        imgSpinner.animate().setListener(null).scaleY(1f).scaleX(1f).alpha(1f).setDuration(350).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void changeTextSuccess() {
        // Read through view, which is null until onCreateView has run.
        View llDialogText = view.findViewById(R.id.ll_text_holder);
        // The whole text block shrinks and fades out over 100 ms. Both texts change in
        // onAnimationEnd while the block is invisible, and it then fades back in over 500 ms,
        // without the listener, which would otherwise run again at its end.
        llDialogText.animate()
                .scaleY(0.7f)
                .scaleX(0.7f)
                .alpha(0f)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        txtInfo.setText(R.string.confirm_transfer_success);
                        txtAmount.setText(String.format("We've transferred %s of your PlanetTalk credit to", amount));

                        // Looks the holder up again through view instead of reusing llDialogText;
                        // it is the same view, so the listener is cleared on the same animator.
                        view.findViewById(R.id.ll_text_holder).animate().setListener(null).scaleY(1f).scaleX(1f).alpha(1f).setDuration(500).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void changeTextFail() {
        View llDialogText = view.findViewById(R.id.ll_text_holder);
        // Same fade-out and swap as changeTextSuccess, with fail texts and a 300 ms return.
        llDialogText.animate()
                .scaleY(0.7f)
                .scaleX(0.7f)
                .alpha(0f)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        txtInfo.setText(R.string.confirm_transfer_fail);
                        txtAmount.setText(String.format("We were unable transfer %s of your PlanetTalk credit to", amount));

                        view.findViewById(R.id.ll_text_holder).animate().setListener(null).scaleY(1f).scaleX(1f).alpha(1f).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
    }

    private void makeCancelButtonOk() {
        // Transfer fades to transparent over 300 ms while Cancel is restyled at once below.
        btnTransfer.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE rather than GONE keeps the button's space in the layout while
                        // no longer taking taps.
                        btnTransfer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();
        btnCancel.setEnabled(true);
        btnCancel.setBackgroundResource(R.drawable.button_primary);
        // 0xffffffff is fully opaque white in ARGB.
        btnCancel.setTextColor(0xffffffff);
        btnCancel.setText(R.string.ok);
    }

    /**
     * Its single method serves both the Transfer tap and the OK tap after success.
     */
    public interface OnTransferCallback {
        void onTransferClicked();
    }
}
