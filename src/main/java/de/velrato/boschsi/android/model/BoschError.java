package de.velrato.boschsi.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for a bosch specific error.
 */
public class BoschError {
   /**
    * Gson fills these from the JSON keys "error" and "errorMessage", using the no-argument
    * constructor when it is present.
    */
   @SerializedName("error")
   private String mError;
   @SerializedName("errorMessage")
   private String mErrorMessage;

   /**
    * Constructor.
    */
   public BoschError() {

   }

   /**
    * Constructor.
    * @param error the error code
    * @param errorMessage the error message
    */
   public BoschError(String error, String errorMessage) {
      mError = error;
      mErrorMessage = errorMessage;
   }

   /**
    * Gets the error code.
    * @return the error code
    */
   public String getError() {
      return mError;
   }

   /**
    * Gets the error message.
    * @return the error message
    */
   public String getErrorMessage() {
      return mErrorMessage;
   }

   /**
    * Sets the error code.
    * @param error the error code
    */
   public void setError(String error) {
      mError = error;
   }

   /**
    * Sets the error message.
    * @param errorMessage the error message
    */
   public void setErrorMessage(String errorMessage) {
      mErrorMessage = errorMessage;
   }
}
