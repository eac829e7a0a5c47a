/*
 * Holds one purchasable top-up product, with its amounts and currencies kept as text. getPayAmount
 * normalises the pay amount to two decimals with a dot separator, and both canIPayForThis and
 * equals work on that normalised form, so "5" and "5.00" count as the same price. canIPayForThis
 * compares that amount with the balance text from Settings. equals and hashCode identify a product
 * by name, extended description and pay amount.
 */
package main.imtu;

import java.util.Locale;

import main.Settings;

public class IMTUProduct {
    String ProductId;
    String Name;
    String Description;
    String ExtendedDescription;
    String ProductActivationInstructions;
    /**
     * Stored as text, but it must parse as a float whenever getPayAmount, canIPayForThis or equals
     * runs, because all three parse it.
     */
    String PayAmount;
    String PayCurrency;
    String SentAmount;
    String SentCurrency;
    String ProductType;
    int ProductTypeOrder;

    public IMTUProduct() {
    }

    public IMTUProduct(String productId, String name, String description, String extendedDescription, String productActivationInstructions, String payAmount, String payCurrency, String sentAmount, String sentCurrency, String productType, int productTypeOrder) {
        ProductId = productId;
        Name = name;
        Description = description;
        ExtendedDescription = extendedDescription;
        ProductActivationInstructions = productActivationInstructions;
        PayAmount = payAmount;
        PayCurrency = payCurrency;
        SentAmount = sentAmount;
        SentCurrency = sentCurrency;
        ProductType = productType;
        ProductTypeOrder = productTypeOrder;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getExtendedDescription() {
        return ExtendedDescription;
    }

    public void setExtendedDescription(String extendedDescription) {
        ExtendedDescription = extendedDescription;
    }

    public String getProductActivationInstructions() {
        return ProductActivationInstructions;
    }

    public void setProductActivationInstructions(String productActivationInstructions) {
        ProductActivationInstructions = productActivationInstructions;
    }

    public String getPayAmount() {
        // Parses the stored text with Float.valueOf and formats it in the English locale, so the
        // separator is a dot on every device. For example, "5" becomes "5.00" and "4.999" rounds
        // to "5.00". Null text throws NullPointerException, and non-numeric text throws
        // NumberFormatException.
        return String.format(Locale.ENGLISH, "%.2f", Float.valueOf(PayAmount));
    }

    public void setPayAmount(String payAmount) {
        PayAmount = payAmount;
    }

    public String getPayCurrency() {
        return PayCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        PayCurrency = payCurrency;
    }

    public String getSentAmount() {
        return SentAmount;
    }

    public void setSentAmount(String sentAmount) {
        SentAmount = sentAmount;
    }

    public String getSentCurrency() {
        return SentCurrency;
    }

    public void setSentCurrency(String sentCurrency) {
        SentCurrency = sentCurrency;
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

    public boolean canIPayForThis(){
        // The balance is parsed as a float and compared with the rounded two-decimal amount. A
        // balance of 5.00 therefore buys a product stored as "4.999", because that amount rounds
        // to 5.00.
        Float bal = Float.valueOf(Settings.getBalanceNoSign());
        return bal >= Float.valueOf(getPayAmount());
    }

    @Override
    public boolean equals(Object obj) {
        // Pay amounts are compared after formatting, so "5" and "5.0" match. A null name or
        // extended description on this object throws NullPointerException, while a null on the
        // other object only makes the match fail.
        if(obj instanceof IMTUProduct){
            if(getName().equals(((IMTUProduct)obj).getName()) && getPayAmount().equals(((IMTUProduct)obj).getPayAmount()) && getExtendedDescription().equals(((IMTUProduct)obj).getExtendedDescription()))
                return true;
            else return false;
        }else return false;
    }

    /**
     * Uses name and extended description only, so products equal under equals share a hash code
     * without parsing the pay amount.
     */
    @Override
    public int hashCode() {
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getExtendedDescription() != null ? getExtendedDescription().hashCode() : 0);
        return result;
    }
}
