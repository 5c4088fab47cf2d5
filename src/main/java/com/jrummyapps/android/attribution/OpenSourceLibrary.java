/*
 * Holds the attribution details of one library and can travel inside a Parcel. loadLibraries reads
 * a raw resource as a JSON array and turns each object into one entry, keeping the array order.
 * getCopyright builds the display text from getYearRange, the authors and the license.
 */
package com.jrummyapps.android.attribution;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.R;
import com.jrummyapps.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSourceLibrary implements Parcelable {

    public final String project;
    public final String authors;
    public final String license;
    public final String licenseUrl;
    public final String url;
    public final int    year;

    /**
     * Every key is required: a missing key or wrong type throws JSONException, and that single bad
     * entry makes loadLibraries fail as a whole.
     */
    private OpenSourceLibrary(JSONObject json) throws JSONException {
        project = json.getString("project");
        authors = json.getString("authors");
        url = json.getString("url");
        year = json.getInt("year");
        license = json.getString("license");
        licenseUrl = json.getString("license_url");
    }

    public String getYearRange() {
        int startYear = year;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // A year of 0 or one not before the current year gives just the current year; an earlier
        // year gives "year - currentYear".
        return startYear == 0 || startYear >= currentYear
                ? Integer.toString(currentYear)
                : startYear + " - " + currentYear;
    }

    public String getCopyright(Context context) {
        return context.getString(R.string.copyright) + " © " + getYearRange() + " " + authors + "\n" + license;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor, or fields come back
     * swapped.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.project);
        dest.writeString(this.authors);
        dest.writeString(this.url);
        dest.writeInt(this.year);
        dest.writeString(this.license);
        dest.writeString(this.licenseUrl);
    }

    protected OpenSourceLibrary(Parcel in) {
        this.project = in.readString();
        this.authors = in.readString();
        this.url = in.readString();
        this.year = in.readInt();
        this.license = in.readString();
        this.licenseUrl = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Creator<OpenSourceLibrary> CREATOR = new LibraryCreator();

    public static List<OpenSourceLibrary> loadLibraries(Context context, int resId) throws JSONException {
        List<OpenSourceLibrary> libraries = new ArrayList<>();
        String jsonString = ResourceUtils.readRawString(resId);
        // Throws JSONException when the resource text is not a JSON array.
        JSONArray jsonArray = new JSONArray(jsonString);

        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            libraries.add(new OpenSourceLibrary(jsonArray.getJSONObject(i)));
        }
        return libraries;
    }

}
