/*
 * Holds one list row's view together with the data binding attached to it, so the adapter can set
 * that row's values directly.
 */
package main.payment;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import main.databinding.ViewHolderDenominationBinding;

public class DenominationViewHolder extends RecyclerView.ViewHolder {

    public ViewHolderDenominationBinding binding;

    public DenominationViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }
}
