/*
 * Holds a country's id, name, calling code, currency symbol, whether a mobile number is needed and
 * a selection flag, read from JSON through Gson and moved between screens as a Parcel. Android
 * rebuilds an instance from a Parcel only through CREATOR and the protected constructor, which
 * reads back the fields that writeToParcel wrote.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A country the app can be used in, with its calling code and currency. "selected" marks the
 * user's current country in a list. Passed between screens as a Parcelable.
 */
public class Country implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("callingCode")
    @Expose
    private String callingCode;
    @SerializedName("currencySymbol")
    @Expose
    private String currencySymbol;
    @SerializedName("mobileNumberRequired")
    @Expose
    private boolean mobileNumberRequired;
    /**
     * Starts as whatever the JSON gives, false when absent, and can be changed with setSelected,
     * for example as the user picks a different country.
     */
    @SerializedName("selected")
    @Expose
    private boolean selected;

    /**
     * Android uses this to rebuild a Country, or an array of them, from a Parcel; the field must
     * be public, static and named CREATOR.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    /**
     * Fields are read in the same order writeToParcel writes them: one int, three strings, then
     * two ints. Changing the order on one side only would put values in the wrong fields.
     */
    protected Country(Parcel in) {
        id = in.readInt();
        name = in.readString();
        callingCode = in.readString();
        currencySymbol = in.readString();
        // A Parcel here carries booleans as ints: 1 reads as true, and any other value reads as
        // false.
        mobileNumberRequired = in.readInt() == 1;
        selected = in.readInt() == 1;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCallingCode() {
        return callingCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public boolean isMobileNumberRequired() {
        return mobileNumberRequired;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Zero, because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence identical to the Country(Parcel) constructor.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(callingCode);
        dest.writeString(currencySymbol);
        dest.writeInt(mobileNumberRequired ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
    }
}
