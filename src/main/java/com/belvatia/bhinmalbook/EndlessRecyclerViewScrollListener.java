/*
 * Calls onLoadMore when the last visible row comes within visibleThreshold items of the end of the
 * list. onScrolled reads the item count and the last visible position from the layout manager
 * given to the constructor. It uses previousTotalItemCount and loading so the callback fires once,
 * then waits for the item count to grow before it may fire again. Subclasses supply onLoadMore,
 * and resetState restarts the paging.
 */
package com.belvatia.bhinmalbook;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    RecyclerView.LayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        // The threshold counts items, so it is scaled by the spans: 5 rows across 3 spans gives 15
        // items.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * Returns the largest of the per-span last positions, for example 7 from {5, 7, 6}; an empty
     * array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }


    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = 0;

        if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        }
        else if (mLayoutManager instanceof LinearLayoutManager) 
        {
            // Grid layouts also take this branch, because GridLayoutManager extends
            // LinearLayoutManager.
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        else if (mLayoutManager instanceof GridLayoutManager) 
        {
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }

        
        // A shrinking list, such as one replaced by fewer rows, resets the page. When it empties,
        // loading stays true until new items arrive.
        if (totalItemCount < previousTotalItemCount) 
        {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) 
            {
                this.loading = true;
            }

        }


        // Growth means the previous load finished. For example, going from 20 to 40 items clears
        // loading and records 40.
        if (loading && (totalItemCount > previousTotalItemCount)) 
        {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        
        // With 40 items, threshold 5 and last visible position 36, 36 + 5 = 41 > 40, so the next
        // page is requested. Setting loading blocks further calls until the count rises.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) 
        {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }

    }
    
    /**
     * Starts paging again as a new listener would, for a list that was refreshed or replaced.
     */
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
