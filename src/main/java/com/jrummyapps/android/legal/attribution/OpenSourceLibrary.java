package com.jrummyapps.android.legal.attribution;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.jrummyapps.android.R;
import com.jrummyapps.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenSourceLibrary implements Parcelable {

  public static List<OpenSourceLibrary> loadLibraries(int jsonResource) {
    List<OpenSourceLibrary> libraries = new ArrayList<>();

    String json = ResourceUtils.readRawString(jsonResource);
    try {
      JSONArray jsonArray = new JSONArray(json);
      for (int i = 0, len = jsonArray.length(); i < len; i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        OpenSourceLibrary library = new OpenSourceLibrary(jsonObject);

        libraries.add(library);
      }
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }

    Collections.sort(libraries, new OpenSourceLibraryComparator());
    return libraries;
  }

  public final String project;
  public final String authors;
  public final String url;
  public final int year;
  public final String license;
  public final String licenseUrl;

  private OpenSourceLibrary(JSONObject jsonObject) throws JSONException {
    project = jsonObject.getString("project");
    authors = jsonObject.getString("authors");
    url = jsonObject.getString("url");
    year = jsonObject.getInt("year");
    license = jsonObject.getString("license");
    licenseUrl = jsonObject.getString("license_url");
  }

  protected OpenSourceLibrary(Parcel in) {
    project = in.readString();
    authors = in.readString();
    url = in.readString();
    year = in.readInt();
    license = in.readString();
    licenseUrl = in.readString();
  }

  /**
   * For year Y before the current year C this gives "Y - C"; otherwise it gives only C, even when
   * Y is later than C.
   */
  public String getYearRange() {
    Calendar calendar = Calendar.getInstance();
    int currentYear = calendar.get(Calendar.YEAR);

    return year < currentYear
        ? year + " - " + currentYear
        : Integer.toString(currentYear);
  }

  /**
   * Produces two lines: the label, ©, year range and authors, then the license name on the next
   * line.
   */
  public String getCopyright(Context context) {
    StringBuilder s = new StringBuilder();

    s.append(context.getString(R.string.copyright));
    s.append(" © ");
    s.append(getYearRange());
    s.append(' ');
    s.append(authors);
    s.append('\n');
    s.append(license);

    return s.toString();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Write order must match the Parcel constructor above.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(project);
    dest.writeString(authors);
    dest.writeString(url);
    dest.writeInt(year);
    dest.writeString(license);
    dest.writeString(licenseUrl);
  }

  public static final Parcelable.Creator<OpenSourceLibrary> CREATOR = new OpenSourceLibraryCreator();
}
