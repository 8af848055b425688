/*
 * Shows two counts side by side, each as an icon with a number: free spots with one drawable,
 * occupied spots with another. init clears earlier children, checks the counts, inflates the same
 * spot layout twice and adds the free entry before the occupied one, both with a small trailing
 * margin.
 */
package de.velrato.boschsi.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.velrato.boschsi.android.R;
import de.velrato.boschsi.android.util.Utils;

public class SpotVisualizer extends LinearLayout {

    public SpotVisualizer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the number of available and occupied spots.
     *
     * @param totalSpots    total number of spots, at least one
     * @param occupiedSpots number of occupied spots, not more than the total
     */
    public void init(final int totalSpots, final int occupiedSpots) {
        // This runs before the checks, so a rejected call still leaves the view empty, and
        // repeated calls replace the entries instead of stacking them.
        removeAllViews();

        if (totalSpots < 1) {
            throw new IllegalArgumentException("There must be at least one spot");
        }
        if (occupiedSpots > totalSpots) {
            throw new IllegalArgumentException("There must be more stations in total than occupied stations");
        }

        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Example: at densityDpi 320, 4 dp becomes 4 * (320 / 160) = 8 px.
        final int margin = (int) Utils.convertDpToPixel(4, getContext());
        // Only the right margin is set, and the same params object is used for both entries.
        params.setMargins(0, 0, margin, 0);

        final Drawable availableImage = getContext().getResources().getDrawable(R.drawable.ic_stecker_blau);
        final Drawable chargingImage = getContext().getResources().getDrawable(R.drawable.ic_stecker_rot);

        // first add the available items
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each entry needs its own inflated view because a view can have only one parent, and both
        // are inflated without a parent, so their sizing comes from params at addView.
        final View contentViewAvailable = inflater.inflate(R.layout.spot_with_number, null);
        final View contentViewCharging = inflater.inflate(R.layout.spot_with_number, null);
        // set the icon
        final ImageView icon = (ImageView) contentViewAvailable.findViewById(R.id.spot_icon);
        icon.setImageDrawable(availableImage);
        // set the number
        final TextView count = (TextView) contentViewAvailable.findViewById(R.id.spot_count);
        // Example: 5 total and 2 occupied shows "3". Concatenating with "" passes text, since
        // setText with an int would be read as a string resource id.
        count.setText("" + (totalSpots - occupiedSpots));

        addView(contentViewAvailable, params);

        // add charging items
        final ImageView chargingIcon = (ImageView) contentViewCharging.findViewById(R.id.spot_icon);
        chargingIcon.setImageDrawable(chargingImage);
        final TextView chargingCount = (TextView) contentViewCharging.findViewById(R.id.spot_count);
        // Shows the occupied count directly. It was checked only against the total above.
        chargingCount.setText("" + occupiedSpots);
        addView(contentViewCharging, params);
    }
}
