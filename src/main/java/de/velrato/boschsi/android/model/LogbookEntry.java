/*
 * Holds one charging record whose fields Gson fills from the API's names, and carries it between
 * Android components as a Parcel. Duration and energy stay as strings that Logbook parses for its
 * totals. The charging date is parsed only when asked, through the format supplied by Utils. The
 * Parcel constructor and writeToParcel must keep the same field order and types.
 */
package de.velrato.boschsi.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.velrato.boschsi.android.util.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Logbook entry as returned by the API.
 */
public class LogbookEntry implements Parcelable {
   @SerializedName("batteryChargePercentage")
   private double mBatteryChargePercentage;
   @SerializedName("chargingDateWithTimezone")
   private String mChargingDateWithTimezone;
   /**
    * Expected as hours:minutes:seconds, the form Logbook splits on colons.
    */
   @SerializedName("chargingDuration")
   private String mChargingDuration;
   @SerializedName("chargingStatus")
   private boolean mChargingStatus;
   /**
    * Must hold a value Float.parseFloat accepts, or Logbook's energy total throws.
    */
   @SerializedName("energyConsumed")
   private String mEnergyConsumed;
   @SerializedName("location")
   private String mLocation;

   public LogbookEntry() {

   }

   /**
    * Reads a double, two strings, an int, then two strings, exactly as writeToParcel writes them;
    * changing one side alone shifts every later field.
    */
   public LogbookEntry(Parcel in) {
      mBatteryChargePercentage = in.readDouble();
      mChargingDateWithTimezone = in.readString();
      mChargingDuration = in.readString();
      // The boolean travels as an int, where 1 means true.
      mChargingStatus = in.readInt() == 1;
      mEnergyConsumed = in.readString();
      mLocation = in.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   public String getChargingDateWithTimezone() {
      return mChargingDateWithTimezone;
   }

   public String getChargingDuration() {
      return mChargingDuration;
   }

   public String getEnergyConsumed() {
      return mEnergyConsumed;
   }

   public String getLocation() {
      return mLocation;
   }

   /**
    * A new formatter is fetched on each call, and text that does not match its pattern surfaces as
    * ParseException to the caller.
    */
   public Date getParsedChargingDate() throws ParseException {
      DateFormat df = Utils.dateFormatFromResponse();

      return df.parse(mChargingDateWithTimezone);
   }

   public boolean isChargingStatus() {
      return mChargingStatus;
   }

   public void setChargingDuration(String chargingDuration) {
      mChargingDuration = chargingDuration;
   }

   public void setChargingStatus(boolean chargingStatus) {
      mChargingStatus = chargingStatus;
   }

   public void setEnergyConsumed(String energyConsumed) {
      mEnergyConsumed = energyConsumed;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeDouble(mBatteryChargePercentage);
      dest.writeString(mChargingDateWithTimezone);
      dest.writeString(mChargingDuration);
      dest.writeInt(mChargingStatus ? 1 : 0);
      dest.writeString(mEnergyConsumed);
      dest.writeString(mLocation);
   }

   /**
    * Android looks up this public static CREATOR to rebuild entries and arrays from a Parcel.
    */
   public static final Parcelable.Creator<LogbookEntry> CREATOR = new Creator<LogbookEntry>() {

      @Override
      public LogbookEntry[] newArray(int size) {
         return new LogbookEntry[size];
      }

      @Override
      public LogbookEntry createFromParcel(Parcel source) {
         return new LogbookEntry(source);
      }
   };
}
