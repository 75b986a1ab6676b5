/*
 * Carries one place's data between screens, and flattens it into a Parcel and rebuilds it from
 * one. The getters and setters only hold the values. writeToParcel and CREATOR.createFromParcel
 * must handle the same fields in the same fixed order. The coordinates travel as two doubles, the
 * three URLs as their string form, and the rest as strings and ints.
 */
package net.pelrelin.retrospective.locationmenu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One place of the places list, filled by LoadingScreen. MapMenu hands it to LocationMenu in an
 * Intent, so it is Parcelable.
 */
public class LocationEntry implements Parcelable
{
    /**
     * Dereferenced by writeToParcel, so it must be set before the entry is parceled, just like the
     * URLs.
     */
    private LatLng latLng;
    private String name;
    private String city;
    private String subtitle;
    /**
     * LocationMenu shows this text in its Standpoint dialog.
     */
    private String viewdetails;
    private String history;
    private String historyreference;
    /**
     * LocationMenu puts this year at the start of its time slider, where the photo is fully shown.
     */
    private int year;
    /**
     * A compass bearing in degrees. LocationMenu compares it with the azimuth to decide whether
     * the phone faces the place.
     */
    private int heading;
    private String tourName;
    /**
     * LocationMenu downloads and overlays the image at this address.
     */
    private URL oldimage;
    private URL pinpic;
    /**
     * LocationMenu passes this address to LocationText as the URL extra "history_url".
     */
    private URL morehistoryurl;

    public static final Parcelable.Creator<LocationEntry> CREATOR
            = new Parcelable.Creator<LocationEntry>() {
        // Reads must match writeToParcel's order exactly.
        public LocationEntry createFromParcel(Parcel in) {
            // Starts from an empty entry and fills it through the setters, so any field not
            // reached keeps its default.
            LocationEntry locationEntry = new LocationEntry();
            // Java evaluates arguments left to right, so the first double read becomes the
            // latitude, matching the write order.
            locationEntry.setLatLng(new LatLng(in.readDouble(), in.readDouble()));
            locationEntry.setName(in.readString());
            locationEntry.setCity(in.readString());
            locationEntry.setSubtitle(in.readString());
            locationEntry.setViewdetails(in.readString());
            locationEntry.setHistory(in.readString());
            locationEntry.setHistoryreference(in.readString());
            locationEntry.setYear(in.readInt());
            locationEntry.setHeading(in.readInt());
            locationEntry.setTourName(in.readString());
            try {
                // A malformed URL is only logged, leaving the later URLs null on the rebuilt entry.
                locationEntry.setOldimage(new URL(in.readString()));
                locationEntry.setPinpic(new URL(in.readString()));
                locationEntry.setMorehistoryurl(new URL(in.readString()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return locationEntry;
        }

        // Parcel uses this when it rebuilds an array of entries.
        public LocationEntry[] newArray(int size) {
            return new LocationEntry[size];
        }
    };


    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is the read order in createFromParcel; change both together.
        parcel.writeDouble(latLng.latitude);
        parcel.writeDouble(latLng.longitude);
        // writeString accepts null, and a null string comes back as null on the read side.
        parcel.writeString(name);
        parcel.writeString(city);
        parcel.writeString(subtitle);
        parcel.writeString(viewdetails);
        parcel.writeString(history);
        parcel.writeString(historyreference);
        parcel.writeInt(year);
        parcel.writeInt(heading);
        parcel.writeString(tourName);
        // The URLs must be set before parceling, since toString is called on them.
        parcel.writeString(oldimage.toString());
        parcel.writeString(pinpic.toString());
        parcel.writeString(morehistoryurl.toString());
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getViewdetails() {
        return viewdetails;
    }

    public void setViewdetails(String viewdetails) {
        this.viewdetails = viewdetails;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public void setHistoryreference(String historyreference) {
        this.historyreference = historyreference;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public URL getOldimage() {
        return oldimage;
    }

    public void setOldimage(URL oldimage) {
        this.oldimage = oldimage;
    }

    public void setPinpic(URL pinpic) {
        this.pinpic = pinpic;
    }

    public URL getMorehistoryurl() {
        return morehistoryurl;
    }

    public void setMorehistoryurl(URL morehistoryurl) {
        this.morehistoryurl = morehistoryurl;
    }
}
