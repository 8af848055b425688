package de.velrato.boschsi.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Modal class that represents a charging station.
 * A charging station can have an arbitrary number of {@link ChargingSpot}s.
 */
public class ChargingStation implements Parcelable {
   /**
    * These are the values getAccessType documents for mAccessType.
    */
   public static final String PRIVATE = "PRIVATE";
   public static final String PUBLIC = "PUBLIC";

   @SerializedName("accessType")
   private String mAccessType;
   @SerializedName("address")
   private String mAddress;
   @SerializedName("siteId")
   private String mSiteId;
   @SerializedName("status")
   private String mStatus;
   @SerializedName("type")
   private String mType;
   @SerializedName("physicalId")
   private String mPhysicalId;

   @SerializedName("chargeSpots")
   private ChargingSpot[] mChargeSpots;
   @SerializedName("latlng")
   private float[] mLatlng;

   /**
    * Constructor.
    */
   public ChargingStation() {

   }

   /**
    * Constructor for parceling this object.
    * @param in the parcel object that represents this object
    */
   public ChargingStation(Parcel in) {
      // The six string fields travel as one array. Its length must equal the six entries written
      // by writeToParcel, and in the same order.
      String[] data = new String[6];

      in.readStringArray(data);
      mAccessType = data[0];
      mAddress = data[1];
      mSiteId = data[2];
      mStatus = data[3];
      mType = data[4];
      mPhysicalId = data[5];

      // The count is read first so that readTypedArray gets an array of the written length.
      int spotCount = in.readInt();
      mChargeSpots = new ChargingSpot[spotCount];

      in.readTypedArray(mChargeSpots, ChargingSpot.CREATOR);
      mLatlng = new float[2];
      in.readFloatArray(mLatlng);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Gets the access type.
    * @return the access type, either {@link #PUBLIC} or {@link #PRIVATE}
    */
   public String getAccessType() {
      return mAccessType;
   }

   /**
    * Gets this {@link de.velrato.boschsi.android.model.ChargingStation}'s address.
    *
    * @return the address string, or null if none was set
    */
   public String getAddress() {
      return mAddress;
   }

   /**
    * Gets this charging station's geolocation coordinates.
    * @return a float array with two indices, first latitude and then longitude
    */
   public float[] getLatlng() {
      // Returns a copy, so callers cannot change this station's coordinates through the result.
      float[] result = new float[mLatlng.length];
      System.arraycopy(mLatlng, 0, result, 0, mLatlng.length);

      return result;
   }

   /**
    * Gets the number of used {@link ChargingSpot}s on this {@link ChargingStation}.
    * @return the number of used {@link ChargingSpot}s
    */
   public int getOccupiedSpotCount() {
      int count = 0;

      // Any spot that is not available counts as occupied, including spots with unrecognised
      // status values.
      for (ChargingSpot cs : mChargeSpots)
         if (!cs.isAvailable())
            count++;

      return count;
   }

   /**
    * Gets this charging station's physical id.
    * @return the physical id
    */
   public String getPhysicalId() {
      return mPhysicalId;
   }

   /**
    * Gets this charging station's site id.
    * @return the site id
    */
   public String getSiteId() {
      return mSiteId;
   }

   /**
    * Gets a charging spot at the specified position within this charging station's charging spot list.
    * @param pos the position of the spot to retrieve
    * @return the {@link ChargingSpot} object
    */
   public ChargingSpot getSpotAt(int pos) {
      // There is no bounds check here. pos must lie in 0..getSpotCount()-1.
      return mChargeSpots[pos];
   }

   /**
    * Gets this charging station's number of charging spots.
    * @return the number of charging spots
    */
   public int getSpotCount() {
      return mChargeSpots.length;
   }

   /**
    * Looks for a specific {@link ChargingSpot} by their id.
    * @param spotId the id of the wanted {@link ChargingSpot}
    * @return the {@link ChargingSpot} object, if found, otherwise {@code null}
    */
   public ChargingSpot getSpotFromId(String spotId) {
      // Returns the first spot whose id matches. A null id returns null without scanning the
      // spots.
      ChargingSpot result = null;

      if (null != spotId)
         for (ChargingSpot cs : mChargeSpots)
            if (spotId.equals(cs.getSpotId())) {
               result = cs;
               break;
            }

      return result;
   }

   /**
    * Gets this {@link ChargingStation}'s type.
    * @return the type
    */
   public String getType() {
      return mType;
   }

   /**
    * Sets this {@link ChargingStation}'s street address.
    * @param address the address string
    */
   public void setAddress(String address) {
      mAddress = address;
   }

   /**
    * Sets this {@link ChargingStation}'s associated {@link ChargingSpot}s.
    * @param chargeSpots the array of {@link ChargingSpot}s
    */
   public void setChargingSpots(ChargingSpot[] chargeSpots) {
      mChargeSpots = chargeSpots;
   }

   /**
    * Sets this {@link ChargingStation}'s type.
    * @param type the type
    */
   public void setType(String type) {
      mType = type;
   }

   /**
    * Sorts the charging spots in natural order of their logical ids.
    * Spots whose logical ids are not numeric are treated as equal.
    */
   public void sortSpots() {
      // Numeric ids sort ascending by value, e.g. "2" before "10", unlike string order. A pair
      // where either id fails to parse compares as equal, and Arrays.sort keeps equal elements in
      // their existing order.
      Arrays.sort(mChargeSpots, new Comparator<ChargingSpot>() {
         @Override
         public int compare(ChargingSpot lhs, ChargingSpot rhs) {
            int result = 0;

            try {
               int left = Integer.parseInt(lhs.getLogicalId());
               int right = Integer.parseInt(rhs.getLogicalId());

               if (left < right)
                  result = -1;
               else if (left != right)
                  result = 1;
            } catch (NumberFormatException e) {
               // Not numerical values => do not swap
            }

            return result;
         }
      });
   }

   /**
    * Checks if there are still charging spots available.
    * @return {@code true} if there are spots available, otherwise {@code false}
    */
   public final boolean spotAvailable() {
      // True when at least one spot is not occupied. A station with no spots gives 0 > 0, which is
      // false.
      return getSpotCount() > getOccupiedSpotCount();
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeStringArray(new String[]{mAccessType, mAddress, mSiteId, mStatus, mType, mPhysicalId});
      // The count must come before the array, because the parcel constructor reads it first to
      // size the array.
      dest.writeInt(mChargeSpots.length);
      dest.writeTypedArray(mChargeSpots, flags);
      dest.writeFloatArray(mLatlng);
   }

   public static final Parcelable.Creator<ChargingStation> CREATOR = new Parcelable.Creator<ChargingStation>() {
      public ChargingStation createFromParcel(Parcel in) {
         return new ChargingStation(in);
      }

      public ChargingStation[] newArray(int size) {
         return new ChargingStation[size];
      }
   };
}
