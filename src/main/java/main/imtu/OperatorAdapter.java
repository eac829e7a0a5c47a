/*
 * Shows operators two per row in a RecyclerView. setOperators must be called before the adapter is
 * attached, because getItemCount and onBindViewHolder read the list. On each bind, the row gets
 * the operators at 2i and 2i+1. Each operator present then has its logo checked on an io thread,
 * and the binding is refreshed on the main thread so the logo can appear once hasImg turns true.
 */
package main.imtu;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedList;

import main.R;
import main.databinding.ViewDoubleOperatorBinding;

public class OperatorAdapter extends RecyclerView.Adapter<DoubleOperatorViewHolder> {

    LinkedList<Operator> operators;
    /**
     * Keeps every binding created. The list grows with each new view holder and is never pruned
     * when views are recycled.
     */
    LinkedList<ViewDoubleOperatorBinding> bindings = new LinkedList<>();
    IMTUActivity act;

    public void setOperators(LinkedList<Operator> operators, IMTUActivity act) {
        this.act = act;
        this.operators = operators;
    }

    @NonNull
    @Override
    public DoubleOperatorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewDoubleOperatorBinding operatorBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.view_double_operator, viewGroup, false);
        bindings.add(operatorBinding);
        return new DoubleOperatorViewHolder(operatorBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull DoubleOperatorViewHolder doubleOperatorViewHolder, int i) {
        // each row shows two operators; the second one may be missing on the last row
        doubleOperatorViewHolder.setOperators(operators.get(i * 2), (operators.size() <= (i * 2) + 1) ? null : operators.get((i * 2) + 1));
        // The activity is set again on every bind because view holders are reused across rows.
        doubleOperatorViewHolder.binding.setImtua(this.act);
        doubleOperatorViewHolder.binding.invalidateAll();

        // Every bind starts a new network check, so scrolling back to a row repeats the requests
        // for its operators.
        if(doubleOperatorViewHolder.binding.getOperator1() != null)
        Single.fromCallable(()->doubleOperatorViewHolder.binding.getOperator1().checkurl()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(t->Log.e("imgChk", t.getMessage())).subscribe(c->doubleOperatorViewHolder.binding.invalidateAll(), t -> {});

        if(doubleOperatorViewHolder.binding.getOperator2() != null)
        Single.fromCallable(()->doubleOperatorViewHolder.binding.getOperator2().checkurl()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(t->Log.e("imgChk", t.getMessage())).subscribe(c->doubleOperatorViewHolder.binding.invalidateAll(), t -> {});
    }

    @Override
    public int getItemCount() {
        // Rounds the operator count up to whole rows. 5 operators make (5+1)/2 = 3 rows, with one
        // operator on the last row. 4 operators make 2 rows, and 0 operators make 0 rows.
        return (operators.size() % 2 == 1 ? operators.size() + 1 : operators.size()) / 2;
    }
}
