/*
 * Turns a list of logbook entries into summary figures: whether any entry is still charging, where
 * those entries are, total hours, total energy and entry count. The list is kept as passed in, and
 * every total reparses the entries' strings on each call.
 */
package de.velrato.boschsi.android.model;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Logbook {
   private List<LogbookEntry> mEntries;

   public Logbook(List<LogbookEntry> entries) {
      mEntries = entries;
   }

   public boolean containsActiveCharging() {
      boolean active = false;

      for (LogbookEntry entry : mEntries) {
         if (entry.isChargingStatus()) {
            active = true;

            break;
         }
      }

      return active;
   }

   /**
    * Keeps list order and duplicates, and includes only entries whose charging status is set.
    */
   public List<String> getAddressesOfChargingStations() {
      List<String> result = new ArrayList<String>();

      for (LogbookEntry entry : mEntries)
         if (entry.isChargingStatus())
            result.add(entry.getLocation());

      return result;
   }

   public List<LogbookEntry> getEntries() {
      return mEntries;
   }

   public LogbookEntry getEntryAt(int position) {
      return mEntries.get(position);
   }

   /**
    * Hours are summed as fractions and truncated once at the end, so 1:30:00 plus 0:45:00 gives
    * 2.25, returned as 2.
    */
   public final int getTotalChargingTime() {
      float hours = 0;

      for (LogbookEntry entry : mEntries)
         hours += getHoursFromTimeString(entry.getChargingDuration());

      return (int) hours;
   }

   public final String getTotalEnergyConsumption() {
      float consumption = 0;

      for (LogbookEntry entry : mEntries)
         consumption += Float.parseFloat(entry.getEnergyConsumed());

      // With "#.#", 12.34 formats as "12.3" and 5.0 as "5".
      DecimalFormat df = new DecimalFormat("#.#");

      return df.format(consumption);
   }

   public final int getTotalTimesCharged() {
      return mEntries.size();
   }

   /**
    * "2:15:36" gives 2 + 15/60 + 36/3600 = 2.26 hours.
    */
   private float getHoursFromTimeString(String time) {
      String[] components = time.split(":");
      float result = Float.parseFloat(components[0]);

      result += Float.parseFloat(components[1]) / 60;
      result += Float.parseFloat(components[2]) / 3600;

      return result;
   }
}
