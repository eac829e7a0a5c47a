/*
 * Describes one top-up option: its face value, the amount paid, the amount credited, a type, a
 * description and an id. All are public fields with matching accessors. The string helpers format
 * amounts with the "#.##" pattern, which shows at most two decimals and drops trailing zeros.
 */
package main.objects;

import java.text.DecimalFormat;

import main.Settings;

public class TopUpAmountDetail {

    private static final String RESELLER_TYPE = "Reseller";

    public double Denomination;
    public double ActualPay;
    public double ActualTopup;
    public String Type;
    public String Description;
    public int Id;

    public String getDenominationString()
    {
        // For example, 10.0 gives "10", 12.5 gives "12.5" and 9.999 rounds to "10"; the decimal
        // separator follows the default locale.
        DecimalFormat formatter = new DecimalFormat("#.##");
        return formatter.format(Denomination);
    }

    public String getDenominationFormatted()
    {
        DecimalFormat formatter = new DecimalFormat("#.##");
        // Prefixes the current variant's currency text from Settings, so "$" and 12.5 give
        // "$12.5".
        return Settings.getVarientCurrency()+formatter.format(Denomination);
    }

    public String getActualTopUpString() {
        DecimalFormat formatter = new DecimalFormat("#.##");
        return formatter.format(ActualTopup);
    }

    public String getActualPayString() {
        DecimalFormat formatter = new DecimalFormat("#.##");
        return formatter.format(ActualPay);
    }

    /**
     * Builds a plain option where the amount paid, the amount credited and the face value are
     * equal. Id is -1 and type and description are empty.
     */
    public TopUpAmountDetail(int denomination)
    {
        Denomination = denomination;
        Id = -1;
        ActualPay = denomination;
        ActualTopup = denomination;
        Type = "";
        Description = "";
    }

    public TopUpAmountDetail(int id, double denomination, double actualPay, double actualTopup, String type, String description)
    {
        Id = id;
        Denomination = denomination;
        ActualPay = actualPay;
        ActualTopup = actualTopup;
        Type = type;
        Description = description;
    }

    public double getDenomination() {
        return Denomination;
    }
    public void setDenomination(double Denomination) {
        this.Denomination = Denomination;
    }

    public double getActualPay() {
        return ActualPay;
    }
    public void setActualPay(double ActualPay) {
        this.ActualPay = ActualPay;
    }

    public double getActualTopup() {
        return ActualTopup;
    }
    public void setActualTopup(double ActualTopup) {
        this.ActualTopup = ActualTopup;
    }

    public String getType() {
        return Type;
    }
    public void setType(String Type) {
        this.Type = Type;
    }

    public String getDescription() {
        return Description;
    }
    public void setDescription(String Description) {
        this.Description = Description;
    }

    public int getId() {
        return Id;
    }
    public void setId(int Id){
        this.Id = Id;
    }
}
