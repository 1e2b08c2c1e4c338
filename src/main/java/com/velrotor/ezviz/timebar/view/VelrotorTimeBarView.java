/*
 * Implements a horizontally scrolling day ruler: a RecyclerView of cells, one per hour (25 cells,
 * 0 through 24) or one per minute (1441 cells), under a fixed line at its centre. A cell's time
 * value sits at the cell's middle. The first and last cells are padded by half the free width so
 * the ends of the day can reach the centre line. getCurrentTime computes the time under the line
 * from the scroll position, setCurrentTime sets it by scrolling, and an OnTimeChangedListener
 * hears it while scrolling and when scrolling stops. Video areas are kept in two parallel lists so
 * they can be applied again to each new TimeInfo when the cell type changes, and cell changes show
 * only after reloadTimeBar.
 */
package com.velrotor.ezviz.timebar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.ezviz.timebar.view.adapter.DataAdapter;
import com.velrotor.ezviz.timebar.view.model.TimeInfo;

import java.util.ArrayList;
import java.util.List;

public class VelrotorTimeBarView extends FrameLayout {

    public static final int CELL_TYPE_HOUR = 0;
    public static final int CELL_TYPE_MINUTE = 1;

    private RecyclerView mRecyclerView = null;
    private FrameLayout mMiddleView = null;
    /**
     * Cell widths in pixels, defaulting to 180 dp and 100 dp. The adapter and the decoration read
     * whichever one matches mCellType at bind and layout time.
     */
    private int mHourCellWidth = 0;
    private int mMinuteCellWidth = 0;
    private int mCellType = CELL_TYPE_HOUR;
    /**
     * Parallel lists: index i of each holds one area's start and end, in seconds of the day.
     */
    private List<Integer> mStartTimeList = new ArrayList<>();
    private List<Integer> mEndTimeList = new ArrayList<>();
    private OnTimeChangedListener mTimeChangedListener = null;
    private DataAdapter<TimeInfo> mAdapter = new DataAdapter<TimeInfo>() {

        @Override
        public View getLayoutView() {
            // Each cell is a FrameLayout wrapper whose first child is the item view; convert finds
            // the item view by that position.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

            VelrotorTimeBarItemView timeBarItemView = new VelrotorTimeBarItemView(getContext());
            timeBarItemView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frameLayout.addView(timeBarItemView);
            return frameLayout;
        }

        @Override
        public void convert(VH holder, TimeInfo data, int position) {
            FrameLayout frameLayout = (FrameLayout) holder.getConvertView();
            VelrotorTimeBarItemView timeBarItemView = (VelrotorTimeBarItemView) frameLayout.getChildAt(0);
            if (timeBarItemView != null) {
                int cellWidth = mCellType == CELL_TYPE_HOUR ? mHourCellWidth : mMinuteCellWidth;
                // The width is reset on every bind, so new cell widths or a new cell type take
                // effect once reloadTimeBar rebinds.
                timeBarItemView.setLayoutParams(new FrameLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                timeBarItemView.setTimeInfo(data);
            }
        }
    };

    public VelrotorTimeBarView(Context context) {
        this(context, null);
    }

    public VelrotorTimeBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VelrotorTimeBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.parseColor("#CCCCCC"));

        mHourCellWidth = dp2px(180);
        mMinuteCellWidth = dp2px(100);

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Idle marks the end of a drag or fling, so the end event carries the settled
                // time.
                if (mTimeChangedListener != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mTimeChangedListener.onTimeChangedEnd(getCurrentTime());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mTimeChangedListener != null) {
                    // Fired on every scroll step, so listeners get many updates per gesture.
                    mTimeChangedListener.onTimeChanged(getCurrentTime());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    int cellWidth = mCellType == CELL_TYPE_HOUR ? mHourCellWidth : mMinuteCellWidth;
                    // Padding of half the width not used by a cell lets cell 0's middle reach the
                    // centre line. For example, a width of 1080 px with 540 px cells gives 270 px.
                    // The last cell gets the same padding on its right.
                    outRect.left = (mRecyclerView.getMeasuredWidth() - cellWidth) / 2;
                } else if (position == mAdapter.getItemCount() - 1) {
                    int cellWidth = mCellType == CELL_TYPE_HOUR ? mHourCellWidth : mMinuteCellWidth;
                    outRect.right = (mRecyclerView.getMeasuredWidth() - cellWidth) / 2;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mMiddleView = new FrameLayout(context);
        // The centre line is drawn over the list, and Gravity.CENTER keeps it on the column that
        // getCurrentTime reads.
        LayoutParams layoutParams = new LayoutParams(dp2px(3), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mMiddleView.setLayoutParams(layoutParams);
        mMiddleView.setBackgroundColor(Color.RED);
        addView(mMiddleView);

        // Fills the hour cells. The adapter is not notified here, so the owner must call
        // reloadTimeBar.
        setCellType(CELL_TYPE_HOUR);
    }

    public void setCellType(int cellType) {
        mCellType = cellType;
        // The list is rebuilt, so per-cell area state is lost and replayed from the stored lists
        // below.
        mAdapter.getDatas().clear();
        if (mCellType == CELL_TYPE_HOUR) {
            for (int i = 0; i <= 24; i++) {
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setFirst(i == 0);
                timeInfo.setLast(i == 24);
                timeInfo.setTimeValue(i * 3600);
                timeInfo.setTimeSize(3600);
                mAdapter.addData(timeInfo);
            }
        } else {
            for (int i = 0; i <= 1440; i++) {
                TimeInfo timeInfo = new TimeInfo();
                timeInfo.setFirst(i == 0);
                timeInfo.setLast(i == 1440);
                timeInfo.setTimeValue(i * 60);
                timeInfo.setTimeSize(60);
                mAdapter.addData(timeInfo);
            }
        }
        int listSize = Math.min(mStartTimeList.size(), mEndTimeList.size());
        for (int i = 0; i < listSize; i++) {
            int startTime = mStartTimeList.get(i);
            int endTime = mEndTimeList.get(i);
            // Every area is applied to every cell; what each cell keeps is decided inside
            // TimeInfo.
            for (TimeInfo timeInfo : mAdapter.getDatas()) {
                timeInfo.setVideoTimeArea(startTime, endTime);
            }
        }
    }

    public void setVideoTimeArea(int startTime, int endTime) {
        // Appended without merging, so adding the same range twice stores it twice.
        mStartTimeList.add(startTime);
        mEndTimeList.add(endTime);
        for (TimeInfo timeInfo : mAdapter.getDatas()) {
            timeInfo.setVideoTimeArea(startTime, endTime);
        }
    }

    public boolean hasVideoArea(int currentTime) {
        boolean hasVideoArea = false;
        // True as soon as any cell reports the time; an empty list gives false.
        for (TimeInfo timeInfo : mAdapter.getDatas()) {
            hasVideoArea = timeInfo.hasVideoArea(currentTime);
            if (hasVideoArea) {
                break;
            }
        }
        return hasVideoArea;
    }

    public void clearVideoTimeArea() {
        mStartTimeList.clear();
        mEndTimeList.clear();
        for (TimeInfo timeInfo : mAdapter.getDatas()) {
            // Cells are not rebound here, so callers reload afterwards.
            timeInfo.clearVideoTimeArea();
        }
    }

    public void setCurrentTime(int currentTime) {
        // Deferred with post, so the measured width used in the offsets and the cell type are read
        // when the runnable runs on the UI thread. currentTime is fixed at call time.
        post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
                if (mCellType == CELL_TYPE_HOUR) {
                    // Offset puts the cell start at the center, then shifts left by the fraction
                    // of the hour; e.g. 5400 s is cell 1 shifted left by half a cell width. Cell
                    // 0's offset already holds its half-width decoration.
                    layoutManager.scrollToPositionWithOffset(currentTime / 3600, (currentTime < 3600 ? 0 : (mRecyclerView.getMeasuredWidth() - mHourCellWidth) / 2) - (int)((currentTime % 3600 / 3600f) * mHourCellWidth));
                } else {
                    // Same placement with 60-second cells. For example, 90 s is cell 1 shifted
                    // left by half a minute cell, and times under 60 s use cell 0, whose
                    // decoration already centres it.
                    layoutManager.scrollToPositionWithOffset(currentTime / 60, (currentTime < 60 ? 0 : (mRecyclerView.getMeasuredWidth() - mMinuteCellWidth) / 2) - (int)((currentTime % 60 / 60f) * mMinuteCellWidth));
                }
            }
        });
    }

    public int getCurrentTime() {
        int cellWidth = mCellType == CELL_TYPE_HOUR ? mHourCellWidth : mMinuteCellWidth;
        int timeUnit = mCellType == CELL_TYPE_HOUR ? 3600 : 60;
        LinearLayoutManager layoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        // Child 0 is taken as the first visible item. getDecoratedLeft includes cell 0's left
        // padding, which is added back for that cell, so dx becomes the cell's own left edge plus
        // one cell width.
        int adapterIndex = layoutManager.findFirstVisibleItemPosition();
        int dx = layoutManager.getDecoratedLeft(mRecyclerView.getChildAt(0)) + cellWidth;
        if (adapterIndex == 0) {
            dx += (mRecyclerView.getMeasuredWidth() - cellWidth) / 2;
        }
        // startX is the cell's middle, where its time value lies. For example, with a width of
        // 1080, 540 px hour cells and first visible cell 2 at left 100: dx is 640, startX is 370,
        // and the time is 7200 + (540 - 370) / 540 * 3600 = 8333 s.
        int startX = dx - cellWidth / 2;
        int centerX = mRecyclerView.getMeasuredWidth() / 2;
        return adapterIndex * timeUnit + (int)((centerX - startX) / (cellWidth * 1.0f) * timeUnit);
    }

    public void reloadTimeBar() {
        mAdapter.notifyDataSetChanged();
    }

    public void setMiddleLineWidth(int width) {
        // Takes dp, unlike the cell width setters.
        LayoutParams layoutParams = new LayoutParams(dp2px(width), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mMiddleView.setLayoutParams(layoutParams);
    }

    public void setMiddleLineColor(int color) {
        mMiddleView.setBackgroundColor(color);
    }

    /**
     * Public so the configuration code can convert dp sizes; the cast truncates toward zero.
     */
    public int dp2px(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics()));
    }

    public void setHourCellWidth(int hourCellWidth) {
        // Stored as given, in pixels, and used from the next bind; the visible position is not
        // adjusted.
        mHourCellWidth = hourCellWidth;
    }

    public void setMinuteCellWidth(int minuteCellWidth) {
        mMinuteCellWidth = minuteCellWidth;
    }

    public void setTimeChangedListener(OnTimeChangedListener timeChangedListener) {
        mTimeChangedListener = timeChangedListener;
    }

    public interface OnTimeChangedListener {
        void onTimeChanged(int currentTime);
        void onTimeChangedEnd(int currentTime);
    }
}
