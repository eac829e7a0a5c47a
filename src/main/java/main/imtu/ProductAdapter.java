/*
 * Lists the products of one group, binding each product and the activity into a row layout. Every
 * binding created is remembered, so invalidateAll can refresh all rows at once.
 * ProductGroupAdapter calls it for each of its groups.
 */
package main.imtu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import main.R;
import main.databinding.LayoutImtuProductBinding;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.IMTUProductViewHolder> {

    private LinkedList<IMTUProduct> data;
    LinkedList<LayoutImtuProductBinding> bindings = new LinkedList<>();
    IMTUActivity activity;

    /**
     * Must be called before the adapter is attached, because getItemCount reads data. It does not
     * notify; ProductGroupAdapter calls notifyDataSetChanged after setting the adapter.
     */
    public void setData(LinkedList<IMTUProduct> data, IMTUActivity activity) {
        this.data = data;
        this.activity = activity;
    }

    /**
     * Makes every created row re-evaluate its binding expressions, including rows not currently
     * bound to a position.
     */
    public void invalidateAll(){
        for (LayoutImtuProductBinding binding: bindings) {
            binding.invalidateAll();
        }
    }

    @NonNull
    @Override
    public IMTUProductViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutImtuProductBinding productBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.layout_imtu_product, viewGroup, false);
        // Inserts at the front instead of the end. Order does not matter, because invalidateAll
        // visits every entry.
        bindings.addFirst(productBinding);
        return new IMTUProductViewHolder(productBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull IMTUProductViewHolder imtuProductViewHolder, int i) {
        // The product and the activity are set on each bind because view holders are reused across
        // positions.
        imtuProductViewHolder.binding.setData(data.get(i));
        imtuProductViewHolder.binding.setActivity(this.activity);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class IMTUProductViewHolder extends RecyclerView.ViewHolder {

        public LayoutImtuProductBinding binding;

        public IMTUProductViewHolder(LayoutImtuProductBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
