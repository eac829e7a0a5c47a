/*
 * Carries one key/value pair and a flag that marks whether the value is a phone number. It is
 * packed into an Android Parcel so it can travel in intents and bundles.
 */
package main.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteData implements Parcelable {

    private String key;
    private String value;
    private boolean isNumber;

    public InviteData() {}

    public InviteData(String key, String value, boolean isNumber) {
        this.key = key;
        this.value = value;
        this.isNumber = isNumber;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
    public boolean isNumber() { return isNumber; }

    public static final Parcelable.Creator<InviteData> CREATOR = new Parcelable.Creator<InviteData>() {
        public InviteData createFromParcel(Parcel in) {
            return new InviteData(in);
        }

        public InviteData[] newArray(int size) {
            return new InviteData[size];
        }
    };

    /**
     * Reads the fields in the exact order writeToParcel writes them; reordering either side
     * corrupts every value read after the change.
     */
    public InviteData(Parcel in){
        this.key = in.readString();
        this.value = in.readString();
        // The boolean travels as a byte: 1 means true, and any other value means false.
        this.isNumber = (in.readByte() == 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel outParcel, int flags) {
        outParcel.writeString(key);
        outParcel.writeString(value);
        outParcel.writeByte((byte)(isNumber ? 1 : 0));
    }
}
