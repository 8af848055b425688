/*
 * A three-step progress indicator for a ViewPager. setViewPager accepts only a pager whose adapter
 * has exactly three pages, registers this view as its page-change listener and draws the current
 * page, and each later page selection redraws it. Drawing first disables all five images and then
 * enables the steps and bars up to the selected page.
 */
package de.velrato.boschsi.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.velrato.boschsi.android.R;

public class PageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final ImageView mLeft;

    private final ImageView mCenter;

    private final ImageView mRight;

    private final ImageView mBarOne;

    private final ImageView mBarTwo;

    public PageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's views to this LinearLayout, so the
        // five lookups below search children of this view.
        final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.view_reserve_progress, this, true);

        mLeft = (ImageView) contentView.findViewById(R.id.left);
        mCenter = (ImageView) contentView.findViewById(R.id.center);
        mRight = (ImageView) contentView.findViewById(R.id.right);

        mBarOne = (ImageView) contentView.findViewById(R.id.bar_one);
        mBarTwo = (ImageView) contentView.findViewById(R.id.bar_two);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPageSelected(final int page) {
        update(page);
    }

    public void setViewPager(final ViewPager pager) {
        // The adapter must already be set on the pager, since its count is read here.
        if (pager.getAdapter().getCount() != 3) {
            throw new IllegalArgumentException("Currently the page indicator only works for 3 pages");
        }
        // This replaces any listener set earlier on the pager through this setter.
        pager.setOnPageChangeListener(this);
        update(pager.getCurrentItem());
    }

    /**
     * Resetting everything first lets a move backwards, such as from page 2 to page 0, clear steps
     * that were enabled before.
     */
    private void update(final int page) {
        mLeft.setEnabled(false);
        mCenter.setEnabled(false);
        mRight.setEnabled(false);

        mBarOne.setEnabled(false);
        mBarTwo.setEnabled(false);

        // Example: page 1 enables left, center and bar one, while right and bar two stay off; a
        // page outside 0..2 leaves all five disabled.
        if (page >= 0 && page <= 2) {
            mLeft.setEnabled(true);
            if (page >= 1) {
                mCenter.setEnabled(true);
                mBarOne.setEnabled(true);
            }
            if (page == 2) {
                mRight.setEnabled(true);
                mBarTwo.setEnabled(true);
            }
        }

    }
}
