package app.talvavio.intellian.aptusmobile.network.http;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * One part of a multipart request: the form field name and its body.
 */
public class MultipartBody {

	private String partName;
	private ContentBody partBody;

	/**
	 * Both fields start null; set the name and body before the part goes into a request.
	 */
	public MultipartBody() {
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public ContentBody getPartBody() {
		return partBody;
	}

	public void setPartBody(ContentBody partBody) {
		this.partBody = partBody;
	}
}
