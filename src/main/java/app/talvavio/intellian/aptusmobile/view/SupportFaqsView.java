/*
 * Shows FAQ entries as an accordion in which at most one answer is open at a time. initData pairs
 * two string-array resources by index into FaqItem objects. The adapter shows each title and loads
 * its HTML body into a WebView, hiding the body unless the item's expanded flag is set. A tap on a
 * title changes the flags and calls notifyDataSetChanged, so the visible rows redraw with the new
 * state.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.talvavio.intellian.aptusphone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupportFaqsView extends RelativeLayout
{
	private Context mContext = null;
	private ListView lv_faqs;
	private FaqAdapter faqAdapter;
	private ArrayList<FaqItem> faqArr = new ArrayList<FaqItem>();
	
	public SupportFaqsView(Context context){
		super(context);
		mContext = context;
		init();
	}

	public SupportFaqsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init(){
		setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT )); 
		
		LayoutInflater mInfater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInfater.inflate(R.layout.layout_support_faqs, this, true);
		
		lv_faqs = (ListView) findViewById(R.id.lv_faqs);

		initData();
		initCalendarAdapter();
	}
	
	private void initData(){
		List<String> titleArr = Arrays.asList(getResources().getStringArray(R.array.FAQTitleArray));
		List<String> contentArr = Arrays.asList(getResources().getStringArray(R.array.FAQContentArr));
		// Loops over the titles, so the content array must have at least as many entries; a
		// shorter array throws IndexOutOfBoundsException from get.
		for(int i=0;i<titleArr.size();i++){
			faqArr.add(new FaqItem(titleArr.get(i), contentArr.get(i)));
		}
	}
	
	private class FaqItem{
		public String title;
		public String body;
		/**
		 * Every entry starts collapsed, which is what allows the click handler to keep at most one
		 * entry open.
		 */
		public boolean expanded = false;
		
		public FaqItem(String title, String body){
			this.title = title;
			this.body = body;
		}
	}
	
	/**
	 * Creates the FAQ adapter and binds it to the list; the adapter reads faqArr each time it is
	 * asked.
	 */
	private void initCalendarAdapter(){
		faqAdapter = new FaqAdapter();
		lv_faqs.setAdapter(faqAdapter);
	}
	
	public class FaqAdapter extends BaseAdapter{

		@Override
		public int getCount()
		{
			return faqArr.size();
		}

		@Override
		public Object getItem(int position)
		{
			return faqArr.get(position);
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
			
			if(v==null){
				LayoutInflater li = LayoutInflater.from(mContext);				
				v = li.inflate(R.layout.item_support_faq, null);
				
				viewHolder = new ViewHolder();
				viewHolder.layout_main = (LinearLayout) v.findViewById(R.id.layout_main);
				viewHolder.tv_title = (TextView) v.findViewById(R.id.tv_title);
				viewHolder.layout_body = (LinearLayout) v.findViewById(R.id.layout_body);
				viewHolder.wv_contents = (WebView) v.findViewById(R.id.wv_contents);
			}
			else{
				viewHolder = (ViewHolder) v.getTag();
			}
			
			final FaqItem item = faqArr.get(position);
			if(item!=null){
				viewHolder.tv_title.setText(item.title);
				// The body is reloaded each time a row is bound, even when that body is hidden.
				viewHolder.wv_contents.loadDataWithBaseURL(null, item.body, "text/html", "utf-8", null);
				if(item.expanded){
					viewHolder.layout_body.setVisibility(View.VISIBLE);
				}
				else{
					viewHolder.layout_body.setVisibility(View.GONE);
				}
				// A new listener is attached on each bind, so a recycled row always acts on the
				// item at its current position.
				viewHolder.tv_title.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View view)
					{
						if(item.expanded){
							// This branch runs only when expanded is true, so the expression
							// always sets it to false and the open entry closes.
							item.expanded = item.expanded ? false : true;
						}
						else{
							// Closes every entry before opening this one, keeping at most one body
							// visible.
							CollabseList();
							item.expanded = true;
						}
						faqAdapter.notifyDataSetChanged();
					}
				});
			}
			
			v.setTag(viewHolder);
			return v;
		}
		
		/**
		 * Sets expanded to false on every FAQ entry.
		 */
		private void CollabseList(){
			for(FaqItem item : faqArr){
				item.expanded = false;
			}
		}
		
		class ViewHolder{
			LinearLayout layout_main;
			TextView tv_title;
			LinearLayout layout_body;
			WebView wv_contents;
		}
	}

}
