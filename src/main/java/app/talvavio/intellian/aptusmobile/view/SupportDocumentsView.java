/*
 * Shows a grid of bundled PDF documents with first-page thumbnails and, when one is tapped, a
 * detail pane that shows every page as stacked images in a scrolling web view with a page counter.
 * init inflates the layout, fills docArr, attaches the grid adapter and the scroll listener, then
 * starts one thumbnail task per document. Each thumbnail task writes its bitmap into the shared
 * DocumentItem and refreshes the adapter. viewMode decides which pane changeView shows. LoadPDF
 * sets pdfTotalPage, which the scroll listener reads to work out the current page.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.util.ScrollWebView;
import app.talvavio.intellian.aptusphone.R;

import com.fenvobex.pdf.PDFSlideView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class SupportDocumentsView extends RelativeLayout implements  AdapterView.OnItemClickListener, View.OnClickListener
{
	private GridView grid_documents;
	private DocGridAdapter docAdapter;
	private ProgressBar prog_webview;
	private ScrollWebView wv_contents;
	private Context mContext;
	private RelativeLayout layout_detail;
	private TextView txt_page;

	/**
	 * The two values viewMode can take; changeView shows the grid for VIEW_GRID and the detail
	 * pane for anything else.
	 */
	final private int VIEW_GRID = 0;
	final private int VIEW_DETAIL = 1;
	
	private ArrayList<DocumentItem> docArr = new ArrayList<DocumentItem>();
	private int viewMode = VIEW_GRID;
	/**
	 * Stays 0 until a document finishes loading; the scroll listener wraps it in Math.max(1, ...)
	 * so a scroll before then cannot divide by zero.
	 */
	private int pdfTotalPage = 0;
	
	public SupportDocumentsView(Context context){
		super(context);
		mContext = context;
		init();
	}

	public SupportDocumentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init(){
		setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )); 
		
		LayoutInflater mInfater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfater.inflate(R.layout.layout_support_documents, this, true);
		
		// Must run before the adapter is attached and before loadBitmap, because both read docArr.
		initData();
		
		grid_documents = (GridView) findViewById(R.id.grid_documents);
		docAdapter = new DocGridAdapter();
		grid_documents.setAdapter(docAdapter);
		grid_documents.setOnItemClickListener(this);
		
		layout_detail = (RelativeLayout) findViewById(R.id.layout_detail);
		wv_contents = (ScrollWebView) findViewById(R.id.wv_contents);
		// The listener reads txt_page when it fires, not when it is created, so it relies on that
		// field being assigned a few lines below before any scroll happens.
		wv_contents.setListener(new ScrollWebView.onScroolChangeListener() {
			
			@Override
			public void onScroolChange(int current) {
				// Derive the current page from the scroll offset, assuming equally tall pages
				int pageHeight = Math.max(1, (wv_contents.getContentHeight()-wv_contents.getScrollBarSize())/Math.max(1, pdfTotalPage));
				// Example: content height 7000, scroll bar size 10 and 10 pages give pageHeight
				// (7000-10)/10 = 699; a scroll offset of 1400 gives (1400+10)/699+1 = 3, and the
				// text is then clamped to the page total.
				int page = (current+wv_contents.getScrollBarSize())/pageHeight+1;
				Log.e("SCROLL CHANGED", ", current: "+current+", page: "+page+", total: "+pdfTotalPage+", pageHeight : "+pageHeight+", ContentHeight "+wv_contents.getContentHeight());
				txt_page.setText(Math.min(page, pdfTotalPage) + " / " + pdfTotalPage);
			}
		});
		prog_webview = (ProgressBar) findViewById(R.id.prog_webview);
		txt_page = (TextView) findViewById(R.id.txt_page);
		
		((Button)findViewById(R.id.btn_sub_close)).setOnClickListener(this);
		
		// viewMode still holds VIEW_GRID here, so the grid is shown and the detail pane is hidden
		// at start.
		changeView();
		
		// Runs after docAdapter exists, because each thumbnail task calls
		// docAdapter.notifyDataSetChanged when it finishes.
		loadBitmap();
	}
	
	/**
	 * path is an asset path relative to the assets root. thumb stays null until convertPDF fills
	 * it, and the grid shows a spinner for that item while it is null.
	 */
	public class DocumentItem{
		public String path;
		public String name;
		public Bitmap thumb;
		
		public DocumentItem(String path, String name, Bitmap thumb){
			this.path = path;
			this.name = name;
			this.thumb = thumb;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
			case R.id.btn_sub_close:
				// Below API 18 the content is cleared with the deprecated clearView; from API 18
				// on, about:blank is loaded instead. Either way the previous document is emptied
				// before the grid comes back.
				if(Build.VERSION.SDK_INT < 18)
					wv_contents.clearView();
				else
					wv_contents.loadUrl("about:blank");
				viewMode = VIEW_GRID;
				changeView();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(position<docArr.size()){
			viewMode = VIEW_DETAIL;
			// LoadPDF only starts an async task, so changeView shows the detail pane at once with
			// its progress bar while the pages are still rendering.
			LoadPDF(docArr.get(position));
			changeView();
		}
	}
	
	
	/**
	 * onPreExecute runs on the UI thread: it shows the progress bar and reads the whole asset into
	 * one byte buffer passed to openBuffer. doInBackground renders every page to a bitmap at
	 * 1150x1495 and appends it to html as a base64 image. onPostExecute then shows the web view
	 * and loads the result. If opening throws, the exception is only printed.
	 */
	private void LoadPDF(final DocumentItem item){
		new AsyncTask<Void, Void, Boolean>() {
			
			PDFSlideView pdfView = null;
			// The viewport starts at a scale of 0.25 and lets the user zoom, so the large page
			// images first appear zoomed out.
			String html = "<html><body><meta name=\"viewport\" content=\"user-scalable=yes, initial-scale=0.25, width=device-width\">";

			@Override
			protected void onPreExecute() {
				prog_webview.setVisibility(View.VISIBLE);
				wv_contents.setVisibility(View.GONE);
				txt_page.setVisibility(View.GONE);
				pdfView = new PDFSlideView(mContext);
				try {
					InputStream is = mContext.getAssets().open(item.path);
					int size = is.available();
					byte[] buffer = new byte[size];
					is.read(buffer);
					is.close();

					pdfView.openBuffer(buffer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean result = true;
				// The page loop is skipped when pdfView is null or reports zero pages, leaving
				// html with only the header and the closing tags.
				if(pdfView!=null && pdfView.countPages()!=0){
					for(int index = 0; index<pdfView.countPages(); index++){
						Bitmap bmp = pdfView.getPageImage(index, 1150, 1495);
						// Every page gets the same fixed 700px height, which is what lets the
						// scroll listener split the content height evenly by page count.
						html += "<img height=700px src='data:image/jpg;base64, "+bitmapToBase64String(bmp, Bitmap.CompressFormat.PNG, 100)+"' />";
					}
				}
				html += "</body></html>";
				// result is always true here, so the branch in onPostExecute always runs.
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				prog_webview.setVisibility(View.GONE);
				wv_contents.setVisibility(View.VISIBLE);
				txt_page.setVisibility(View.VISIBLE);
				if(result){
					// Sets the total read by the scroll listener and resets the counter to the
					// first page for the newly loaded document.
					pdfTotalPage = pdfView.countPages();
					txt_page.setText("1 / " + pdfTotalPage);
					wv_contents.loadData(html, "text/html", "UTF-8" );
					wv_contents.getSettings().setSupportZoom(true);
					wv_contents.getSettings().setDisplayZoomControls(false);
					wv_contents.getSettings().setBuiltInZoomControls(true);
					wv_contents.getSettings().setUseWideViewPort(true);
					wv_contents.getSettings().setLoadWithOverviewMode(true);
				}
			}

		}.execute();
	}
	
	
	/**
	 * Compresses the bitmap into memory and returns it as Base64.DEFAULT text, which includes line
	 * breaks.
	 */
	private String bitmapToBase64String(Bitmap bmp, Bitmap.CompressFormat format, int quality){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(format, quality, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	
	/**
	 * The order of this list is the grid order, and a tapped grid position indexes straight into
	 * it. Each thumb starts null so that the grid shows spinners until convertPDF fills them.
	 */
	private void initData(){
		docArr.add(new DocumentItem("pdf/Intellian i3.pdf", "Intellian i3", null));
		docArr.add(new DocumentItem("pdf/Intellian i4, i4P.pdf", "Intellian i4, i4P", null));
		docArr.add(new DocumentItem("pdf/Intellian i6, i6P.pdf", "Intellian i6, i6P", null));
		docArr.add(new DocumentItem("pdf/Intellian i6W.pdf", "Intellian i6W", null));
		docArr.add(new DocumentItem("pdf/Intellian i9P.pdf", "Intellian i9P", null));
		docArr.add(new DocumentItem("pdf/Intellian i9W.pdf", "Intellian i9W", null));		
		docArr.add(new DocumentItem("pdf/Intellian s6HD.pdf", "Intellian s6HD", null));
		docArr.add(new DocumentItem("pdf/Intellian s80HD.pdf", "Intellian s80HD", null));
		docArr.add(new DocumentItem("pdf/Intellian t80W.pdf", "Intellian t80W", null));
		docArr.add(new DocumentItem("pdf/Intellian t110W.pdf", "Intellian t110W", null));
		docArr.add(new DocumentItem("pdf/Intellian t240CK.pdf", "Intellian t240CK", null));
		docArr.add(new DocumentItem("pdf/Intellian v60G.pdf", "Intellian v60G", null));
		docArr.add(new DocumentItem("pdf/Intellian v80G.pdf", "Intellian v80G", null));
		docArr.add(new DocumentItem("pdf/Intellian v100GX.pdf", "Intellian v100GX", null));
		docArr.add(new DocumentItem("pdf/Intellian v130.pdf", "Intellian v130", null));
		docArr.add(new DocumentItem("pdf/Intellian v240C.pdf", "Intellian v240C", null));
		docArr.add(new DocumentItem("pdf/Intellian v240K.pdf", "Intellian v240K", null));
	}
	
	private void changeView(){
		if(viewMode == VIEW_GRID){
			grid_documents.setVisibility(View.VISIBLE);
			layout_detail.setVisibility(View.GONE);
		}
		else{
			grid_documents.setVisibility(View.GONE);
			layout_detail.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Starts one async task per document, so thumbnails can arrive and redraw the grid one at a
	 * time.
	 */
	private void loadBitmap(){
		for (DocumentItem documentItem : docArr)
		{
			convertPDF(documentItem);
		}
	}
	
	/**
	 * Opens the asset the same way LoadPDF does, but renders only page 0, at 215x315. The
	 * thumbnail is stored and the grid refreshed only when a non-null bitmap comes back.
	 */
	private void convertPDF(final DocumentItem item){
		new AsyncTask<Void, Void, Boolean>() {
			PDFSlideView pdfView = null;
			Bitmap bmp = null;
			byte[] buffer = null;
			@Override
			protected void onPreExecute() {
				pdfView = new PDFSlideView(mContext);
				try {
					InputStream is = mContext.getAssets().open(item.path);
					int size = is.available();
					buffer = new byte[size];
					is.read(buffer);
					is.close();

					pdfView.openBuffer(buffer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean result = true;
				bmp = pdfView.getPageImage(0, 215, 315);
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					if(bmp!=null){
						item.thumb = bmp;
						docAdapter.notifyDataSetChanged();
					}
				}
			}

		}.execute();
	}
	
	/**
	 * Backs the grid directly with docArr; getItemId returns 0 for every position.
	 */
	private class DocGridAdapter extends BaseAdapter{

		@Override
		public int getCount()
		{
			return docArr.size();
		}

		@Override
		public Object getItem(int position)
		{
			return docArr.get(position);
		}

		@Override
		public long getItemId(int id)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			ViewHolder viewHolder;
			
			// A view is inflated and a holder built only when no recycled view is passed in; a
			// recycled view carries its holder in the tag set at the end of this method.
			if(v==null){
				LayoutInflater li = LayoutInflater.from(mContext);				
				v = li.inflate(R.layout.item_support_documents, null);
				
				viewHolder = new ViewHolder();
				viewHolder.iv_doc = (ImageView) v.findViewById(R.id.iv_doc);
				viewHolder.prog_doc = (ProgressBar) v.findViewById(R.id.prog_doc);
				viewHolder.tv_doc = (TextView) v.findViewById(R.id.tv_doc);
			}
			else{
				viewHolder = (ViewHolder) v.getTag();
			}
			
			DocumentItem item = docArr.get(position);
			if(item!=null){
				// Shows the thumbnail once it exists; otherwise hides the image and shows the
				// row's progress spinner.
				if(item.thumb!=null){
					viewHolder.prog_doc.setVisibility(View.GONE);
					viewHolder.iv_doc.setVisibility(View.VISIBLE);
					viewHolder.iv_doc.setImageBitmap(item.thumb);
				}else{
					viewHolder.prog_doc.setVisibility(View.VISIBLE);
					viewHolder.iv_doc.setVisibility(View.GONE);
				}
				viewHolder.tv_doc.setText(item.name);
			}
			
			// The tag is set on every call so that a freshly inflated view has its holder ready
			// when it is recycled.
			v.setTag(viewHolder);
			return v;
		}
		
		
		class ViewHolder{
			ImageView iv_doc;
			ProgressBar prog_doc;
			TextView tv_doc;
		}
		
	}

}
