package main.objects;

/**
 * One phone number of a contact with its type label, such as "Mobile".
 */
public class ContactPhone {

    private String number;
    private String type;

    public ContactPhone(String number, String type) {
        this.number = number;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
