package main.objects;

/**
 * A device contact offered as a top-up suggestion: its display name and photo URI.
 */
public class ContactObject {

    private String name;
    private String photo;

    public ContactObject(String name, String photo) {
        this.name = name;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    /**
     * The photo URI as text, or null when the contact has none.
     */
    public String getPhoto() {
        return photo;
    }
}
