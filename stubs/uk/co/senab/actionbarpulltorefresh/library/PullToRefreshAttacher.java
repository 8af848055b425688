/*
 * Stand-in for ActionBar-PullToRefresh's PullToRefreshAttacher, which no registry serves. A
 * downward pull that starts at the top of a refreshable view starts its refresh; while refreshing,
 * an indeterminate bar shows at the top of the activity's content.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

public class PullToRefreshAttacher {

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    /**
     * How far, in dp, a finger has to pull down before the refresh starts.
     */
    private static final float PULL_DISTANCE_DP = 64;

    private static final Map<Activity, PullToRefreshAttacher> ATTACHERS = new WeakHashMap<Activity, PullToRefreshAttacher>();

    private final Activity mActivity;

    private final float mPullDistance;

    private ProgressBar mIndicator;

    private boolean mRefreshing;

    private PullToRefreshAttacher(Activity activity) {
        mActivity = activity;
        // Fixed at 64 dp in this stub; ActionBar-PullToRefresh instead takes a fraction of the
        // refreshable view's height.
        mPullDistance = PULL_DISTANCE_DP * activity.getResources().getDisplayMetrics().density;
    }

    public static synchronized PullToRefreshAttacher get(Activity activity) {
        PullToRefreshAttacher attacher = ATTACHERS.get(activity);
        if (attacher == null) {
            attacher = new PullToRefreshAttacher(activity);
            ATTACHERS.put(activity, attacher);
        }
        return attacher;
    }

    public void addRefreshableView(View view, final OnRefreshListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mStartY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartY = isAtTop(v) ? event.getY() : -1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mStartY >= 0 && !mRefreshing && event.getY() - mStartY > mPullDistance) {
                            mStartY = -1;
                            setRefreshing(true);
                            listener.onRefreshStarted(v);
                        }
                        break;
                    default:
                        mStartY = -1;
                        break;
                }
                // The view still scrolls and clicks as usual.
                return false;
            }
        });
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        ProgressBar indicator = getIndicator();
        if (indicator != null) {
            indicator.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        }
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    private static boolean isAtTop(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return view.getScrollY() == 0;
    }

    private ProgressBar getIndicator() {
        if (mIndicator == null) {
            View content = mActivity.findViewById(android.R.id.content);
            if (!(content instanceof FrameLayout)) {
                return null;
            }
            // This bar appears only once the refresh starts and shows no pull progress, unlike
            // ActionBar-PullToRefresh, whose header over the action bar fills as the finger pulls.
            mIndicator = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            mIndicator.setIndeterminate(true);
            ((FrameLayout) content).addView(mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        return mIndicator;
    }
}
