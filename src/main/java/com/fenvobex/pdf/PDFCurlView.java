/*
 * Shows a PDFCore document in a page-curl view. The curl view asks PageProvider for the page count
 * and for page textures. Each texture request is answered at once from a byte-sized bitmap cache,
 * or with a blank page while a curlPageMaker renders the page in a background task and swaps the
 * texture in. Each index change starts a prefetch task that renders the current page and its
 * neighbours into the same cache. Page sizes from the core are memoised under a lock, and the
 * laid-out width and height set the render scale. A core must be opened with openFile or
 * openBuffer, or restored through getLastNonConfigurationInstance, before pages can be drawn.
 */
package com.fenvobex.pdf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.LinkedList;

public class PDFCurlView extends RelativeLayout {

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;
    private static final int BACKGROUND_COLOR = 0xFF202830;
    private static final int PAGE_BACKGROUND_COLOR = 0xFFFFFFFF;
    /**
     * Delay in milliseconds before the restored page index and margins are applied through
     * postDelayed.
     */
    private static final int PROGRESS_EXECUTE_DELAY = 200;

    private Context mContext = null;
    private PDFCore core = null;
    private String mFileName = null;
    private curlView mCurlView = null;
    private boolean mAutoRotate = true;
    private AsyncTask<Void, Void, Void> mUpdatePageImagesEntire;
    private AsyncTask<Void, Void, Bitmap> mPageImageEntire;
    /**
     * Render target size for page bitmaps; it starts at a fixed portrait default, and onLayout
     * replaces it with the real size once that size is positive.
     */
    private int mWindowWidth;
    private int mWindowHeight;

    /**
     * Margin values passed to curlView.setMargins in two-page mode; they are kept even in one-page
     * mode so they can be applied when the mode switches.
     */
    private float mTwoPage_mleft = 0.05f;
    private float mTwoPage_mright = 0.05f;
    private float mTwoPage_mtop = 0f;
    private float mTwoPage_mbottom = 0f;

    private float mOnePage_mleft = 0.05f;
    private float mOnePage_mtop = 0f;
    private float mOnePage_mright = 0.05f;
    private float mOnePage_mbottom = 0f;

    /**
     * Rendered page bitmaps keyed by page index, shared by the prefetch task and the page makers.
     */
    private LruCache<Integer, Bitmap> mPageImageCache = null;
    /**
     * Memoised page sizes from the core; getPageSize synchronizes on this object because
     * background tasks read it too.
     */
    private final SparseArray<PointF> mPageSizes = new SparseArray<>();
    private final Handler mHandler = new Handler();
    /**
     * Recently used page makers, newest first; addCache keeps at most six, and onPause cancels and
     * empties the list.
     */
    private final LinkedList<curlPageMaker> mImageCache = new LinkedList<>();

    public PDFCurlView(Context ctx) {
        super(ctx);
        construct(ctx);
    }

    public PDFCurlView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        construct(ctx);
    }

    public PDFCurlView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs);
        construct(ctx);
    }

    /**
     * Called by every constructor: sets the default render size, creates the cache, and adds a
     * curl view that fills this layout, with the page provider and size observer attached.
     */
    private void construct(final Context ctx) {
        this.mContext = ctx;
        mWindowWidth = 768;
        mWindowHeight = 1366;

        // page image cache, 10 MB
        mPageImageCache = new LruCache<Integer, Bitmap>(10485760) {
            @Override
            protected int sizeOf(Integer key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items
                return bitmap.getByteCount();
            }
        };

        // Set up the page flipping
        mCurlView = new curlView(ctx);
        mCurlView.setPageProvider(new PageProvider());
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setBackgroundColor(0);

        addView(mCurlView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Puts the curl view's surface in the media overlay layer of the window.
        mCurlView.setZOrderMediaOverlay(true);
    }

    /**
     * Stores a bitmap only when none is cached for that index, so a later render of the same page
     * does not replace the first.
     */
    private void addPageToMemoryCache(final int pageIndex, Bitmap bitmapToCache) {
        if (getPageFromMemCache(pageIndex) == null) {
            mPageImageCache.put(pageIndex, bitmapToCache);
        }
    }

    private Bitmap getPageFromMemCache(final int pageIndex) {
        return mPageImageCache.get(pageIndex);
    }

    /**
     * Renders a patch of page pno at sizeX x sizeY through the core; every caller here passes the
     * whole page as the patch.
     */
    private Bitmap drawPage(int pno, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight) {
        return core.drawPage(pno, sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
    }

    /**
     * Linear search for a maker with the same page object, compared by identity, plus the same
     * side and page number.
     */
    private curlPageMaker getPageMaker(curlPage page, int side, int pageNumber) {
        for (int i = 0; i < mImageCache.size(); i++) {

            curlPageMaker maker = mImageCache.get(i);
            if (maker.mCurlPage == page && maker.mSide == side && maker.mPageNumber == pageNumber) {
                return maker;
            }
        }
        return null;
    }

    /**
     * Once six makers are held, cancels and drops the oldest (the last) before putting the new one
     * at the front.
     */
    private void addCache(curlPageMaker maker) {
        if (mImageCache.size() > 5) {
            int delAt = mImageCache.size() - 1;
            curlPageMaker delmaker = mImageCache.get(delAt);
            delmaker.close();
            mImageCache.remove(delAt);
        }
        mImageCache.addFirst(maker);
    }

    /**
     * Returns a new white width x height bitmap with bm scaled to fit and centred, or plain white
     * when bm is null. Example: a 600x800 image in 768x1366 gets dstWidth 768 and dstHeight 1024,
     * which fits, so the top offset is (1366-1024)/2 = 171.
     */
    private Bitmap drawBitmap(Bitmap bm, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PAGE_BACKGROUND_COLOR);
        Canvas canvas = new Canvas(bitmap);

        if (bm != null) {
            Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            Rect dst = new Rect(0, 0, width, height);

            // Rect dst default size is width x height
            int dstWidth = dst.width();
            // Fit the width first; if the scaled height overflows, fit the height and shrink the
            // width instead. Integer division truncates both results.
            int dstHeight = bm.getHeight() * dstWidth / bm.getWidth();
            if (dstHeight > dst.height()) {
                dstHeight = dst.height();
                dstWidth = bm.getWidth() * dstHeight / bm.getHeight();
            }

            // center dst
            dst.left += (dst.width() - dstWidth) / 2;
            dst.right = dst.left + dstWidth;
            dst.top += (dst.height() - dstHeight) / 2;
            dst.bottom = dst.top + dstHeight;
            Paint paint = new Paint();
            canvas.drawBitmap(bm, src, dst, paint);
        }

        return bitmap;
    }

    /**
     * Renders one side of one curl page in the background: the side is blanked on the UI thread
     * before rendering, then textured when the bitmap arrives.
     */
    private class curlPageMaker {

        private curlPage mCurlPage;
        private int mSide;
        private int mPageNumber;
        protected Point mSize;
        private AsyncTask<Void, Void, Bitmap> mDrawEntire;

        curlPageMaker(curlPage page, int side, int pageNumber) {
            mCurlPage = page;
            mSide = side;
            mPageNumber = pageNumber;
        }

        /**
         * Cancels a pending render; called when the maker is evicted from the list or when the
         * view pauses.
         */
        public void close() {
            if (mDrawEntire != null) {
                mDrawEntire.cancel(true);
                mDrawEntire = null;
            }
        }

        /**
         * Cancels any earlier render, scales the page to fit the current render size, and starts
         * the task; w and h are the texture size used when composing the result. Example: a
         * 612x792 page in 768x1366 gets scale min(1.2549, 1.7247) = 1.2549, giving 768x993.
         */
        void setPage(final int w, final int h) {
            if (mDrawEntire != null) {
                mDrawEntire.cancel(true);
                mDrawEntire = null;
            }
            PointF size = getPageSize(mPageNumber);
            float scale = Math.min(mWindowWidth / size.x, mWindowHeight / size.y);
            final Point newSize = new Point((int) (size.x * scale), (int) (size.y * scale));
            mSize = newSize;

            mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    return drawPage(mPageNumber, mSize.x, mSize.y, 0, 0, mSize.x, mSize.y);
                }

                // Runs on the UI thread before rendering, so the side shows plain page colour with
                // no texture until the bitmap arrives.
                @Override
                protected void onPreExecute() {
                    mCurlPage.setColor(PAGE_BACKGROUND_COLOR, mSide);
                    mCurlPage.setTexture(null, mSide);
                }

                // Caches and textures the rendered page, then asks the curl view to redraw. A
                // cancelled task never reaches this, so a superseded render does not overwrite the
                // texture.
                @Override
                protected void onPostExecute(Bitmap pageImage) {
                    addPageToMemoryCache(mPageNumber, pageImage);
                    Bitmap bm = drawBitmap(pageImage, w, h);
                    mCurlPage.setTexture(bm, mSide);
                    mCurlView.requestRender();
                }
            };
            mDrawEntire.execute();
        }
    }

    /**
     * Runs setPage later through the Handler, with the texture size captured when the page was
     * requested.
     */
    private class pageRunnable implements Runnable {

        private int mWidth;
        private int mHeight;
        private curlPageMaker mMaker;

        pageRunnable(curlPageMaker maker, int width, int height) {
            mMaker = maker;
            mWidth = width;
            mHeight = height;
        }

        @Override
        public void run() {
            mMaker.setPage(mWidth, mHeight);
        }
    }

    /**
     * Gives a page side a texture right away: the cached image fitted to width x height, or a
     * blank white one while a maker is found or created and then posted to render it. A reused
     * maker keeps its page and side, and setPage cancels its earlier task before starting a new
     * one.
     */
    private void createPageMaker(curlPage page, int side, int pageNumber, int width, int height) {
        Bitmap pageImage = getPageFromMemCache(pageNumber);
        if (pageImage != null) {
            Bitmap bm = drawBitmap(pageImage, width, height);
            page.setTexture(bm, side);
        } else {
            Bitmap bm = drawBitmap(null, width, height);
            page.setTexture(bm, side);

            // 페이지 생성 없을때만 ....
            curlPageMaker maker = getPageMaker(page, side, pageNumber);
            if (maker == null) {
                try {
                    maker = new curlPageMaker(page, side, pageNumber);
                    addCache(maker);
                } catch (Exception e) {
                    return;
                }
            }
            try {
                // A delay of 0 still queues the run behind the current message instead of starting
                // the render inside this call.
                mHandler.postDelayed(new pageRunnable(maker, width, height), 0);
            } catch (Exception e) {
                Log.e("pdf", "Exception " + e);
            }
        }
    }

    private class PageProvider implements curlView.PageProvider {
        // Bitmap provider.
        public int getPageCount() {
            return countPages();
        }

        public void updatePage(curlPage page, int width, int height, int index) {
            // front side gets the page image, back side a plain color
            createPageMaker(page, 1, index, width, height);
            page.setColor(PAGE_BACKGROUND_COLOR, 2);
        }

        /**
         * Each index change starts a prefetch around the new index.
         */
        @Override
        public void onCurrentIndexChanged(int currentIndex, int oldIndex) {
            updatePageImages(currentIndex, oldIndex);
        }
    }

    /**
     * Cancels the previous prefetch and renders up to three pages into the cache in the
     * background: the current page, plus the next when moving forward or the previous when moving
     * back. When oldIndex is -1, both neighbours are taken. Example: current 5 with old 4 gives
     * {5, 6, -1}; current 5 with old 6 gives {5, 4, -1}.
     */
    private void updatePageImages(final int currentIndex, final int oldIndex) {
        if (mUpdatePageImagesEntire != null) {
            mUpdatePageImagesEntire.cancel(true);
            mUpdatePageImagesEntire = null;
        }
        final int[] updatePages = new int[3];
        Arrays.fill(updatePages, -1);
        updatePages[0] = currentIndex;
        if (oldIndex == -1) {
            updatePages[1] = currentIndex + 1;
            updatePages[2] = currentIndex - 1;
        } else {
            updatePages[1] = oldIndex > currentIndex ? currentIndex - 1 : currentIndex + 1;
        }
        mUpdatePageImagesEntire = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                final int pageCount = countPages();
                for (int i = 0; i < updatePages.length; i++) {
                    final int pageNumber = updatePages[i];
                    // Skips the -1 fillers and any neighbour past either end of the document.
                    if (pageNumber < 0 || pageNumber >= pageCount) {
                        continue;
                    }
                    if (getPageFromMemCache(pageNumber) == null) {
                        PointF size = getPageSize(pageNumber);
                        // Uses the same scaling as setPage, so prefetched images match the ones
                        // the makers would render.
                        float scale = Math.min(mWindowWidth / size.x, mWindowHeight / size.y);
                        Point newSize = new Point((int) (size.x * scale), (int) (size.y * scale));
                        Bitmap pageImage = drawPage(pageNumber, newSize.x, newSize.y, 0, 0, newSize.x, newSize.y);
                        addPageToMemoryCache(pageNumber, pageImage);
                    }
                }
                return null;
            }
        };
        mUpdatePageImagesEntire.execute();
    }

    /**
     * With auto rotation on, a view wider than tall switches to two pages with the two-page
     * margins, and any other view to one page with the one-page margins. With it off, a size
     * change leaves the mode and margins alone.
     */
    private class SizeChangedObserver implements curlView.SizeChangedObserver {
        // Page size changer.
        public void onSizeChanged(int w, int h) {
            if (mAutoRotate) {
                if (w > h) {
                    mCurlView.setViewMode(SHOW_TWO_PAGES);
                    mCurlView.setMargins(mTwoPage_mleft, mTwoPage_mtop, mTwoPage_mright, mTwoPage_mbottom);
                } else {
                    mCurlView.setViewMode(SHOW_ONE_PAGE);
                    mCurlView.setMargins(mOnePage_mleft, mOnePage_mtop, mOnePage_mright, mOnePage_mbottom);
                }
            }
        }
    }

    /**
     * Restores state after a configuration change. It takes the core retained by the activity and
     * reads back the file name, the auto-rotate flag and both margin sets written by
     * saveInstanceState. When a core exists, it schedules the saved page index and margins after
     * PROGRESS_EXECUTE_DELAY. Returns false when nothing was retained, otherwise whether a core
     * was recovered.
     */
    public boolean getLastNonConfigurationInstance(Activity aca, Bundle savedInstanceState) {

        if (aca.getLastNonConfigurationInstance() == null) return false;

        core = (PDFCore) aca.getLastNonConfigurationInstance();

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("FileName")) {
                mFileName = savedInstanceState.getString("FileName");
            }
            if (savedInstanceState.containsKey("AutoRotate")) {
                mAutoRotate = savedInstanceState.getBoolean("AutoRotate");
            }
            if (savedInstanceState.containsKey("TwoPage left")) {
                mTwoPage_mleft = savedInstanceState.getFloat("TwoPage left");
            }
            if (savedInstanceState.containsKey("TwoPage top")) {
                mTwoPage_mtop = savedInstanceState.getFloat("TwoPage top");
            }
            if (savedInstanceState.containsKey("TwoPage right")) {
                mTwoPage_mright = savedInstanceState.getFloat("TwoPage right");
            }
            if (savedInstanceState.containsKey("TwoPage bottom")) {
                mTwoPage_mbottom = savedInstanceState.getFloat("TwoPage bottom");
            }
            if (savedInstanceState.containsKey("OnePage left")) {
                mOnePage_mleft = savedInstanceState.getFloat("OnePage left");
            }
            if (savedInstanceState.containsKey("OnePage top")) {
                mOnePage_mtop = savedInstanceState.getFloat("OnePage top");
            }
            if (savedInstanceState.containsKey("OnePage right")) {
                mOnePage_mright = savedInstanceState.getFloat("OnePage right");
            }
            if (savedInstanceState.containsKey("OnePage bottom")) {
                mOnePage_mbottom = savedInstanceState.getFloat("OnePage bottom");
            }
            if (core != null) {
                // getInt yields 0 when the key is absent, so restoring then starts at the first
                // page.
                final int currentPageIndex = savedInstanceState.getInt("current page index");
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        setCurrentPaeg(currentPageIndex);
                        // Both margin sets go through setMargins, which applies to the curl view
                        // only the set matching the current mode.
                        setMargins(SHOW_TWO_PAGES, mTwoPage_mleft, mTwoPage_mtop, mTwoPage_mright, mTwoPage_mbottom);
                        setMargins(SHOW_ONE_PAGE, mOnePage_mleft, mOnePage_mtop, mOnePage_mright, mOnePage_mbottom);
                    }
                }, PROGRESS_EXECUTE_DELAY);
            }
        }

        return core != null;
    }

    /**
     * Hands the core to the activity to keep across a configuration change and clears it here,
     * after which countPages returns 0. It is synchronized with getPageImage, so the handoff waits
     * for a render in progress.
     */
    public synchronized Object onRetainNonConfigurationInstance() {
        PDFCore mycore = core;
        core = null;
        return mycore;
    }

    /**
     * Writes the keys that getLastNonConfigurationInstance reads back; the view mode is stored too
     * but is not read back there.
     */
    public void saveInstanceState(Bundle outState) {
        if (mFileName != null) {
            outState.putString("FileName", mFileName);
        }
        outState.putBoolean("AutoRotate", mAutoRotate);
        outState.putFloat("TwoPage left", mTwoPage_mleft);
        outState.putFloat("TwoPage top", mTwoPage_mtop);
        outState.putFloat("TwoPage right", mTwoPage_mright);
        outState.putFloat("TwoPage bottom", mTwoPage_mbottom);
        outState.putFloat("OnePage left", mOnePage_mleft);
        outState.putFloat("OnePage top", mOnePage_mtop);
        outState.putFloat("OnePage right", mOnePage_mright);
        outState.putFloat("OnePage bottom", mOnePage_mbottom);
        outState.putInt("current page index", this.getCurrentPaeg());
        outState.putInt("current view mode", this.getViewMode());
    }

    /**
     * Opens a document held in memory. On success, the page image cache, the page sizes and
     * OutlineActivityData are reset so nothing from a previous document is reused. If the
     * constructor throws, the result is false and core keeps its previous value.
     */
    public boolean openBuffer(byte[] buffer) {
        System.out.println("Trying to open byte buffer");
        try {
            core = new PDFCore(mContext, buffer);
            mPageImageCache.evictAll();
            synchronized (mPageSizes) {
                mPageSizes.clear();
            }
            OutlineActivityData.set(null);
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }

        return core != null;
    }

    /**
     * Keeps the part after the last '/' as the file name, or the whole path if there is none, then
     * opens the document the same way openBuffer does. Example: /sdcard/a/b.pdf gives b.pdf. The
     * name is stored even if opening fails.
     */
    public boolean openFile(String aFilePath) {
        int lastSlashPos = aFilePath.lastIndexOf('/');
        mFileName = new String(lastSlashPos == -1 ? aFilePath : aFilePath.substring(lastSlashPos + 1));
        System.out.println("Trying to open " + aFilePath);
        try {
            core = new PDFCore(mContext, aFilePath);
            mPageImageCache.evictAll();
            synchronized (mPageSizes) {
                mPageSizes.clear();
            }
            OutlineActivityData.set(null);
        } catch (Exception e) {
            System.out.println(e);
            return false;
        }

        return core != null;
    }

    // PDF 열기 성공 여부 확인
    public boolean isOpenOk() {
        return core != null && core.countPages() >= 1;
    }

    public boolean needsPassword() {
        return core != null && core.needsPassword();
    }

    public boolean authenticatePassword(String password) {
        return core != null && core.authenticatePassword(password);
    }

    /**
     * Returns 0 when there is no core, which puts every page index out of range for the checks
     * below.
     */
    public int countPages() {
        if (core != null) {
            return core.countPages();
        }
        return 0;
    }

    /**
     * Returns null for an out-of-range index, which covers every index when there is no core.
     * Otherwise it returns the core's size, fetched once and memoised under the lock so background
     * tasks and UI calls share it.
     */
    public PointF getPageSize(int pageNum) {

        if (pageNum < 0 || pageNum >= countPages()) return null;

        PointF pageSize;
        synchronized (mPageSizes) {
            pageSize = mPageSizes.get(pageNum);
            if (pageSize == null) {
                pageSize = core.getPageSize(pageNum);
                mPageSizes.put(pageNum, pageSize);
            }
        }
        if (pageSize != null) {
            return pageSize;
        } else {
            return null;
        }
    }

    /**
     * Renders the whole page fitted inside width x height, or returns null for a bad index or a
     * dimension outside 0..5000. Example: a 600x800 page at 300x300 gets scale min(0.5, 0.375) =
     * 0.375, giving a 225x300 image.
     */
    public synchronized Bitmap getPageImage(int pageNum, int width, int height) {


        if (pageNum < 0 || pageNum >= countPages()) return null;

        if (width < 0 || width > 5000) return null;
        if (height < 0 || height > 5000) return null;

        PointF size = getPageSize(pageNum);
        float scale = Math.min(width / size.x, height / size.y);
        Point newSize = new Point((int) (size.x * scale), (int) (size.y * scale));
        return drawPage(pageNum, newSize.x, newSize.y, 0, 0, newSize.x, newSize.y);
    }

    /**
     * Receives the rendered image on the UI thread; the image is null when the synchronous render
     * returned null.
     */
    public interface PageImageProvider {
        void getResult(int pageNum, Bitmap pageImage);
    }

    // 페이지별 이미지 비트맵 생성
    public boolean getPageImage(final int pageNum, final int width, final int height, PageImageProvider result) {
        if (result == null) return false;
        if (pageNum < 0 || pageNum >= countPages()) return false;
        if (width < 0 || width > 5000) return false;
        if (height < 0 || height > 5000) return false;

        if (mPageImageEntire != null) {
            mPageImageEntire.cancel(true);
            mPageImageEntire = null;
        }

        mPageImageEntire = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The synchronized twin keeps the core from being handed on while it draws; once
                // it has been, there are no pages and no image.
                return getPageImage(pageNum, width, height);
            }

            @Override
            protected void onPostExecute(Bitmap pageImage) {
                result.getResult(pageNum, pageImage);
            }
        };
        mPageImageEntire.execute();

        return true;
    }
    // 단수, 복수페이지 자동 전환 여부
    public void setAutoRotate(boolean v) {
        mAutoRotate = v;
    }

    public boolean isAutoRotate() {
        return mAutoRotate;
    }

    /**
     * Stores the margins for the given mode and applies them at once only if the curl view is in
     * that mode; an unknown pageType changes nothing and returns false.
     */
    public boolean setMargins(int pageType, float left, float top, float right, float bottom) {
        boolean result;
        if (pageType == SHOW_TWO_PAGES) {
            mTwoPage_mleft = left;
            mTwoPage_mtop = top;
            mTwoPage_mright = right;
            mTwoPage_mbottom = bottom;
            if (mCurlView.getViewMode() == SHOW_TWO_PAGES) {
                mCurlView.setMargins(left, top, right, bottom);
            }
            result = true;
        } else if (pageType == SHOW_ONE_PAGE) {
            mOnePage_mleft = left;
            mOnePage_mtop = top;
            mOnePage_mright = right;
            mOnePage_mbottom = bottom;
            if (mCurlView.getViewMode() == SHOW_ONE_PAGE) {
                mCurlView.setMargins(left, top, right, bottom);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Jumps to index and prefetches it with both neighbours, since -1 as the old index means no
     * direction.
     */
    public void setCurrentPaeg(int index) {
        mCurlView.setCurrentIndex(index);
        updatePageImages(index, -1);
    }

    public int getCurrentPaeg() {
        return mCurlView.getCurrentIndex();
    }


    /**
     * A successful manual mode change turns auto rotation off, so the next size change does not
     * override it.
     */
    public boolean setViewMode(int showMode) {
        boolean result = mCurlView.setViewMode(showMode);
        if (result) {
            mAutoRotate = false;
        }
        return result;
    }

    public int getViewMode() {
        return mCurlView.getViewMode();
    }

    /**
     * Pauses the curl view, then cancels and drops every page maker; the bitmap cache is kept.
     */
    public void onPause() {
        mCurlView.onPause();
        while (mImageCache.size() > 0) {
            curlPageMaker maker = mImageCache.get(0);
            maker.close();
            mImageCache.remove(0);
        }
    }

    public void onResume() {
        mCurlView.onResume();
    }

    @Override
    public void setBackgroundColor(int color) {
        mCurlView.setBackgroundColor(color);
        super.setBackgroundColor(color);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        int h = bottom - top;
        if (w > 0 && h > 0) {
            mWindowWidth = w;
            mWindowHeight = h;
        }
        mCurlView.layout(0, 0, w, h);
    }

}
