/*
 * Lists product groups, each row holding a header and its own nested RecyclerView of products.
 * setData clears the type of a lone group, sorts the groups by ProductTypeOrder and stores the
 * list. Binding a group builds a new ProductAdapter for its products. invalidateAll refreshes
 * every group binding and then its nested product rows.
 */
package main.imtu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import main.R;
import main.databinding.ViewImtuProductGroupBinding;

public class ProductGroupAdapter extends RecyclerView.Adapter<ProductGroupAdapter.ProductGroupViewHolder> {

    private LinkedList<IMTUProductsApiResponse.ProductGroup> data;
    LinkedList<ViewImtuProductGroupBinding> bindings = new LinkedList<>();
    IMTUActivity activity;

    /**
     * Sorts the caller's list in place and keeps it without copying, so the caller sees the new
     * order. It sets the activity that setRecycler later hands to each nested adapter. It does not
     * notify the RecyclerView.
     */
    public void setData(LinkedList<IMTUProductsApiResponse.ProductGroup> d, IMTUActivity activity) {
        // a single group needs no type header
        if(d.size() == 1) d.getFirst().setProductType("");
        this.activity = activity;
        // Collections.sort is stable, so groups with equal order keep their incoming order. For
        // example, orders 2, 1, 3 become 1, 2, 3.
        Collections.sort(d, new Comparator<IMTUProductsApiResponse.ProductGroup>() {
            @Override
            public int compare(IMTUProductsApiResponse.ProductGroup o1, IMTUProductsApiResponse.ProductGroup o2) {
                // Subtraction gives ascending order as long as the difference fits in an int.
                return o1.getProductTypeOrder() - o2.getProductTypeOrder();
            }
        });
        this.data = d;
    }

    public void invalidateAll(){
        for (ViewImtuProductGroupBinding binding: bindings) {
            binding.invalidateAll();
            // Any failure here is ignored so the remaining groups still refresh. That includes a
            // nested list with no adapter yet, where the cast of null succeeds but the call
            // throws.
            try{
                ((ProductAdapter)binding.rcvImtuProducts.getAdapter()).invalidateAll();
            }catch (Exception e){

            }
        }
    }

    @NonNull
    @Override
    public ProductGroupViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ViewImtuProductGroupBinding groupBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.view_imtu_product_group, viewGroup, false);
        bindings.add(groupBinding);
        return new ProductGroupViewHolder(groupBinding);

    }

    @Override
    public void onBindViewHolder(@NonNull ProductGroupViewHolder productViewHolder, int i) {
        // Every bind rebuilds the nested product list through setProductGroup.
        productViewHolder.setProductGroup(data.get(i));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ProductGroupViewHolder extends RecyclerView.ViewHolder {

        public ViewImtuProductGroupBinding binding;

        public ProductGroupViewHolder(ViewImtuProductGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The group is set on the binding first, because setRecycler reads it back through
         * getProdGrp.
         */
        public void setProductGroup(IMTUProductsApiResponse.ProductGroup pg) {
            binding.setProdGrp(pg);
            binding.invalidateAll();
            setRecycler();
        }

        private void setRecycler(){
            // A new layout manager and adapter are made on every bind, so a recycled row never
            // keeps the products of its previous group.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(binding.getRoot().getContext());
            binding.rcvImtuProducts.setLayoutManager(linearLayoutManager);

            ProductAdapter productAdapter = new ProductAdapter();
            // Reads the group's TopupProducts field directly. It uses the outer adapter's
            // activity, which is reachable because this holder is an inner class.
            productAdapter.setData(binding.getProdGrp().TopupProducts, activity);
            binding.rcvImtuProducts.setAdapter(productAdapter);
            productAdapter.notifyDataSetChanged();

            binding.invalidateAll();
        }
    }
}
