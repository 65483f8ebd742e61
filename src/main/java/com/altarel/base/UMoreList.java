package com.altarel.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 스크롤 더 가져오기 (scroll more data)<br>
 * OnScrollListener, OnLoadMoreDataListener 구현하여 더보기 처리<br>
 * 주)Activity/Fragment Destroy 할 때 UMoreList의 레퍼런스 null 처리
 */
public class UMoreList implements OnScrollListener {

	private final static String TAG = UMoreList.class.getSimpleName();
	
	private Context mContext = null;
    private ListView mListView = null;
    
    /**
	 * 한번에 로드되는 기본 아이템 개수
	 */
	public static final int DEFAULT_COUNT_MORE_LOAD = 30;
	
	public static final int RESULT_SUCCESS = LoadDataResult.ERROR_CODE_SUCCESS;
	private static final int RESULT_ERROR = -1;
	
	private boolean mIsLoading = false;

	/**
	 * 한번 로드되는 아이템 개수
	 */
	private int mMoreLoadCapacity = DEFAULT_COUNT_MORE_LOAD;
	private int mMoreLayoutResId = -1;
	private int mTotalItemCount = 0;
	private int mLoadedItemCount = 0;
	private int mFirstVisibleItemIndex = 0;

	private LinearLayout mMoreLayout = null;
	
	private OnScrollStateChangedListner mScrollStateChangedListner = null;

	private OnLoadMoreDataListener mLoadMoreDataListener = null;

    /**
     * Constructor
     *
     * @param context
     * @param listView
     * @param loadingLayoutResId
     * @param scrollStateChangedListner is Optional, can be NULL
     * @param loadMoreDataListener
     */
    public UMoreList(Context context, ListView listView, 
    		int loadingLayoutResId,
    		OnScrollStateChangedListner scrollStateChangedListner,
    		OnLoadMoreDataListener loadMoreDataListener) {
    	mContext = context;
        mListView = listView;
        this.mMoreLayoutResId = loadingLayoutResId;
        this.mScrollStateChangedListner = scrollStateChangedListner;
        this.mLoadMoreDataListener = loadMoreDataListener;
        mListView.setOnScrollListener(this);
    }

    /**
     * 지정된 개수만큼 로딩 더 가져온다. 한번 로딩시 지정된 개수 만큼 데이타를 가져온다.
     * @param capacity - The number to set
     */
    public void setMoreLoadNumber(int capacity) {
        this.mMoreLoadCapacity = capacity;
    }

    /**
     * As you wanna use this+UMoreList, you have to call this method. set up item size data...<br>will be shown More view
     * 로드된 데이타 개수와 전체 데이타 개수를 셋팅 한다.. (UI에서 MoreDataLoad 레이아웃을 보여주는데 사용하게 된다.) <br><br>
     * 전체 데이타 개수가 한번 로딩 개수보다 큰경우에만 MoreDataLoad 레이아웃 보여줌<br>
     * 
     * @param loadedCount - Number of loaded data
     * @param totalCount - Number of total data
     * @return if success return true else return false
     */
    public boolean setInitData(int loadedCount, int totalCount) {
    	// Without a footer layout resource, the counts are not stored and paging never starts.
    	if (this.mMoreLayoutResId == -1) {
    		return false;
    	}
    	
        this.mTotalItemCount = totalCount;
        this.mLoadedItemCount = loadedCount;
        
        // Adds the footer when more data is needed. Otherwise it removes any existing footer.
        addMoreLayoutToFooter(this.mMoreLayoutResId);
        return true;
    }

    /**
     * 데이터 로딩 중 여부
     * @return Loading state
     */
    private boolean isLoading() {
    	return mIsLoading;
    }

    /**
     * remove More Layout from listview's footer view
     */
    private void removeMoreFooterView() {
    	// The footer-count check avoids calling remove when no footer is attached.
    	if (this.mMoreLayout != null && mListView != null && mListView.getFooterViewsCount() > 0) {
    		this.mMoreLayout.setVisibility(View.GONE);
    		mListView.removeFooterView(this.mMoreLayout);
    	}
    }
    
    /* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		ULog.i(null, TAG, "onScrollStateChanged(AbsListView arg0, int arg1)");
		ULog.d(null, TAG, "scrollState = " + scrollState);

		switch(scrollState) {
			// 스크롤이 더이상 움직이지 않는 상태일때
			case OnScrollListener.SCROLL_STATE_IDLE:
				// lastItemCnt = 스크롤해서 끝 item -1 (ex) 0부터 시작)
				ULog.d(null, TAG, "view.getLastVisiblePosition() = " + view.getLastVisiblePosition());
				ULog.d(null, TAG, "getFooterViewsCount() = " + mListView.getFooterViewsCount());
                ULog.d(null, TAG, "mLoadedItemCount = " + mLoadedItemCount);
				// 전송중이 아닌가, 마지막 item이 아닌가, load한 개수가 spec이상 인가
				if (!isLoading() && 
					(mListView == null || mListView.getFooterViewsCount() > 0) &&
					this.isLastVisiblePosition()) {
					if (needLoadMoreData() == true && this.mLoadMoreDataListener != null) {
						new MoreDataLoadTask().execute();
					}
                    else {
                        removeMoreFooterView();
                    }
				}
                else {
					// Returns early, so the external scroll listener is not notified in this case.
					return;
				}

				break;
			// 사용자가 화면을 터치한 채 스크롤을 시작했을때
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			// FLING: 손가락으로 잡고 있는 상태에서 어느 정도 이동하다가 떼어 관성으로 스크롤 중일때
			case OnScrollListener.SCROLL_STATE_FLING:
				break;
		}

		if (this.mScrollStateChangedListner != null) {
			this.mScrollStateChangedListner.onScrollStateChanged(view, scrollState);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		ULog.i(null, TAG, "onScroll");
		ULog.d(null, TAG, "firstVisibleItem = " + firstVisibleItem);
		ULog.d(null, TAG, "visibleItemCount = " + visibleItemCount);
		ULog.d(null, TAG, "totalItemCount = " + totalItemCount);
		this.mFirstVisibleItemIndex = firstVisibleItem;
		
		/* keyboard selected item 처리 */
		keyboardSelectMotion(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

    private void keyboardSelectMotion(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int select_pos = view.getSelectedItemPosition();
        ULog.d(null, TAG, "selectedCnt = " + select_pos + ";" + (totalItemCount-1));

        // Catches keyboard navigation reaching the last row, where no idle scroll event fires.
        // No second task starts while one is still running.
        if (select_pos == (totalItemCount-1) && !isLoading()) {
            // 선택된 항목의 위치가 totalItemCount -1 이면 마지막 리스트를 의미
            if (needLoadMoreData() == true && this.mLoadMoreDataListener != null) {
                new MoreDataLoadTask().execute();
            }
            else {
                removeMoreFooterView();
            }
        }
    }

    /**
     * add more data layout on the footer of listview<br>
	 * - 더 로드할 데이터가 있으면 : View added on the footer of listview (VISIBLE)<br>
	 * - 아니면 : View removed from the footer of listview
     * @param loadingLayoutResId - moredataloading layout's resource id<br>
     * layout as more view shall be good for you to use progressbar(have a animation)
     */
    private void addMoreLayoutToFooter(int loadingLayoutResId) {
    	// Adds at most one footer, because the check requires that no footer is attached yet.
    	if (mListView != null && mListView.getFooterViewsCount() <= 0 && needLoadMoreData() 
    			&& this.mLoadMoreDataListener != null) {
    		// MoreLayout 생성해서 adapter에는 footer로 설정
    		this.mMoreLayout = (LinearLayout)View.inflate(mContext, loadingLayoutResId, null);
    		mMoreLayout.setVisibility(View.VISIBLE);
    		mListView.addFooterView(mMoreLayout);
    	}
	    else if (this.mMoreLayout != null && !(needLoadMoreData() && this.mLoadMoreDataListener != null)) {
			/* 더 로드할 데이터가 없다면, footer를 제거한다 */
	    	removeMoreFooterView();
	    }
    }
    
    /**
     * hide more data view
     */
    private void hideMoreLayout() {
        if (mContext != null && mListView != null) {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The offset 92 and the landscape step back of one row reposition the list after a
                // failed load. In landscape an index of 0 becomes -1.
                mListView.setSelectionFromTop(this.mFirstVisibleItemIndex-1, 0);
            }
            else {
                mListView.setSelectionFromTop(this.mFirstVisibleItemIndex, 92);
            }
        }
    }
    
    /**
	 * We can avoid loading data use this method<br>
	 * set number of whole data<br>
	 * to dataTotalCount<br>
	 * and show current number<br>
	 * to dataLoadedCount
	 */
	private boolean needLoadMoreData() {
		/**
		 * 1. Total Item Count(MoreDataLoadCapacity)가 총 아이템의 개수보다 작고,<br>
		 * 2. 로드된 아이템의 개수가 총 아이템 개수보다 작으면 데이터 로드 함.
		 */
		boolean hasListEndData =
			this.mTotalItemCount > this.mMoreLoadCapacity &&
			this.mLoadedItemCount < this.mTotalItemCount &&
			this.mLoadedItemCount != 0;
		if (hasListEndData) {
			ULog.w(null, TAG, "needLoadMoreData()");
		}

		return hasListEndData;
	}
	
	/**
	 * set the method isLoading()
	 * @param isLoading - Loading state
	 */	
	private void setIsLoading(boolean isLoading) {
		this.mIsLoading = isLoading;
	}

	/**
	 * whether or not remove more Layout
	 */
	private void checkMoreLayout() {
		// When everything is loaded, the footer is removed, which stops further fetches.
		if (this.mLoadedItemCount >= this.mTotalItemCount) {
			removeMoreFooterView(); // remove more Layout
		}
    }
	
	/**
	 * check if current item position is last
	 * @return
	 */
	private boolean isLastVisiblePosition() {
		boolean result = false;
        if (mListView != null) {
	        // Counts the footer too, because getCount includes header and footer rows.
	        if (mListView.getLastVisiblePosition() == (mListView.getCount() - 1)) {
				result = true;
			}
	        else {
				result = false;
			}
        }

		return result;
	}

    /**
     * listView scrollState 변화에 따른 callback
     */
    public interface OnScrollStateChangedListner {

        /**
         * call by scrollState is changed
         * @param view
         * @param scrollState
         */
        void onScrollStateChanged(AbsListView view, int scrollState);
    }

    /**
     * More Data Loading 수행하도록 하는 callback
     */
    public interface OnLoadMoreDataListener {

        /**
         * Load more data 수행 (background에서 호출됨)
         */
        LoadDataResult loadMoreData();
    }

    /**
     * The error code defaults to -1 (failure). Only 0 counts as success.
     */
    public static class LoadDataResult {
        public static final int ERROR_CODE_SUCCESS = 0;

        /**
         * 0: Success
         * -1: Failure
         */
        private int mErrorCode = RESULT_ERROR;
        
        private String mErrorMsg = null;
        
        /**
         * all data num
         */
        private int mTotalCount = 0;
        
        /**
         * reloaded data num
         */
        private int mLoadedCount = 0;

        /**
         * result of more loading, success or fail
         * @param errorCode - 0 : Success, -1 : Fail
         * @param totalCount - number of allocated data
         * @param loadedCount - number of shown data
         */
        public LoadDataResult(int errorCode, String errorMsg, int totalCount, int loadedCount) {
            this.mErrorCode = errorCode;
            this.mErrorMsg = errorMsg;
            this.mTotalCount = totalCount;
            this.mLoadedCount = loadedCount;
        }

        public int getErrorCode() {
            return this.mErrorCode;
        }
        
        public String getErrorMessage() {
        	return this.mErrorMsg;
        }

        public int getTotalItemCount() {
            return this.mTotalCount;
        }
        
        public int getLoadedItemCount() {
        	return this.mLoadedCount;
        }
    }

    /**
     * more loading Back ground Task
     */
    private class MoreDataLoadTask extends AsyncTask<ArrayList<?>, Integer, LoadDataResult> {

		@Override
		protected void onPreExecute() {
			setIsLoading(true);
			super.onPreExecute();
		}
		
		/**
		 * background 에서 perform 할 함수
		 */
		@Override
		protected LoadDataResult doInBackground(ArrayList<?>... params) {
			// Runs on a background thread, so the listener must not touch views here.
			LoadDataResult result = mLoadMoreDataListener.loadMoreData();
			return result;
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(LoadDataResult result) {
            ULog.i(null, TAG, "onPostExecute(MoreDataLoadResult result)");
            if (result != null) {
                ULog.d(null, TAG, "result.getErrorCode() = " + result.getErrorCode());
                ULog.d(null, TAG, "result.getErrorMessage() = " + result.getErrorMessage());
                ULog.d(null, TAG, "result.getTotalItemCount() = " + result.getTotalItemCount());
                ULog.d(null, TAG, "result.getLoadedItemCount() = " + result.getLoadedItemCount());
            }

			// The flag is cleared before the result is handled, so a scroll event during handling
			// can start the next load.
			setIsLoading(false);
			
			if (result != null && result.getErrorCode() == RESULT_SUCCESS) {
				// The listener must report cumulative counts, meaning all rows loaded so far and
				// not just the latest page. Otherwise needLoadMoreData will misjudge the end.
				setInitData(result.getLoadedItemCount(), result.getTotalItemCount());
				checkMoreLayout(); // remove more layout
				if (mListView != null)            mListView.requestLayout();
			} else {
				// A null result or an error keeps the footer in place, so scrolling to the end
				// again retries the load.
				hideMoreLayout();
				if (result != null)
                    UToast.show(mContext, (CharSequence) result.getErrorMessage(), 0);
			}
		}
	}
}
