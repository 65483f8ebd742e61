package com.altarel.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class UShare {
	/**
	 * Image 파일 하나를 Share ActionPicker 를 열어 선택하도록 한다.
	 * 
	 * @param context 
	 * @param uri Share 할 Image 정보
	 */
	public static void shareFile(Context context, Uri uri){
		// ACTION_SEND carries exactly one stream Uri, so a single image goes through EXTRA_STREAM
		// rather than a list.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		context.startActivity(Intent.createChooser(intent, "Share Image"));
	}
	
	/**
	 * Image 파일들을 Share ActionPicker 를 열어 선택하도록 한다.
	 * 
	 * @param context 
	 * @param uriList Share 할 Image 정보들
	 */
	public static void shareFiles(Context context, ArrayList<Uri> uriList){
		// ACTION_SEND_MULTIPLE expects EXTRA_STREAM as a parcelable ArrayList, which is why this
		// takes ArrayList rather than List.
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);  
		intent.setType("image/*");  
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);  
		context.startActivity(Intent.createChooser(intent, "Share Image"));
	}
}
