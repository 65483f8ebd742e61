/*
 * Hosts a PDFReaderView that pages through a PDFCore document opened from a file path or a byte
 * buffer, and forwards paging, view-mode, scale-mode and search calls to it. Each open first tears
 * down the earlier document through onDestroy. executeAfterOpen then builds the reader view, its
 * PDFPageAdapter and a SearchTask, either at once or, for a locked document, after
 * authenticatePassword succeeds. Across a configuration change the activity calls
 * saveInstanceState and onRetainNonConfigurationInstance, then getLastNonConfigurationInstance,
 * which takes the core back and reapplies the saved page, mode and direction. While auto-rotate is
 * on, each layout schedules a one- or two-page choice from the view's shape.
 */
package com.fenvobex.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class PDFSlideView extends LinearLayout {
	/**
	 * Page modes accepted by setMargins and forwarded by setViewMode; onLayout picks between them
	 * while auto-rotating.
	 */
	public static final int SHOW_ONE_PAGE = 1;
	public static final int SHOW_TWO_PAGES = 2;
	/**
	 * Scroll directions; onLayout compares the current one with SCROLL_TO_VERTICAL to decide which
	 * side of the view counts as the long one.
	 */
	public static final int SCROLL_TO_HORIZONTAL = 1;
	public static final int SCROLL_TO_VERTICAL = 2;
	public static final int SCALE_FIT_WIDTH = 1;
	public static final int SCALE_FIT_HEIGHT = 2;
	public static final int SCALE_FIT_SCREEN = 3;
	/**
	 * Delay in milliseconds before onLayout applies the auto-rotate page mode, so the new screen
	 * size has time to settle.
	 */
	private static final int PROGRESS_EXECUTE_DELAY = 200;
	
	private Context mContext;
	/**
	 * Null before an open, after onDestroy, or after onRetainNonConfigurationInstance has handed
	 * it out; countPages, needsPassword, isOpenOk and getOutline then fall back to 0, false, false
	 * and null.
	 */
	private PDFCore core;
	private String mFileName;
	/**
	 * Created by executeAfterOpen; the view-mode, scroll and page accessors return -1 or false
	 * while it is still null.
	 */
	private PDFReaderView mDocView;
	private PDFPageAdapter mPageAdapter;
	private SearchTask mSearchTask;
	// 디바이스 회전시 오토로테이션 사용 여부
	private boolean mAutoRotate;
	// 회전을 위한 Margin 속성 값
	private float mTwoPage_mleft;
	private float mTwoPage_mright;
	private float mTwoPage_mtop;
	private float mTwoPage_mbottom;
	private float mOnePage_mleft;
	private float mOnePage_mtop;
	private float mOnePage_mright;
	private float mOnePage_mbottom;
	private TopDocAreaProvider mTopDocAreaProvider;
	private PageMoveProvider mPageMoveProvider;
	/**
	 * Background render started by the asynchronous getPageImage; a newer request or onDestroy
	 * cancels the running one.
	 */
	private AsyncTask<Void,Void,Bitmap> mPageImageEntire;
	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that builds
	 * the view and runs the onLayout runnable there.
	 */
	private final Handler mHandler = new Handler();
	
	// 뷰 Configration 변경시 값들 저장용
	private boolean mHasSaved;
	/**
	 * Read back from the bundle by getLastNonConfigurationInstance; executeAfterOpen reapplies
	 * them only while mHasSaved is true.
	 */
	private int mSaveedCurrentPage;
	private int mSaveedCurrentMode;
	private int mSaveedCurrentDir;
	
	public interface TopDocAreaProvider {
		void onTapMainDocArea();
	}
	
	/**
	 * Called from onPostExecute, so it runs on the main thread, with the requested page index and
	 * the rendered bitmap.
	 */
	public interface PageImageProvider {
		void getResult(int pageIndex, Bitmap pageImage);
	}
	
	/**
	 * The reader view forwards page moves and scale-mode and page-mode changes here only while a
	 * core is open.
	 */
	public interface PageMoveProvider {
		void onPageMove();
		void onChangeScaleViewMode(boolean mode);
		void onChangeViewMode();
	}
	
	public PDFSlideView(Context ctx) {
		super(ctx);
		construct(ctx);
	}
	
	public PDFSlideView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		construct(ctx);
	}
	
	public PDFSlideView(Context ctx, AttributeSet attrs, int defaultStyle) {
		super(ctx, attrs, defaultStyle);
		construct(ctx);
	}
	
	/**
	 * Shared by all three constructors; no reader view is created here, so the layout stays empty
	 * until a document opens.
	 */
	private void construct(Context ctx) {
		mContext = ctx;

		core = null;
		mFileName = null;
		mAutoRotate = true;
		
		mTwoPage_mleft = 0.05f;
		mTwoPage_mright = 0.05f;
		mTwoPage_mtop = 0.0f;
		mTwoPage_mbottom = 0.0f;
		
		mOnePage_mleft = 0.05f;
		mOnePage_mtop = 0.0f;
		mOnePage_mright = 0.05f;
		mOnePage_mbottom = 0.0f;
		
		mTopDocAreaProvider = null;
		mPageMoveProvider = null;
	// 뷰 Configration 변경시 값들 저장용	
		mHasSaved = false;
	}
	
	/**
	 * getPageImage asks for the whole scaled page as the patch, starting at 0,0.
	 */
	private Bitmap drawPage(int pageNumber, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight) {
		return core.drawPage(pageNumber, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
	}
	// Configuration 바뀐 후 문서 정보 복구
	/**
	 * if configuration was changed, re-use document data which was opened before.
	 */
	public boolean getLastNonConfigurationInstance(Activity activity, Bundle savedInstanceState)
	{
		// Cleared first, so a call with nothing retained returns false and executeAfterOpen does
		// not reapply saved values.
		mHasSaved = false;
				
		if(activity.getLastNonConfigurationInstance() != null)
		{
			// The cast assumes the activity retained only the object returned by
			// onRetainNonConfigurationInstance.
			core = (PDFCore) activity.getLastNonConfigurationInstance();
			mHasSaved = (core != null);
			
			//State 값 복원
			if(savedInstanceState != null) {
				mFileName = savedInstanceState.getString("FileName");
				mAutoRotate = savedInstanceState.getBoolean("AutoRotate");
				
				mSaveedCurrentPage = savedInstanceState.getInt("current_page_index");
				mSaveedCurrentMode = savedInstanceState.getInt("current_view_mode");
				mSaveedCurrentDir = savedInstanceState.getInt("current_view_dir");
			}
			
			// Rebuilds the reader view on the retained core, which also reapplies the restored
			// page, mode and direction.
			if(mHasSaved)
				executeAfterOpen();
		}
		
		Log.i("$$$$$", "getLastNonConfigurationInstance !! >> mHasSaved="+mHasSaved+" mSaveedCurrentPage="+mSaveedCurrentPage+" mAutoRotate="+mAutoRotate+" mSaveedCurrentMode="+mSaveedCurrentMode+" mSaveedCurrentDir="+mSaveedCurrentDir);
			
		return mHasSaved;
	}
	
	public synchronized Object onRetainNonConfigurationInstance() {
		// The field is cleared so that a later onDestroy on this instance does not destroy the
		// core that the next activity instance will reuse.
		PDFCore mycore = core;
		core = null;
		
		Log.i("$$$$$", "onRetainNonConfigurationInstance()");
		
		return mycore;
	}
	
	// 디바이스 Configation 변경시 파라미터 저장
	public void saveInstanceState(Bundle outState) {
        // Skipped while no name is known; openBuffer does not set one.
        if (mFileName != null) {
            outState.putString("FileName", mFileName);
        }

        outState.putBoolean("AutoRotate", mAutoRotate);
        outState.putFloat("TwoPage_left", mTwoPage_mleft);
        outState.putFloat("TwoPage_top", mTwoPage_mtop);
        outState.putFloat("TwoPage_right", mTwoPage_mright);
        outState.putFloat("TwoPage_bottom", mTwoPage_mbottom);
        outState.putFloat("OnePage_left", mOnePage_mleft);
        outState.putFloat("OnePage_top", mOnePage_mtop);
        outState.putFloat("OnePage_right", mOnePage_mright);
        outState.putFloat("OnePage_bottom", mOnePage_mbottom);
        
        // Each of these three getters gives -1 while no reader view exists.
        outState.putInt("current_page_index", getCurrentPaeg());
        outState.putInt("current_view_mode", getViewMode());
        outState.putInt("current_view_dir", getScrollDir());
        
        Log.i("$$$", "saveInstanceState!!");
    }
	
	private void executeAfterOpen() {
		// The subclass routes reader-view events to the registered providers; onMoveToChild skips
		// both the provider and the base handling while no core is open.
		mDocView =
			new PDFReaderView(mContext) {
					protected void onMoveToChild(int i) {
						if (core != null) {
							if( mPageMoveProvider != null )
								mPageMoveProvider.onPageMove();
							super.onMoveToChild(i);
						}
					}
					
					// Main-area taps, motion and hits are ignored here; taps reach
					// mTopDocAreaProvider through onSingleTapConfirmed instead.
					protected void onTapMainDocArea() {
					}
					
					protected void onSingleTapConfirmed() {
						if( mTopDocAreaProvider != null )
							mTopDocAreaProvider.onTapMainDocArea();
					}
					
					protected void onDocMotion() {
					}
					
					protected void onHit(Hit item) {
					}
					
					//Scale View Mode 모드 변경시 Indicator 들의 업데이팅용 콜백
					protected void onChangeScaleViewMode(boolean mode) {
						if (core != null) {
							if( mPageMoveProvider != null )
								mPageMoveProvider.onChangeScaleViewMode(mode);
						}
					}
					
					//1->2 / 2->1페이지 모드 변경시 Indicator 들의 업데이팅용 콜백
					protected void onChangeViewMode() {
						if (core != null) {
							if( mPageMoveProvider != null )
								mPageMoveProvider.onChangeViewMode();
						}
					}
				};
		
		// The adapter and the search task share the current core and are built anew on every open
		// or restore.
		mPageAdapter = new PDFPageAdapter(mContext,core);
		mDocView.setAdapter(mPageAdapter);
		
		mSearchTask =
			new SearchTask(mContext, core) {
					protected void onTextFound(SearchTaskResult result) {
						// Storing the hit globally lets the rebuilt children draw it and lets
						// searchString continue from its page.
						SearchTaskResult.set(result);
						// Ask the ReaderView to move to the resulting page
						mDocView.setDisplayedViewIndex(result.pageNumber);
						// Make the ReaderView act on the change to SearchTaskResult
						// via overridden onChildSetup method.
						mDocView.resetupChildren();
					}
				};
							
		// openFile and openBuffer call onDestroy beforehand, which removes the children added
		// earlier.
		this.addView(mDocView);
		
		Log.i("$$$$$", "mHasSaved="+mHasSaved+" mSaveedCurrentPage="+mSaveedCurrentPage+" mAutoRotate="+mAutoRotate+" mSaveedCurrentMode="+mSaveedCurrentMode+" mSaveedCurrentDir="+mSaveedCurrentDir);
		
		//뷰 설정 정보들 다시 적용 (디바이스 회전시 설정값 유지)
		if(mHasSaved)
		{
			// A view mode is restored only when auto-rotate was off; otherwise onLayout picks the
			// mode from the new screen shape.
			if(!mAutoRotate)
				setViewMode(mSaveedCurrentMode);

			setScrollDir(mSaveedCurrentDir);
			setCurrentPaeg(mSaveedCurrentPage);
		}
	}
	
	// Open File From Buffer
	public synchronized boolean openBuffer(byte buffer[])
	{
		// True means a core was created, even if it still needs a password before the reader view
		// exists.
		boolean ret = false;
		// Clears the global search hit, so searchString does not continue from a page of the
		// previous document.
		SearchTaskResult.set(null);
		// A document already open here is closed first, with its reader view.
		onDestroy();
		
		try
		{
			core = new PDFCore(mContext, buffer);
			// Reached only when the constructor succeeded, so a failed open leaves the outline
			// data as it was.
			OutlineActivityData.set(null);
		}
		catch(Exception e)
		{
			// Any constructor failure returns false with core still null, since onDestroy has
			// already cleared it.
			System.out.println(e);
			return ret;
		}
		
		// A locked document stays without a reader view until authenticatePassword succeeds.
		if(core != null && !needsPassword())
			executeAfterOpen();
		
		if(core != null)
            ret = true;
			
		return ret;
	}
	
	public synchronized boolean openFile(String filePath) {
		boolean ret = false;
		SearchTaskResult.set(null);
		// Only the part after the last '/' is kept, e.g. "/sdcard/a.pdf" gives "a.pdf"; a path
		// without a slash is kept whole, and the name is set even when opening then fails.
		int lastSlashPos = filePath.lastIndexOf('/');
        mFileName = new String(lastSlashPos == -1
                ? filePath
                : filePath.substring(lastSlashPos+1));
        System.out.println("Trying to open "+filePath);
        // A document already open here is closed first, with its reader view.
        onDestroy();
        
		try
        {
            core = new PDFCore(mContext, filePath);
			OutlineActivityData.set(null);
        }
        catch(Exception e)
        {
			System.out.println(e);
			return ret;
        }
		
		if(core != null && !needsPassword())
			executeAfterOpen();
		
		if(core != null)
            ret = true;
			
		return ret;
	}
	
	public boolean isOpenOk() {
		// A core with zero pages also counts as a failed open.
		return (core == null || core.countPages() < 1) ? false : true;
	}

	public boolean needsPassword() {
		return core != null ? core.needsPassword() : false;
	}

	public boolean authenticatePassword(String password) {
		boolean ret = false;
		
		if(core == null)
			ret = false;
		else
		{
			// Only a successful attempt builds the reader view; a wrong password leaves the layout
			// empty and the caller may try again.
			ret = core.authenticatePassword(password);
			if(ret)
				executeAfterOpen();
		}

		return ret;
	}

	public int countPages() {
		return core != null ? core.countPages() : 0;
	}

	public PointF getPageSize(int pageNumber) {
		// Relies on the adapter that executeAfterOpen creates.
		PointF ps = mPageAdapter.getPageSize(pageNumber);
		return ps;
	}

	public synchronized Bitmap getPageImage(int pageNumber, int pageWidth, int pageHeight)
	{
		Bitmap bm = null;
		Point newSize;
		
		// The page must exist and both requested sides must lie in 0..5000; otherwise null is
		// returned without rendering.
		final int MAX_IMG_SIZE = 5000;
		if( pageNumber >= 0 && pageNumber < countPages() && pageWidth >= 0 && pageWidth <= MAX_IMG_SIZE && pageHeight >= 0 && pageHeight <= MAX_IMG_SIZE) {
			PointF ps = getPageSize(pageNumber);
			// The smaller factor keeps the aspect ratio and fits the page inside the box, e.g. a
			// 600x800 page in a 300x300 box gives min(0.5, 0.375) = 0.375, so 225x300.
			float sourceScale = Math.min(pageWidth/ps.x,pageHeight/ps.y);
			newSize = new Point((int)(ps.x*sourceScale),(int)(ps.y*sourceScale));
			bm = drawPage(pageNumber,newSize.x,newSize.y,0,0,newSize.x,newSize.y);
		}
		
		return bm;
	}

	/**
	 * Returns false without rendering when result is null or the arguments are out of range.
	 * Otherwise the page renders in the background and is passed to result, as null when the
	 * document was handed on or destroyed first.
	 */
	public synchronized boolean getPageImage(final int pageNumber, final int pageWidth, final int pageHeight, final PageImageProvider result) {
		boolean ret = false;
		
		final int MAX_IMG_SIZE = 5000;
		if(result != null && pageNumber >= 0 && pageNumber < countPages() && pageWidth >= 0 && pageWidth <= MAX_IMG_SIZE && pageHeight >= 0 && pageHeight <= MAX_IMG_SIZE) {
			// Only one background render runs at a time; a cancelled AsyncTask skips
			// onPostExecute, so the earlier provider is not called.
			if(mPageImageEntire != null){
				mPageImageEntire.cancel(true);
				mPageImageEntire = null;
			}
			
			mPageImageEntire = new AsyncTask<Void,Void,Bitmap>() {
					protected Bitmap doInBackground( Void... params ) {
						// The synchronized twin keeps the core from being handed on or destroyed
						// while it draws; once it has been, there are no pages and no image.
						return getPageImage(pageNumber, pageWidth, pageHeight);
					}
					protected void onPostExecute(Bitmap pageImage) {
						result.getResult(pageNumber,pageImage);
					}
				};
	  		mPageImageEntire.execute();
	  		ret = true;
		}
		
		return ret;
	}
	
	
	/**
	 * 자동 회전을 위한 값 세팅 (현재 뷰의 상태값에 맞추음)
	 * 화면 모드가 변경되면 이 값은 자동으로 false 됨
	 */
    public void setAutoRotate(boolean v) {
    	mAutoRotate = v;
    }
    
    public boolean isAutoRotate() {
    	return mAutoRotate;
    }
    
	/**
	 * Returns false and changes nothing for a mode other than SHOW_ONE_PAGE or SHOW_TWO_PAGES; the
	 * values are only stored here.
	 */
	public boolean setMargins(int pageMode, float mleft, float mtop, float mright, float mbottom) {
		boolean ret = true;
		
		if( pageMode == PDFSlideView.SHOW_TWO_PAGES ) {
			mTwoPage_mleft = mleft;
			mTwoPage_mtop = mtop;
			mTwoPage_mright = mright;
			mTwoPage_mbottom = mbottom;
		}
		else if( pageMode == PDFSlideView.SHOW_ONE_PAGE ) {
			mOnePage_mleft = mleft;
			mOnePage_mtop = mtop;
			mOnePage_mright = mright;
			mOnePage_mbottom = mbottom;
		}
		else
			ret = false;
		
		return ret;
	}
	
	public void setCurrentPaeg(int pageIndex){
		if(mDocView != null)
			mDocView.setDisplayedViewIndex(pageIndex);
	}
	
	public int getCurrentPaeg(){
		// -1 while no reader view exists yet.
		return (mDocView == null) ? -1 : mDocView.getDisplayedViewIndex();
	}
	
	public boolean setViewMode(int pageMode) {
		boolean ret = false;
		
        if (mDocView != null) {
            // 스케일 모드일때는 해제 해주어야함 아니라면 setViewMode 가 의미가 없음
            if (getScaleViewMode())
                setScaleViewMode(false, -1, 0);
            ret = mDocView.setViewMode(pageMode);
        }
        // 디바이스 회전시 오토로테이션으로 뷰 모드가 설정되는 것을 막음
        if(ret)
        	mAutoRotate = false;
        
        return ret;
	}
	
	public int getViewMode(){
		return mDocView != null ? mDocView.getViewMode() : -1;
	}
	
	public boolean setScrollDir(int scrollDir) {
		boolean ret = false;
		
        if (mDocView != null) {
            // 스케일 모드일때는 해제 해주어야함 아니라면 setScrollDir 가 의미가 없음
            if (getScaleViewMode())
                setScaleViewMode(false, -1, 0);
            ret = mDocView.setScrollDir(scrollDir);
        }
		
        return ret;
	}
	
	public int getScrollDir(){
		return mDocView != null ? mDocView.getScrollDir() : -1;
	}
	
	public boolean getScaleViewMode(){
		return mDocView != null ? mDocView.getScaleViewMode() : false;
	}
	
	/**
	 * setViewMode and setScrollDir call this with false, -1 and 0 to leave scale mode before
	 * changing layout.
	 */
	public boolean setScaleViewMode(boolean scaleMode, int docIndex, int scaleType){
		return mDocView != null ? mDocView.setScaleViewMode(scaleMode, docIndex, scaleType) : false;
	}

	public boolean setScaletypeOnDoubletab(int type) {
		return mDocView != null ? mDocView.setScaletypeOnDoubletab(type) : false;
	}
	
	public void onPause() {
		// Only the running search is stopped; rendering tasks continue.
		if(mSearchTask != null)
			mSearchTask.stop();
	}

	public void onResume() {
	}

	public synchronized void onDestroy() {
		
		Log.i("$$$$$", "onDestroy() core =" + core);
		// Order: cancel the pending render, release and remove the reader view, then destroy the
		// core, so the view lets go of its pages before the core it reads from is gone.
		if(mPageImageEntire != null){
			mPageImageEntire.cancel(true);
			mPageImageEntire = null;
		}
		
		if (mDocView != null)
			mDocView.releaseResources();
		
		this.removeAllViews();
		
		if (core != null)
			core.onDestroy();
		
		core = null;
	}
	
	public boolean setTopDocAreaProvider(TopDocAreaProvider prv, int curPageIndex){
		mTopDocAreaProvider = prv;
		
		if(mDocView != null){
			// The provider is stored even while no reader view exists, in which case the page
			// index is not applied and false is returned.
			mDocView.setTapMainDocArea(curPageIndex);
			return true;
		}
		
		return false;
	}

	
	public OutlineItem [] getOutline(){
		return  core != null ? core.getOutline() : null;
	}
	
	public void setPageMoveProvider(PageMoveProvider prv){
		mPageMoveProvider = prv;
	}
	
	private boolean searchString(String text, int searchPage, int direction) {
		// A null text repeats the last searched text; with no earlier search there is nothing to
		// look for, so false is returned.
		if( text == null ) {
			if( SearchTaskResult.get() != null )
				text = SearchTaskResult.get().txt;
			if( text == null )
				return false;
		}
		
		// Searching for a different text drops the old hit and sets the children up again, so the
		// old highlight is no longer drawn.
		if (SearchTaskResult.get() != null && !text.equals(SearchTaskResult.get().txt)) {
			SearchTaskResult.set(null);
			mDocView.resetupChildren();
		}
			
		int displayPage = mDocView.getDisplayedViewIndex();
		// -1 means: continue from the page of the last search result
		if (searchPage == -1) {
			SearchTaskResult r = SearchTaskResult.get();
			if (r != null)
				searchPage = r.pageNumber;
		}
		
		mSearchTask.go(text, direction, displayPage, searchPage);
		
		return true;
	}
	
	public boolean search(String text, int direction) {
		// searchString receives -1, so the search continues from the last hit's page, or passes -1
		// on to the task when there is none.
		return mDocView == null ? false : searchString(text,-1, direction);
	}
	
	public void setBackgroundColor(int backgroundColor) {
		if (mDocView != null)
			mDocView.setBackgroundColor(backgroundColor);
		super.setBackgroundColor(backgroundColor);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the reader view is laid out, over the whole area; LinearLayout's own child layout
		// is not used.
		if (mDocView != null)
			mDocView.layout(0, 0, r - l, b - t); 
		
		// 가로 방향으로 변경을 하면 일정 시간 후에 페이지 모드를 변경
		if(mAutoRotate && (mDocView != null))
		{
			// Sizes are captured now, so the delayed runnable decides from this layout even if
			// another layout happens before it runs.
			final int w = r - l;
			final int h = b - t;
			
			Log.i("$$$$", "auto rotate // onLayout");
			
			// 뷰 Configuration 변경 시 화면 사이즈가 정해지는 대략의 시간 이후 viewmode 처리
			mHandler.postDelayed(new Runnable() {
			    @Override
			    public void run() {
			    	// Vertical scrolling shows two pages when the view is taller and horizontal
			    	// scrolling when it is wider, e.g. 1080x1920 vertical gives SHOW_TWO_PAGES; a
			    	// square view gets one page either way.
			    	if(mDocView.getScrollDir() == SCROLL_TO_VERTICAL){
						if(h > w){
							mDocView.setViewMode(SHOW_TWO_PAGES);
							setMargins(PDFSlideView.SHOW_TWO_PAGES, mTwoPage_mleft, mTwoPage_mtop, mTwoPage_mright, mTwoPage_mbottom);
						}
						else{
							mDocView.setViewMode(SHOW_ONE_PAGE);
							setMargins(PDFSlideView.SHOW_ONE_PAGE, mOnePage_mleft, mOnePage_mtop, mOnePage_mright, mOnePage_mbottom);
						}
			    	}
			    	else{
			    		if(w > h){
			    			mDocView.setViewMode(SHOW_TWO_PAGES);
			    			setMargins(PDFSlideView.SHOW_TWO_PAGES, mTwoPage_mleft, mTwoPage_mtop, mTwoPage_mright, mTwoPage_mbottom);
			    		}
			    		else{
							mDocView.setViewMode(SHOW_ONE_PAGE);
							setMargins(PDFSlideView.SHOW_ONE_PAGE, mOnePage_mleft, mOnePage_mtop, mOnePage_mright, mOnePage_mbottom);
			    		}
			    	}
			      }
			 }, PROGRESS_EXECUTE_DELAY);
		}
	}
	
}
