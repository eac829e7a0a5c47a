/*
 * Holds the data binding for a list row that shows two operators.
 */
package main.imtu;

import androidx.recyclerview.widget.RecyclerView;

import main.databinding.ViewDoubleOperatorBinding;

public class DoubleOperatorViewHolder extends RecyclerView.ViewHolder {

    public ViewDoubleOperatorBinding binding;

    public DoubleOperatorViewHolder(ViewDoubleOperatorBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Both operators go to the binding's variables, and the layout decides how each is shown.
     */
    public void setOperators(Operator operator1, Operator operator2){
        this.binding.setOperator1(operator1);
        this.binding.setOperator2(operator2);
    }
}
