/*
 * Shows top-up amounts as rows where only one can be chosen, and tracks the choice by its position
 * in the list. The binding of each bound row is kept. When a row reports a tap through its
 * callback, the position is stored and the listener is given the chosen amount. Every kept row and
 * the optional parent binding are then redrawn.
 */
package main.payment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.List;

import main.R;
import main.databinding.ViewHolderDenominationBinding;
import main.objects.TopUpAmountDetail;

public class DenominationsAdapter extends RecyclerView.Adapter<DenominationViewHolder> {

    /**
     * A binding is added on every call to onBindViewHolder and nothing here removes it, so a
     * reused holder can be listed more than once.
     */
    public LinkedList<ViewHolderDenominationBinding> bindings = new LinkedList<>();

    public List<TopUpAmountDetail> denominations = new LinkedList<>();
    /**
     * This is a position in denominations, not an id; -1 means nothing is chosen.
     */
    public int currentSelected = -1;
    private OnSelectChangeListener listener = null;
    private ViewDataBinding parentBinding;

    public DenominationsAdapter(ViewDataBinding parentBinding) {
        this.parentBinding = parentBinding;
    }

    public DenominationsAdapter(ViewDataBinding parentBinding, OnSelectChangeListener listener) {
        this.parentBinding = parentBinding;
        this.listener = listener;
    }

    public DenominationsAdapter(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The counter stops on the matching item and holds its position, so ids [3, 8] with id 8 give
     * 1. With no match the selection is unchanged, and nothing is redrawn here.
     */
    public void setSelectedWithId(int id) {
        int i = 0;
        for (TopUpAmountDetail denomination : denominations) {
            if (id == denomination.getId()) {
                currentSelected = i;
            } else {
                i++;
            }
        }
    }

    @Override
    public DenominationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DenominationViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_holder_denomination, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(DenominationViewHolder holder, int position) {
        bindings.add(holder.binding);
        holder.binding.setDenomination(denominations.get(position));
        holder.binding.setPos(position);

        // The lambda's argument is the tapped row's position, and it shadows the field of the same
        // name.
        holder.binding.setCallback(currentSelected -> {
            this.currentSelected = currentSelected;
            if (listener != null)
                listener.onSelectChanged(getCurrentSelected());
            invalidateAll();
        });
        // This is set on every bind so a reused holder drops the highlight from its earlier
        // position.
        holder.binding.setIsSelected(holder.binding.getPos() == currentSelected);
        holder.binding.invalidateAll();
    }

    private void invalidateAll() {
        for (ViewHolderDenominationBinding binding : bindings) {
            binding.setIsSelected(binding.getPos() == currentSelected);
            binding.invalidateAll();
        }
        if (parentBinding != null)
            parentBinding.invalidateAll();

    }

    /**
     * An index of -1, or one past the end of the list, makes get throw, and the method returns
     * null.
     */
    public TopUpAmountDetail getCurrentSelected() {
        try {
            return denominations.get(currentSelected);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return denominations.size();
    }

    public interface SelectCallback {
        void setSelected(int position);
    }

    public interface OnSelectChangeListener {
        void onSelectChanged(TopUpAmountDetail currentSelected);
    }
}
