/*
 * LinearLayoutManager that turns off predictive item animations and catches exceptions thrown
 * during vertical scrolling and child layout, printing stack traces instead of crashing.
 */
package com.quaneria.companyuser.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returning false makes RecyclerView skip predictive animations and the extra pre-layout pass
     * they require.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception reports zero pixels scrolled, so RecyclerView treats the scroll as not
        // having moved.
        try {
            return super.scrollVerticallyBy(dx, recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; the layout pass then stops where it failed.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
