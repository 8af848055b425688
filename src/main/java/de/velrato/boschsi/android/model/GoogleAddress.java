package de.velrato.boschsi.android.model;

import java.util.Locale;

/**
 * Representation of a single address.
 * This just extends some functionality of {@link android.location.Address}.
 */
public class GoogleAddress implements Address {
   /**
    * The wrapped platform address. All location getters and setters delegate to it, while the id
    * and entry time exist only in this wrapper.
    */
   private final android.location.Address mAddress;
   private long mId;
   private long mEntryTime;

   /**
    * Constructor.
    * @param locale the {@link java.util.Locale} for this {@link GoogleAddress}
    */
   public GoogleAddress(Locale locale) {
      // New addresses start with id -1. The wrapping constructor leaves the id at 0.
      mAddress = new android.location.Address(locale);
      mId = -1;
   }

   /**
    * Constructor.
    * @param address the {@link android.location.Address} this object will describe
    */
   public GoogleAddress(android.location.Address address) {
      // Stores the given object itself, so this wrapper's setters also change the caller's
      // address.
      mAddress = address;
   }

   /**
    * @see {@link android.location.Address#clearLatitude()}
    */
   public void clearLatitude() {
      mAddress.clearLatitude();
   }

   /**
    * @see {@link android.location.Address#clearLongitude()}
    */
   public void clearLongitude() {
      mAddress.clearLongitude();
   }

   /**
    * @see {@link android.location.Address#getAddressLine(int)}
    */
   public String getAddressLine(int index) {
      return mAddress.getAddressLine(index);
   }

   /**
    * @see {@link android.location.Address#getAdminArea()}
    */
   public String getAdminArea() {
      return mAddress.getAdminArea();
   }

   /**
    * @see {@link android.location.Address#getCountryCode()}
    */
   public String getCountryCode() {
      return mAddress.getCountryCode();
   }

   /**
    * @see {@link android.location.Address#getCountryName()}
    */
   public String getCountryName() {
      return mAddress.getCountryName();
   }

   /**
    * Gets the timestamp for the time this entry was entered into this app.
    * @return the timestamp for this entry
    */
   public long getEntryTime() {
      // Returns 0 until setEntryTime has been called.
      return mEntryTime;
   }

   /**
    * @see {@link android.location.Address#getFeatureName()}
    */
   public String getFeatureName() {
      return mAddress.getFeatureName();
   }

   /**
    * Gets this {@link GoogleAddress}'s id.
    * @return this {@link GoogleAddress}'s id
    */
   public long getId(){
      return mId;
   }

   /**
    * @see {@link android.location.Address#getLatitude()}
    */
   public double getLatitude() {
      // The platform getter throws IllegalStateException if no latitude was set, so check
      // hasLatitude first.
      return mAddress.getLatitude();
   }

   /**
    * @see {@link android.location.Address#getLocale()}
    */
   public Locale getLocale() {
      return mAddress.getLocale();
   }

   /**
    * @see {@link android.location.Address#getLocality()}
    */
   public String getLocality() {
      return mAddress.getLocality();
   }

   /**
    * @see {@link android.location.Address#getLongitude()}
    */
   public double getLongitude() {
      // The platform getter throws IllegalStateException if no longitude was set, so check
      // hasLongitude first.
      return mAddress.getLongitude();
   }

   /**
    * @see {@link android.location.Address#getMaxAddressLineIndex()}
    */
   public int getMaxAddressLineIndex() {
      return mAddress.getMaxAddressLineIndex();
   }

   /**
    * @see {@link android.location.Address#getPhone()}
    */
   public String getPhone() {
      return mAddress.getPhone();
   }

   /**
    * @see {@link android.location.Address#getPostalCode()}
    */
   public String getPostalCode() {
      return mAddress.getPostalCode();
   }

   /**
    * @see {@link android.location.Address#getPremises()}
    */
   public String getPremises() {
      return mAddress.getPremises();
   }

   /**
    * @see {@link android.location.Address#getSubAdminArea()}
    */
   public String getSubAdminArea() {
      return mAddress.getSubAdminArea();
   }

   /**
    * @see {@link android.location.Address#getSubLocality()}
    */
   public String getSubLocality() {
      return mAddress.getSubLocality();
   }

   /**
    * @see {@link android.location.Address#getSubThoroughfare()}
    */
   public String getSubThoroughfare() {
      return mAddress.getSubThoroughfare();
   }

   /**
    * @see {@link android.location.Address#getThoroughfare()}
    */
   public String getThoroughfare() {
      return mAddress.getThoroughfare();
   }

   /**
    * @see {@link android.location.Address#getUrl()}
    */
   public String getUrl() {
      return mAddress.getUrl();
   }

   /**
    * @see {@link android.location.Address#hasLatitude()}
    */
   public boolean hasLatitude() {
      return mAddress.hasLatitude();
   }

   /**
    * @see {@link android.location.Address#hasLongitude()}
    */
   public boolean hasLongitude() {
      return mAddress.hasLongitude();
   }

   /**
    * @see {@link android.location.Address#setAddressLine(int, String)}
    */
   public void setAddressLine(int index, String line) {
      // A negative index throws IllegalArgumentException. Setting a higher index raises
      // getMaxAddressLineIndex.
      mAddress.setAddressLine(index, line);
   }

   /**
    * @see {@link android.location.Address#setAdminArea(String)}
    */
   public void setAdminArea(String adminArea) {
      mAddress.setAdminArea(adminArea);
   }

   /**
    * @see {@link android.location.Address#setCountryCode(String)}
    */
   public void setCountryCode(String countryCode) {
      mAddress.setCountryCode(countryCode);
   }

   /**
    * @see {@link android.location.Address#setCountryName(String)}
    */
   public void setCountryName(String countryName) {
      mAddress.setCountryName(countryName);
   }

   /**
    * Sets the timestamp for the time when this object was entered into this app.
    * @param timestamp entry time for this {@link GoogleAddress}
    */
   public void setEntryTime(long timestamp) {
      mEntryTime = timestamp;
   }

   /**
    * @see {@link android.location.Address#setFeatureName(String)}
    */
   public void setFeatureName(String featureName) {
      mAddress.setFeatureName(featureName);
   }

   /**
    * Sets this {@link GoogleAddress}'s id.
    * @param id this {@link GoogleAddress}'s new id
    */
   public void setId(long id){
      mId = id;
   }

   /**
    * @see {@link android.location.Address#setLatitude(double)}
    */
   public void setLatitude(double latitude) {
      mAddress.setLatitude(latitude);
   }

   /**
    * @see {@link android.location.Address#setLocality(String)}
    */
   public void setLocality(String locality) {
      mAddress.setLocality(locality);
   }

   /**
    * @see {@link android.location.Address#setLongitude(double)}
    */
   public void setLongitude(double longitude) {
      mAddress.setLongitude(longitude);
   }

   /**
    * @see {@link android.location.Address#setPhone(String)}
    */
   public void setPhone(String phone) {
      mAddress.setPhone(phone);
   }

   /**
    * @see {@link android.location.Address#setPostalCode(String)}
    */
   public void setPostalCode(String postalCode) {
      mAddress.setPostalCode(postalCode);
   }

   /**
    * @see {@link android.location.Address#setPremises(String)}
    */
   public void setPremises(String premises) {
      mAddress.setPremises(premises);
   }

   /**
    * @see {@link android.location.Address#setSubAdminArea(String)}
    */
   public void setSubAdminArea(String subAdminArea) {
      mAddress.setSubAdminArea(subAdminArea);
   }

   /**
    * @see {@link android.location.Address#setSubLocality(String)}
    */
   public void setSubLocality(String subLocality) {
      mAddress.setSubLocality(subLocality);
   }

   /**
    * @see {@link android.location.Address#setSubThoroughfare(String)}
    */
   public void setSubThoroughfare(String subThoroughfare) {
      mAddress.setSubThoroughfare(subThoroughfare);
   }

   /**
    * @see {@link android.location.Address#setThoroughfare(String)}
    */
   public void setThoroughfare(String thoroughfare) {
      mAddress.setThoroughfare(thoroughfare);
   }

   /**
    * @see {@link android.location.Address#setUrl(String)}
    */
   public void setUrl(String url) {
      mAddress.setUrl(url);
   }

   @Override
   public String getAddressString() {
      StringBuilder sb = new StringBuilder();

      // The bound is inclusive because getMaxAddressLineIndex returns the highest index. It
      // returns -1 when there are no lines, which gives an empty string.
      for (int i = 0; i <= getMaxAddressLineIndex(); i++) {
         // A null line is appended as the text "null".
         sb.append(getAddressLine(i));

         // The separator goes only between lines, e.g. "Main St 1" and "Berlin" give "Main St 1,
         // Berlin".
         if (i < getMaxAddressLineIndex())
            sb.append(", ");
      }

      return sb.toString();
   }

   @Override
   public String toString() {
      // Delegates to the platform address, so the id and entry time do not appear in the text.
      return mAddress.toString();
   }
}
