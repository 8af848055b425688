package de.velrato.boschsi.android.model;

/**
 * Interface to define the most relevant methods to display an address.
 */
public interface Address {

   /**
    * Gets the address in one string.
    * @return the concatenated address string
    */
   public String getAddressString();
}
