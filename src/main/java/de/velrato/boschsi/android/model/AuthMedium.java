package de.velrato.boschsi.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Model class that represents an authentication method to charge
 * a chargeSpot at a chargingStation.
 */
public class AuthMedium implements Parcelable {
   @SerializedName("addedOnTimestamp")
   private long mAddedOnTimestamp;
   @SerializedName("authMediumUid")
   private int mAuthMediumUid;
   @SerializedName("code")
   private String mCode;
   @SerializedName("contractId")
   private int mContractId;
   @SerializedName("description")
   private String mDescription;
   @SerializedName("group")
   private int mGroup;
   @SerializedName("type")
   private String mType;

   private boolean mSelected;

   /**
    * Constructor.
    */
   public AuthMedium() {

   }

   /**
    * Constructor.
    * @param in {@link Parcel} representation of an {@link AuthMedium} object
    */
   public AuthMedium(Parcel in) {
      // Reads the fields in exactly the order writeToParcel writes them. Parcel data carries no
      // field names, so reordering or adding a field means changing both methods together.
      mAddedOnTimestamp = in.readLong();
      mAuthMediumUid = in.readInt();
      mCode = in.readString();
      mContractId = in.readInt();
      mDescription = in.readString();
      mGroup = in.readInt();
      mType = in.readString();
      // The boolean travels as an int. 1 reads back as true, and any other value reads back as
      // false.
      mSelected = in.readInt() == 1;
   }

   @Override
   public int describeContents() {
      return 0;
   }

   /**
    * Gets the authentication methods code, that is used to representing
    * the authentication method in the data.
    *
    * @return the authentication methods code
    */
   public String getCode() {
      return mCode;
   }

   /**
    * Gets the authentication medium's type identifier.
    * @return the type identifier
    */
   public String getType() {
      return mType;
   }

   /**
    * Gets whether this {@link AuthMedium} was the last one, that was used for a reservation request.
    * @return {@code true} if this {@link AuthMedium} was the last one, that was selected
    */
   public boolean isSelected() {
      return mSelected;
   }

   /**
    * Sets the authentication methods code.
    * @param code the authentication methods code
    */
   public void setCode(String code) {
      mCode = code;
   }

   /**
    * Sets whether this {@link AuthMedium} was the selected one for reservation purposes
    * @param selected indicates whether this {@link AuthMedium} was the selected one
    */
   public void setSelected(boolean selected) {
      mSelected = selected;
   }

   /**
    * Sets the authentication medium's type identifier.
    * @param type the type identifier
    */
   public void setType(String type) {
      mType = type;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(mAddedOnTimestamp);
      dest.writeInt(mAuthMediumUid);
      dest.writeString(mCode);
      dest.writeInt(mContractId);
      dest.writeString(mDescription);
      dest.writeInt(mGroup);
      dest.writeString(mType);
      // Written last, as 1 or 0, to match the last read in the parcel constructor.
      dest.writeInt(mSelected ? 1 : 0);
   }

   /**
    * Parcelable requires this field under this exact name to rebuild objects from a parcel.
    */
   public static final Parcelable.Creator<AuthMedium> CREATOR = new Parcelable.Creator<AuthMedium>() {
      public AuthMedium createFromParcel(Parcel in) {
         return new AuthMedium(in);
      }

      public AuthMedium[] newArray(int size) {
         return new AuthMedium[size];
      }
   };
}
