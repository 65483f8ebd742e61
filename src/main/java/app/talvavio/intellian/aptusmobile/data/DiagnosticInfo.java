/*
 * Holds one row of the diagnosis list: the ACU item number it runs (such as 101 or 116), its
 * title, whether the list shows it, its tick state and its latest result, which the diagnosis
 * screen resets and fills in.
 */
package app.talvavio.intellian.aptusmobile.data;

import com.talvavio.network.define.Struct;

/**
 * One row of the diagnosis list. The result starts as DIAGNOSIS_READY and is never null.
 */
public class DiagnosticInfo {

	private int index;
	private String title;
	/**
	 * Set only by the constructor; there is no setter.
	 */
	private boolean visible;
	/**
	 * Starts unticked, so a new row is not run until it is ticked.
	 */
	private boolean checked = false;
	private Struct.DIAGNOSIS_RESULT result = Struct.DIAGNOSIS_RESULT.DIAGNOSIS_READY;

	public DiagnosticInfo(int index, String title, boolean visible) {
		this.index = index;
		this.title = title;
		this.visible = visible;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Struct.DIAGNOSIS_RESULT getResult() {
		return result;
	}

	public void setResult(Struct.DIAGNOSIS_RESULT result) {
		this.result = result;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isVisible() {
		return visible;
	}
}
