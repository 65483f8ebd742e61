package app.talvavio.intellian.aptusmobile.data;

/**
 * One line of the debug message log: running number, UIF code, time ("HH:mm:ss") and text.
 */
public class MessageLog {

	private int index;
	private String type;
	/**
	 * Holds only the time of day, not a full date.
	 */
	private String date;
	private String message;

	/**
	 * All fields start null (index 0) until the setters fill them.
	 */
	public MessageLog() {
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
