package de.velrato.boschsi.android.model;

import de.velrato.boschsi.android.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modal class that represents a reservation for a single charging spot.
 */
public class Reservation {
   /**
    * Day first, 24-hour clock, minute precision. The seconds of the end date are not sent.
    */
   private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm";

   private AuthMedium mAuthMedium;
   private ChargingStation mChargingStation;
   private Calendar mEndDate;
   private String mTitle;

   /**
    * Constructor.
    */
   public Reservation() {
      // Defaults the end to 12 hours from now, which passes isValidDate.
      mEndDate = Calendar.getInstance();
      mEndDate.add(Calendar.HOUR_OF_DAY, 12);
   }

   /**
    * Gets the {@link AuthMedium} that will be used to handle this reservation.
    * @return the {@link AuthMedium}
    */
   public AuthMedium getAuthMedium() {
      return mAuthMedium;
   }

   /**
    * Gets the reservations associated {@link ChargingStation}.
    * @return the {@link ChargingStation}
    */
   public ChargingStation getChargingStation() {
      return mChargingStation;
   }

   /**
    * Gets this {@link Reservation}'s end date.
    * @return the end date
    */
   public Calendar getEndDate() {
      // Returns the internal calendar itself, so changes made by the caller alter this
      // reservation.
      return mEndDate;
   }

   /**
    * Gets this {@link Reservation}'s title.
    * @return the title
    */
   public String getTitle() {
      return mTitle;
   }

   /**
    * Checks the validity of this {@link Reservation}'s date.<br><br>
    *
    * A {@link Reservation} is valid if it ends in the future and lies within the next 24 hours.
    *
    * @return {@code true} if this {@link Reservation} is valid, otherwise {@code false}
    */
   public boolean isValidDate() {
      // Strict on both ends: the end must be after now and before exactly 24 hours from now.
      Calendar tomorrow = Calendar.getInstance();
      tomorrow.add(Calendar.DAY_OF_MONTH, 1);

      return mEndDate.before(tomorrow) && mEndDate.after(Calendar.getInstance());
   }

   /**
    * Sets this {@link Reservation}'s used {@link AuthMedium}.
    * @param authMedium the used {@link AuthMedium}
    */
   public void setAuthMedium(AuthMedium authMedium) {
      mAuthMedium = authMedium;
   }

   /**
    * Sets this {@link Reservation}'s associated {@link ChargingStation}.
    * @param chargingStation the {@link ChargingStation}
    */
   public void setChargingStation(ChargingStation chargingStation) {
      mChargingStation = chargingStation;
   }

   /**
    * Sets the date that this reservation should timeout to.
    * @param date the timeout date of this {@link Reservation}
    */
   public void setDate(Date date) {
      // Copies only the calendar day from date and keeps the hour and minute already set. setDate
      // and setTime can therefore be called in either order.
      Calendar temp = Calendar.getInstance();
      temp.setTime(date);

      mEndDate.set(Calendar.DAY_OF_MONTH, temp.get(Calendar.DAY_OF_MONTH));
      mEndDate.set(Calendar.MONTH, temp.get(Calendar.MONTH));
      mEndDate.set(Calendar.YEAR, temp.get(Calendar.YEAR));
   }

   /**
    * Sets {@link Reservation}'s end Date.
    * @param date {@link Reservation}'s end date
    */
   public void setEndDate(Calendar date) {
      // Replaces the calendar object itself. Later setDate and setTime calls modify the given
      // instance.
      mEndDate = date;
   }

   /**
    * Sets the time that this reservation should timeout to.
    * @param hour the new timeout hour
    * @param minute the new timeout minute
    */
   public void setTime(int hour, int minute) {
      mEndDate.set(Calendar.HOUR_OF_DAY, hour);
      mEndDate.set(Calendar.MINUTE, minute);
   }

   /**
    * Sets the  title of this {@link Reservation}.
    * @param title the new title
    */
   public void setTitle(String title) {
      mTitle = title;
   }

   /**
    * Creates the request body for this reservation.
    * @return the request body as a string
    */
   public String toRequestBody() {
      // Formatted in UTC, so the sent time differs from the device's local time by its offset,
      // e.g. 14:00 in UTC+2 is sent as 12:00.
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
      sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

      JSONObject body = new JSONObject();
      String result = null;

      try {
         body.put("title", mTitle);
         body.put("endReservationTsString", sdf.format(mEndDate.getTime()));
         // The station and auth medium must be set before this call, or it throws
         // NullPointerException.
         body.put("physicalId", mChargingStation.getPhysicalId());
         body.put("authMediumCode", mAuthMedium.getCode());
         body.put("authMediumType", mAuthMedium.getType());
         result = body.toString();
      } catch (JSONException e) {
         Logger.log(e);
      }

      return result;
   }
}
