package de.velrato.boschsi.android.model;

/**
 * Representation of the resulting data of a rest request, wether successful or not.
 */
public class Response<D> {
   /**
    * The fields are independent. Nothing here ties mSuccess to whether data, error or exception is
    * set, so callers check isSuccess to tell which applies.
    */
   private D mData;
   private BoschError mError;
   private Exception mException;
   /**
    * Stays false until setSuccess(true) is called.
    */
   private boolean mSuccess;

   /**
    * Gets this {@link Response}'s data.
    * @return the data
    */
   public D getData() {
      return mData;
   }

   /**
    * Gets this {@link Response}'s {@link de.velrato.boschsi.android.model.BoschError}.
    * @return the error
    */
   public BoschError getError() {
      return mError;
   }

   /**
    * Gets this {@link Response}'s {@link Exception}.
    * @return the exception
    */
   public Exception getException() {
      return mException;
   }

   /**
    * Gets whether this {@link Response} was a successful one.
    * @return {@code true} if this {@link Response} was successful, otherwise {@code false}
    */
   public boolean isSuccess() {
      return mSuccess;
   }

   /**
    * Sets this {@link Response}'s data.
    * @param data the data
    */
   public void setData(D data) {
      mData = data;
   }

   /**
    * Sets this {@link Response}'s {@link de.velrato.boschsi.android.model.BoschError}.
    * @param error the error
    */
   public void setError(BoschError error) {
      mError = error;
   }

   /**
    * Sets this {@link Response}'s {@link Exception}.
    * @param exception the exception
    */
   public void setException(Exception exception) {
      mException = exception;
   }

   /**
    * Sets whether this {@link Response} was a successful one.
    * @param success {@code true} if this {@link Response} was successful, otherwise {@code false}
    */
   public void setSuccess(boolean success) {
      mSuccess = success;
   }
}
