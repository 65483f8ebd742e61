/*
 * Builds the spectrum settings panel by inflating a layout into the given base container and
 * loading center frequency, span, resolution, reference and scale from stored preferences. Edits
 * to center frequency, span and resolution are only compared with their stored values: the text or
 * spinner items turn black when equal and red when different. Scale and reference changes are
 * instead written straight back to preferences, followed by a graph info refresh on the hosting
 * activity. The context is cast to SpectrumActivity in several places, so the view has to be
 * created with that activity.
 */
package app.talvavio.intellian.aptusmobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.talvavio.intellian.aptusmobile.PrefUtil;
import app.talvavio.intellian.aptusmobile.SpectrumActivity;
import app.talvavio.intellian.aptusmobile.util.MyArrayAdapter;
import app.talvavio.intellian.aptusmobile.util.MyColor;
import app.talvavio.intellian.aptusmobile.util.MyTextWatcher;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusmobile.util.Util;
import app.talvavio.intellian.aptusphone.R;

import com.norritix.intellian.aptusmobile.PREFKEY;
import com.talvavio.util.AListUtil;
import com.talvavio.util.AUnitParser;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class SetSpectrumView extends RelativeLayout implements AdapterView.OnItemSelectedListener, OnMyTextWatcherListener, TextView.OnEditorActionListener {
	private static final String TAG = SetSpectrumView.class.getSimpleName();

	/**
	 * Resource arrays backing the span, resolution and scale spinners; spinner positions index
	 * into these lists, and stored preferences are matched against their entries as exact strings.
	 */
	private List<String> SweepRangeArray = Arrays.asList(getResources().getStringArray(R.array.SweepRangeArray));
	private List<String> SamplingCountArray = Arrays.asList(getResources().getStringArray(R.array.SamplingCountArray));
	private List<String> ScaleArray = Arrays.asList(getResources().getStringArray(R.array.ScaleArray));

	private Context mContext;
	/**
	 * Text captured just before each edit, put back when the edit turns out not to be a number.
	 */
	private String beforeText;

	public EditText centerFreqTextField;
	public Spinner spanTextField, resolutionTextField;
	private MyArrayAdapter<String> adapterScaleTextField;
	public MyArrayAdapter<String> adapterSpanTextField;
	public MyArrayAdapter<String> adapterResolutionTextField;
	public CommonContents sweeptimeLabel;
	private Button spectrumSetButton;
	public EditText referenceTextField;
	public Spinner scaleTextField;
	public CheckBox maxButton, minButton;
	public Button connectButton;
	private Button runButton, saveButton, loadButton, clearButton;

	/**
	 * initView runs before mContext is assigned, so anything reached during initView uses
	 * getContext() instead; mContext is read later by onEditorAction.
	 */
	public SetSpectrumView(Context context, LinearLayout base){
		super(context);
		initView(context, base);
		mContext = context;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean consumed = false;
		if( actionId == EditorInfo.IME_ACTION_DONE ){
			Util.closeSoftkeyAndClearFocus((SpectrumActivity)mContext);
			consumed = true;
		}		
		return consumed;
	}
	
	@SuppressLint("ResourceAsColor") 
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		
		// The stored float is formatted without decimals, e.g. 250.0 becomes "250", and looked up
		// in the array; black marks the stored choice, red a pending change. notifyDataSetChanged
		// makes the spinner redraw with the new color.
		if(parent == spanTextField){
			if( (position) == AListUtil.indexOf(SweepRangeArray, String.format("%.0f", PrefUtil.getFloat(getContext(), PREFKEY.SweepRange)))){
				adapterSpanTextField.setTextColor(R.color.color_black);
			} else {
				adapterSpanTextField.setTextColor(R.color.color_red);
			}
			adapterSpanTextField.notifyDataSetChanged();
		}else if(parent == resolutionTextField){
			if( (position) == AListUtil.indexOf(SamplingCountArray, String.format("%.0f", PrefUtil.getFloat(getContext(), PREFKEY.SamplingCount)))){
				adapterResolutionTextField.setTextColor(R.color.color_black);
			} else {
				adapterResolutionTextField.setTextColor(R.color.color_red);
			}
			adapterResolutionTextField.notifyDataSetChanged();
		}else if(parent == scaleTextField){
			// Unlike span and resolution, a scale pick takes effect at once: the chosen entry is
			// parsed as an int, stored, and the graph info redrawn.
			PrefUtil.putInt(getContext(), PREFKEY.Scale, AUnitParser.parseInt(ScaleArray.get(parent.getSelectedItemPosition())));
			(((SpectrumActivity)getContext())).showGraphInfo();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onTextChanged(EditText ed, CharSequence s, int start, int before, int count) {
		String candidateString = s.toString();
		// The pattern accepts an optional leading minus plus digits, so an empty string or a lone
		// "-" also passes. On a mismatch the previous text is restored with the caret at its end
		// and an error popup is shown.
		if ( !Pattern.matches("\\-?\\d*", candidateString) ) { // 숫자인지 한번더 체크
			ed.setText(beforeText);
			ed.setSelection(ed.getText().length());
			showErrorPopup(R.string.INPUTNUMBERONLYMESSAGE);
		}else{
			if(ed == centerFreqTextField){
				// Example: with 12000 stored, typing "12000" leaves the text black, while "1200"
				// turns it red until the value is applied elsewhere.
				if(AUnitParser.parseFloat(candidateString) == PrefUtil.getFloat(getContext(), PREFKEY.CenterFreq)){
					ed.setTextColor(MyColor.COLOR_BLACK);
				}else {
					ed.setTextColor(MyColor.COLOR_RED);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(EditText ed, CharSequence s) {
		beforeText = s.toString();
	}

	@Override
	public void afterTextChanged(EditText ed, TextWatcher watcher, Editable s) {
		// An emptied field is always shown in black.
		if(ed.getText().length() == 0){
			ed.setTextColor(MyColor.COLOR_BLACK);
		}else{
			int textColor = MyColor.COLOR_BLACK;
			if(ed == centerFreqTextField){
				if(AUnitParser.parseFloat(ed.getText()) == PrefUtil.getFloat(getContext(), PREFKEY.CenterFreq)){
					textColor = MyColor.COLOR_BLACK;
				}else {
					textColor = MyColor.COLOR_RED;
				}
			}else if(ed == referenceTextField){
				// Reference is applied live: each edit that reaches here is stored as an int and
				// the graph info refreshed, and its text stays black.
				PrefUtil.putInt(getContext(), PREFKEY.Reference, AUnitParser.parseInt(ed.getText()));
				(((SpectrumActivity)getContext())).showGraphInfo();
			}
			ed.setTextColor(textColor);
		}
	}
	
	@SuppressWarnings("static-access")
	private void initView(Context context, LinearLayout base){
		LayoutParams params =
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		setLayoutParams(params);

		final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View v = layoutInflater.inflate(R.layout.layout_set_spectrum, base);

		centerFreqTextField = (EditText) v.findViewById(R.id.centerFreqTextField);
		centerFreqTextField.addTextChangedListener(new MyTextWatcher(centerFreqTextField, this));
		spanTextField = (Spinner) v.findViewById(R.id.spanTextField);
		adapterSpanTextField = new MyArrayAdapter<String>(getContext(), R.layout.spinneritem, R.id.textView1, SweepRangeArray);
		spanTextField.setAdapter(adapterSpanTextField);
		spanTextField.setOnItemSelectedListener(this);
		resolutionTextField = (Spinner) v.findViewById(R.id.resolutionTextField);
		adapterResolutionTextField = new MyArrayAdapter<String>(getContext(), R.layout.spinneritem, R.id.textView1, SamplingCountArray);
		resolutionTextField.setAdapter(adapterResolutionTextField);
		resolutionTextField.setOnItemSelectedListener(this);
		sweeptimeLabel = (CommonContents) v.findViewById(R.id.sweeptimeLabel);
		spectrumSetButton = (Button)v.findViewById(R.id.spectrumSetButton);
		referenceTextField = (EditText) v.findViewById(R.id.referenceTextField);
		referenceTextField.addTextChangedListener(new MyTextWatcher(referenceTextField, this));
		scaleTextField = (Spinner) v.findViewById(R.id.scaleTextField);
		adapterScaleTextField = new MyArrayAdapter<String>(getContext(), R.layout.spinneritem, R.id.textView1, ScaleArray);
		scaleTextField.setAdapter(adapterScaleTextField);
		scaleTextField.setOnItemSelectedListener(this);
		
		maxButton = (CheckBox)v.findViewById(R.id.maxButton);
		minButton = (CheckBox)v.findViewById(R.id.minButton);
		connectButton = (Button)v.findViewById(R.id.connectButton);
		runButton = (Button)v.findViewById(R.id.runButton);
		saveButton = (Button)v.findViewById(R.id.saveButton);
		loadButton = (Button)v.findViewById(R.id.loadButton);
		clearButton = (Button)v.findViewById(R.id.clearButton);

		// Center frequency is shown without decimals. Span and resolution are selected by matching
		// the stored float, formatted the same way, against their arrays, and scale is selected by
		// its stored int.
		centerFreqTextField.setText(String.format("%.0f", PrefUtil.getFloat(getContext(), PREFKEY.CenterFreq)));
		spanTextField.setSelection(AListUtil.indexOf(SweepRangeArray,
				String.format("%.0f", PrefUtil.getFloat(getContext(), PREFKEY.SweepRange))));
		resolutionTextField.setSelection(AListUtil.indexOf(SamplingCountArray,
				String.format("%.0f", PrefUtil.getFloat(getContext(), PREFKEY.SamplingCount))));
		referenceTextField.setText(String.valueOf(PrefUtil.getInt(getContext(), PREFKEY.Reference)));
		scaleTextField.setSelection(AListUtil.indexOf(ScaleArray, String.valueOf(PrefUtil.getInt(getContext(), PREFKEY.Scale))));
		Util.setAllOnEditorActionListener(v, this);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		spectrumSetButton.setOnClickListener(listener);
		connectButton.setOnClickListener(listener);
		runButton.setOnClickListener(listener);
		saveButton.setOnClickListener(listener);
		loadButton.setOnClickListener(listener);
		clearButton.setOnClickListener(listener);
	}

	/**
	 * Error popups are shown by the hosting activity, which is reached through the context cast.
	 */
	private void showErrorPopup(int resId){
		SpectrumActivity activity = (SpectrumActivity)getContext();
		activity.showErrorPopup(resId);
	}
}
