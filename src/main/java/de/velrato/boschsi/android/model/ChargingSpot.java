package de.velrato.boschsi.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * This Model class represents a single charging spot on a charging station.
 * Each charging spot is represented by an object of this class.
 */
public class ChargingSpot implements Parcelable {
   /**
    * Compared case-insensitively against both the status id and the status value.
    */
   protected static final String AVAILABLE = "AVAILABLE";

   @SerializedName("logicalId")
   private String mLogicalId;
   @SerializedName("note")
   private String mNote;
   @SerializedName("status")
   private Status mStatus;
   @SerializedName("spotId")
   private String mSpotId;

   /**
    * Constructor.
    */
   public ChargingSpot() {

   }

   /**
    * Constructor for parceling this object.
    * @param in the parcel object that represents this object
    */
   public ChargingSpot(Parcel in) {
      // readStringArray needs an array of the written length. The 4 must match the four entries
      // written by writeToParcel, and mSpotId follows them separately.
      String[] data = new String[4];

      in.readStringArray(data);
      mLogicalId = data[0];
      mNote = data[1];
      // A Status is always rebuilt here, so after parceling it is never null, though its id and
      // value may be.
      mStatus = new Status(data[2], data[3]);
      mSpotId = in.readString();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Gets this charging spots logical id with in its {@link de.velrato.boschsi.android.model.ChargingStation}.
    * @return the logical id of this {@link de.velrato.boschsi.android.model.ChargingSpot}
    */
   public String getLogicalId() {
      return mLogicalId;
   }

   /**
    * Gets this charging spots internal spot id.
    * @return the internal spot id of this {@link de.velrato.boschsi.android.model.ChargingSpot}
    */
   public String getSpotId() {
      return mSpotId;
   }

   /**
    * Checks whether this charging spot is considered available.
    * @return {@code true} if this {@link de.velrato.boschsi.android.model.ChargingSpot} is available, otherwise {@code false}
    */
   public boolean isAvailable() {
      // A match on either field counts, e.g. an id of "available" or a value of "AVAILABLE". A
      // status must be set before this call, or mStatus.getId() throws NullPointerException.
      return AVAILABLE.equalsIgnoreCase(mStatus.getId()) || AVAILABLE.equalsIgnoreCase(mStatus.getValue());
   }

   /**
    * Sets this charging spots logical id within its {@link ChargingStation}.
    * @param logicalId the logical id
    */
   public void setLogicalId(String logicalId) {
      mLogicalId = logicalId;
   }

   /**
    * Sets this charging spots internal id.
    * @param spotId the internal id
    */
   public void setSpotId(String spotId) {
      mSpotId = spotId;
   }

   /**
    * Sets this {@link ChargingSpot}'s status.
    * @param status the status object
    */
   public void setStatus(Status status) {
      mStatus = status;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The order here must match the constructor: logical id, note, status id, status value, then
      // spot id. A status must be set before writing.
      dest.writeStringArray(new String[]{mLogicalId, mNote, mStatus.getId(), mStatus.getValue()});
      dest.writeString(mSpotId);
   }

   /**
    * The status pair is read from the JSON keys "id" and "value". It is not Parcelable itself, so
    * ChargingSpot parcels its two strings directly.
    */
   public static class Status {
      @SerializedName("id")
      private String mId;
      @SerializedName("value")
      private String mValue;

      /**
       * Constructor.
       */
      public Status() {

      }

      /**
       * Constructor.
       * @param id the status id
       * @param value the status value
       */
      public Status(String id, String value) {
         mId = id;
         mValue = value;
      }

      /**
       * Gets this {@link de.velrato.boschsi.android.model.ChargingSpot.Status}'s id.
       * @return the status id
       */
      public String getId() {
         return mId;
      }

      /**
       * Gets this {@link de.velrato.boschsi.android.model.ChargingSpot.Status}'s value.
       * @return the status value
       */
      public String getValue() {
         return mValue;
      }

      /**
       * Sets this {@link de.velrato.boschsi.android.model.ChargingSpot.Status}'s id.
       * @param id the status id
       */
      public void setId(String id) {
         mId = id;
      }

      /**
       * Sets this {@link de.velrato.boschsi.android.model.ChargingSpot.Status}'s value.
       * @param value the status value
       */
      public void setValue(String value) {
         mValue = value;
      }
   }

   public static final Parcelable.Creator<ChargingSpot> CREATOR = new Parcelable.Creator<ChargingSpot>() {
      public ChargingSpot createFromParcel(Parcel in) {
         return new ChargingSpot(in);
      }

      public ChargingSpot[] newArray(int size) {
         return new ChargingSpot[size];
      }
   };
}
