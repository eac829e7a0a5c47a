/*
 * Describes the shape of a product listing: a list of groups, each with a product type, a display
 * order and the products of that type. ProductGroupAdapter sorts these groups by order and gives
 * each group's product list to its own ProductAdapter.
 */
package main.imtu;

import java.util.LinkedList;

public class IMTUProductsApiResponse {

    LinkedList<ProductGroup> GroupedTopupProducts;

    public IMTUProductsApiResponse() {
    }

    public IMTUProductsApiResponse(LinkedList<ProductGroup> groupedTopupProducts) {
        GroupedTopupProducts = groupedTopupProducts;
    }

    public LinkedList<ProductGroup> getGroupedTopupProducts() {
        return GroupedTopupProducts;
    }

    public void setGroupedTopupProducts(LinkedList<ProductGroup> groupedTopupProducts) {
        GroupedTopupProducts = groupedTopupProducts;
    }



    /**
     * This is an inner class, not a static one, so every instance needs an enclosing
     * IMTUProductsApiResponse and is created with outer.new ProductGroup(...).
     */
    public class ProductGroup{
        String ProductType;
        /**
         * ProductGroupAdapter sorts groups in ascending order of this value.
         */
        int ProductTypeOrder;
        /**
         * ProductGroupAdapter reads this field directly, not through the getter, when it builds
         * the nested product list.
         */
        LinkedList<IMTUProduct> TopupProducts;

        public ProductGroup() {
        }

        public ProductGroup(String productType, int productTypeOrder, LinkedList<IMTUProduct> topupProducts) {
            ProductType = productType;
            ProductTypeOrder = productTypeOrder;
            TopupProducts = topupProducts;
        }

        public String getProductType() {
            return ProductType;
        }

        public void setProductType(String productType) {
            ProductType = productType;
        }

        public int getProductTypeOrder() {
            return ProductTypeOrder;
        }

        public void setProductTypeOrder(int productTypeOrder) {
            ProductTypeOrder = productTypeOrder;
        }

        public LinkedList<IMTUProduct> getTopupProducts() {
            return TopupProducts;
        }

        public void setTopupProducts(LinkedList<IMTUProduct> topupProducts) {
            TopupProducts = topupProducts;
        }
    }
}
