/*
 * Holds one tour's name, description, image name and URL, and writes them into a Parcel so they
 * can be passed between Android components. The CREATOR reads the four values back as strings in
 * the same order that writeToParcel writes them.
 */
package net.pelrelin.retrospective.tour;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URL;

public class TourEntry implements Parcelable
{
    private String tourName;
    private String description;
    private String imageName;
    private URL toururl;

    public static final Parcelable.Creator<TourEntry> CREATOR
            = new Parcelable.Creator<TourEntry>() {
        // The fields are read in the exact order writeToParcel writes them, so changing either
        // method means changing the other one too.
        public TourEntry createFromParcel(Parcel in) {
            TourEntry tourEntry = new TourEntry();
            tourEntry.setTourName(in.readString());
            tourEntry.setDescription(in.readString());
            tourEntry.setImageName(in.readString());
            // The URL travels as text; if it cannot be parsed, the trace is printed and the entry
            // is returned with its URL left null.
            try {
                tourEntry.setToururl(new URL(in.readString()));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            return tourEntry;
        }

        public TourEntry[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(tourName);
        parcel.writeString(description);
        parcel.writeString(imageName);
        // The URL is sent as its string form, and the CREATOR parses it back into a URL.
        parcel.writeString(toururl.toString());
    }

    public String getTourName() {
        return tourName;
    }

    public void setTourName(String tourName) {
        this.tourName = tourName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public URL getToururl() {
        return toururl;
    }

    public void setToururl(URL toururl) {
        this.toururl = toururl;
    }
}
