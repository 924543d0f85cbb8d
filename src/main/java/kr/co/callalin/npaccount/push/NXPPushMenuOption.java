/*
 * Holds five display strings for a push settings menu (a title plus push, SMS, night-push and
 * email labels) and carries them across Android Parcel boundaries. The public constructors turn
 * null arguments into empty strings, so a freshly built object holds no nulls, while the setters
 * store values exactly as passed. writeToParcel and readFromParcel must handle the fields in the
 * same order, and CREATOR rebuilds instances through the private Parcel constructor.
 */
package kr.co.callalin.npaccount.push;

import android.os.Parcel;
import android.os.Parcelable;

public class NXPPushMenuOption implements Parcelable {

    private String title;
    private String pushLabelName;
    private String smsLabelName;
    private String nightPushLabelName;
    private String emailLabelName;


    public NXPPushMenuOption() {
        title="";
        pushLabelName="";
        smsLabelName="";
        nightPushLabelName="";
        emailLabelName="";
    }

    /**
     * The shorter overloads delegate to the five-argument constructor and pass null for the labels
     * they omit, which it then turns into empty strings; for example, the three-argument form
     * leaves the night-push and email labels as "".
     */
    public NXPPushMenuOption(String title, String pushLabelName, String smsLabelName) {
        this(title,pushLabelName,smsLabelName,null,null);
    }

    public NXPPushMenuOption(String title, String pushLabelName, String smsLabelName, String nightPushLabelName) {
        this(title,pushLabelName,smsLabelName,nightPushLabelName,null);
    }

    public NXPPushMenuOption(String title, String pushLabelName, String smsLabelName, String nightPushLabelName, String emailLabelName) {

        this.title = (title == null) ? "" : title;
        this.pushLabelName = (pushLabelName == null) ? "" : pushLabelName;
        this.smsLabelName = (smsLabelName == null) ? "" : smsLabelName;
        this.nightPushLabelName = (nightPushLabelName == null) ? "" : nightPushLabelName;
        this.emailLabelName = (emailLabelName == null) ? "" : emailLabelName;
    }

    /**
     * Only CREATOR calls this; the fields are filled in the same order that writeToParcel wrote
     * them.
     */
    private NXPPushMenuOption(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getTitle() {
        return title;
    }

    public String getPushLabelName() {
        return pushLabelName;
    }

    public String getSmsLabelName() {
        return smsLabelName;
    }

    public String getNightPushLabelName() {
        return nightPushLabelName;
    }

    public String getEmailLabelName() {
        return emailLabelName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPushLabelName(String pushLabelName) {
        this.pushLabelName = pushLabelName;
    }

    public void setSmsLabelName(String smsLabelName) {
        this.smsLabelName = smsLabelName;
    }

    public void setNightPushLabelName(String nightPushLabelName) {
        this.nightPushLabelName = nightPushLabelName;
    }

    public void setEmailLabelName(String emailLabelName) {
        this.emailLabelName = emailLabelName;
    }


    @Override
    public int describeContents() {
        // Returning 0 reports no special contents such as file descriptors, which matches the fact
        // that only strings are written.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(pushLabelName);
        parcel.writeString(smsLabelName);
        parcel.writeString(nightPushLabelName);
        parcel.writeString(emailLabelName);
    }

    private void readFromParcel(Parcel parcel) {
        // readString returns null for a string written as null, so a null stored through a setter
        // comes back as null rather than "".
        title = parcel.readString();
        pushLabelName = parcel.readString();
        smsLabelName = parcel.readString();
        nightPushLabelName = parcel.readString();
        emailLabelName = parcel.readString();
    }

    public static final Creator CREATOR = new Creator<NXPPushMenuOption>() {
        @Override
        public NXPPushMenuOption createFromParcel(Parcel parcel) {
            return new NXPPushMenuOption(parcel);
        }

        @Override
        public NXPPushMenuOption[] newArray(int i) {
            // Returns an array of the requested length with every slot null, as Parcelable array
            // reading expects.
            return new NXPPushMenuOption[i];
        }
    };


}
