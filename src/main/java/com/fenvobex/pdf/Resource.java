/*
 * Static holder for the one ResourceProvider the host app registers, through which the package
 * looks up resource IDs and the strings for each stringId key. While none is set, or after null is
 * set, the ID getters return 0 and getString returns an empty string, so lookups never fail
 * outright.
 */
package com.fenvobex.pdf;

public class Resource {
	public enum stringId {cannot_open_file_Path, cannot_open_buffer, fill_out_text_field, choose_value, searching_, dismiss, text_not_found, no_further_occurrences_found, cancel, okay};
	public interface ResourceProvider {int getIdBusyProgressBar();int getIdInfoAnimator();String getString(stringId strId);}
	private static ResourceProvider mResourceProvider = null;
	
	//PDF에서 사용 될 리소스를 설정한다.
	public static void setResourceProvider(ResourceProvider resourceProvider){
		mResourceProvider = resourceProvider;
	}
	
	static int getIdBusyProgressBar(){
		return mResourceProvider != null ? mResourceProvider.getIdBusyProgressBar() : 0;
	}
	
	static int getIdInfoAnimator(){
		return mResourceProvider != null ? mResourceProvider.getIdInfoAnimator() : 0;
	}
	
	static String getString(stringId strId){
		return mResourceProvider != null ? mResourceProvider.getString(strId) : "";
	}
}
