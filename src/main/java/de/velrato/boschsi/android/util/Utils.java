package de.velrato.boschsi.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import de.velrato.boschsi.android.R;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent px equivalent to dp depending on device density
     */
    public static float convertDpToPixel(final float dp, final Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density where 1 dp equals 1 px. For example, at 480 dpi the
        // factor is 3, so 4 dp gives 12 px.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * This method converts device specific pixels to density independent pixels.
     *
     * @param px      A value in px (pixels) unit. Which we need to convert into dp
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent dp equivalent to px value
     */
    public static float convertPixelsToDp(final float px, final Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel. For example, at 480 dpi, 12 px gives 4 dp.
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns the date format as the backend delivers it.
     *
     * @return backend format
     */
    public static SimpleDateFormat dateFormatFromResponse() {
        // Locale.ENGLISH keeps day and month names parseable whatever the device language is. A
        // new instance is built per call because SimpleDateFormat is not thread-safe and must not
        // be shared.
        return new SimpleDateFormat("EEE MMM dd yyyy HH:mm", Locale.ENGLISH);
    }

    /**
     * Returns the locale date format.
     *
     * @return format
     */
    public static java.text.DateFormat getDateFormat(final Context context) {
        // Short date pattern taken from the user's system date settings.
        return DateFormat.getDateFormat(context);
    }

    /**
     * Returns the localized message for the error response message provided.
     *
     * @return localized message
     */
    public static String getErrorMsg(final Context context, final String errorMessage) {
        // A null errorMessage throws NullPointerException. Matching ignores case, and any code not
        // listed here falls through to unknown_error.
        if (errorMessage.equalsIgnoreCase("authentication_failed")) {
            return context.getString(R.string.authentication_failed);
        } else if (errorMessage.equalsIgnoreCase("operation_not_supported")) {
            return context.getString(R.string.operation_not_supported);
        } else if (errorMessage.equalsIgnoreCase("charging_spot_not_available_on_active_charge_spot")) {
            return context.getString(R.string.charging_spot_not_available_on_active_charge_spot);
        } else if (errorMessage.equalsIgnoreCase("one_charging_process_on_charging_station_per_contract_allowed")) {
            return context.getString(R.string.one_charging_process_on_charging_station_per_contract_allowed);
        } else if (errorMessage.equalsIgnoreCase("charging_spot_not_operational_on_activate_charge_spot")) {
            return context.getString(R.string.charging_spot_not_operational_on_activate_charge_spot);
        } else if (errorMessage.equalsIgnoreCase("auth_medium_identifier_invalid")) {
            return context.getString(R.string.auth_medium_identifier_invalid);
        } else if (errorMessage.equalsIgnoreCase("no_valid_contract_status_for_charging")) {
            return context.getString(R.string.no_valid_contract_status_for_charging);
        } else if (errorMessage.equalsIgnoreCase("cs_remote_msg_delivery_failed")) {
            return context.getString(R.string.cs_remote_msg_delivery_failed);
        } else if (errorMessage.equalsIgnoreCase("cs_remote_unsupported_charging_profile")) {
            return context.getString(R.string.cs_remote_unsupported_charging_profile);
        } else if (errorMessage.equalsIgnoreCase("cs_no_spot_available_for_reservation")) {
            return context.getString(R.string.cs_no_spot_available_for_reservation);
        } else if (errorMessage.equalsIgnoreCase("user_not_subscribed_for_reservation")) {
            return context.getString(R.string.user_not_subscribed_for_reservation);
        } else if (errorMessage.equalsIgnoreCase("no_permission_for_charging_station")) {
            return context.getString(R.string.no_permission_for_charging_station);
        } else if (errorMessage.equalsIgnoreCase("reservation_end_not_in_the_future")) {
            return context.getString(R.string.reservation_end_not_in_the_future);
        } else if (errorMessage.equalsIgnoreCase("auth_medium_does_not_belong_to_user")) {
            return context.getString(R.string.auth_medium_does_not_belong_to_user);
        } else if (errorMessage.equalsIgnoreCase("unsupported_date_format")) {
            return context.getString(R.string.unsupported_date_format);
        } else if (errorMessage.equalsIgnoreCase("max_reservation_time_exceeded")) {
            return context.getString(R.string.max_reservation_time_exceeded);
        } else if (errorMessage.equalsIgnoreCase("required_field_not_set")) {
            return context.getString(R.string.required_field_not_set);
        } else {
            return context.getString(R.string.unknown_error);
        }
    }

    /**
     * Returns all of the keys in a map that have the given value.
     * If none could be found, this method returns an empty set.
     *
     * @param map   Map we are searching through
     * @param value Value to search for
     * @return Set of all keys in the map that have that value
     */
    public static <T, E> Set<T> getKeysByValue(final Map<T, E> map, final E value) {
        // The result is unordered and is empty for an empty map or when nothing matches.
        final Set<T> keys = new HashSet<T>();
        for (final Map.Entry<T, E> entry : map.entrySet()) {
            // Calling equals on the searched value means entries whose value is null never match.
            // A null value throws as soon as the map has an entry.
            if (value.equals(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }

    /**
     * Returns the long version of the locale date format.
     *
     * @return format
     */
    public static java.text.DateFormat getLongDateFormat(final Context context) {
        return DateFormat.getLongDateFormat(context);
    }

    /**
     * Returns the locale time format.
     *
     * @return format
     */
    public static java.text.DateFormat getTimeFormat(final Context context) {
        // The system format is used only for 24-hour devices. Otherwise a fixed 12-hour pattern is
        // used with the configuration locale, which supplies the AM/PM marker, so 14:05 gives
        // "2:05 PM" in English.
        return DateFormat.is24HourFormat(context) ? DateFormat.getTimeFormat(context) : new SimpleDateFormat(
                "h:mm a",
                context.getResources().getConfiguration().locale);
    }


}
