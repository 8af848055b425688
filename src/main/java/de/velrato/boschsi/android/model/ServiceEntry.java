package de.velrato.boschsi.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model class to represent services that can be selected by the user.
 */
public class ServiceEntry {
   /**
    * Gson fills these from the JSON keys named here, using the implicit default constructor.
    */
   @SerializedName("name")
   private String mName;
   @SerializedName("passwordResetUrl")
   private String mPasswordResetUrl;
   /**
    * Stays false when the key is missing from the JSON.
    */
   @SerializedName("selectable")
   private boolean mSelectable;
   @SerializedName("url")
   private String mUrl;

   /**
    * Gets the service name.
    * @return the name
    */
   public String getName() {
      return mName;
   }

   /**
    * Gets the URL under which the password can be reset for this service.
    * @return the password resetting URL
    */
   public String getPasswordResetUrl() {
      return mPasswordResetUrl;
   }

   /**
    * Gets this service endpoint's URL.
    * @return the URL
    */
   public String getUrl() {
      return mUrl;
   }

   /**
    * Gets whether this service is selectable.
    * @return {@code true} if this service is selectable, otherwise {@code false}
    */
   public boolean isSelectable() {
      return mSelectable;
   }

   /**
    * Sets the service's name.
    * @param name the name
    */
   public void setName(String name) {
      mName = name;
   }

   /**
    * Sets the URL where the user can reset his password.
    *
    * @param passwordResetUrl the URL
    */
   public void setPasswordResetUrl(String passwordResetUrl) {
      mPasswordResetUrl = passwordResetUrl;
   }

   /**
    * Sets the service's selectability.
    * @param selectable if the service is selectable, {@code true}, otherwise {@code false}
    */
   public void setSelectable(boolean selectable) {
      mSelectable = selectable;
   }

   /**
    * Sets the service endpoint's URL.
    * @param url the URL
    */
   public void setUrl(String url) {
      mUrl = url;
   }
}
