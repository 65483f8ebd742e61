/*
 * Supplies one PDFPageView per page of a PDFCore to an adapter-backed view, reusing recycled views
 * and filling in page sizes lazily. When a size is unknown, the view shows a blank page while a
 * background task asks the core, caches the answer and applies it only if the view still shows
 * that position. getPageSize serves the same cache synchronously.
 */
package com.fenvobex.pdf;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

public class PDFPageAdapter extends BaseAdapter {

    private final Context mContext;
    private final PDFCore mCore;
    private int mdisplayWidth;
    private int mdisplayHeight;
    /**
     * Page sizes by index, written by the sizing tasks on the UI thread and by getPageSize on its
     * caller's thread.
     */
    private final SparseArray<PointF> mPageSizes = new SparseArray<>();

    public PDFPageAdapter(Context c, PDFCore core) {
        mContext = c;
        mCore = core;
        WindowManager winManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = winManager.getDefaultDisplay();
        mdisplayWidth = display.getWidth();
        mdisplayHeight = display.getHeight();
    }

    public int getCount() {
        return mCore.countPages();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * New views get the parent's current size; recycled views are reused as they are.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        PDFPageView pageView;
        if (convertView == null) {
            int w = parent.getWidth();
            int h = parent.getHeight();
            pageView = new PDFPageView(mContext, mCore, new Point(w, h));
        } else {
            pageView = (PDFPageView) convertView;
        }

        PointF pageSize = mPageSizes.get(position);
        if (pageSize != null) {
            pageView.setPage(position, pageSize);
        } else {
            pageView.blank(position);
            final PDFPageView view = pageView;
            AsyncTask<Void, Void, PointF> sizingTask = new AsyncTask<Void, Void, PointF>() {

                @Override
                protected PointF doInBackground(Void... params) {
                    return mCore.getPageSize(position);
                }

                @Override
                protected void onPostExecute(PointF result) {
                    super.onPostExecute(result);
                    PDFPageAdapter.this.mPageSizes.put(position, result);
                    // A recycled view may have moved on to another position before the size
                    // arrives, so the size is applied only if the view still shows this one; it is
                    // cached either way.
                    if (view.getPage() == position) {
                        view.setPage(position, result);
                    }
                }
            };
            sizingTask.execute((Void) null);
        }

        return pageView;
    }

    /**
     * Applies the same range check and memoisation as the sizing task, but on the calling thread;
     * a null size from the core is stored and fetched again next time.
     */
    public PointF getPageSize(int pageNum) {

        if (pageNum < 0 || pageNum >= this.getCount()) return null;

        PointF pageSize = mPageSizes.get(pageNum);
        if (pageSize == null) {
            pageSize = mCore.getPageSize(pageNum);
            mPageSizes.put(pageNum, pageSize);
        }
        if (pageSize != null) {

            return pageSize;
        } else {

            return null;
        }
    }
}
