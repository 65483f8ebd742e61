package app.talvavio.intellian.aptusmobile.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import app.talvavio.intellian.aptusmobile.util.OnMyTextWatcherListener;
import app.talvavio.intellian.aptusphone.R;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import com.talvavio.util.AUnitParser;

public class SetParameterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnMyTextWatcherListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener {
	private LinearLayout layout_type;
	private RadioGroup rg_tilt;
	private EditText tiltsensorValueTextField;
	private ImageView ratesensorImageView;
	private RadioGroup rg_tilt_TVRO_T;
	private LinearLayout layout_type_TVRO_T;
	private EditText tiltsensorValueTextField_TVRO_T;
	private ImageView ratesensorImageView_TVRO_T;

	
	/**
	 * Requests the stabilizer's tilt bias check for the TVRO-T panel; unlike the offset commands
	 * it does not require setup mode.
	 */
	private void onTiltReady_TVRO_T()
	{
		String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_TILT_BLAS.ordinal());
		msgStr += AString.checkSum(msgStr);

		ALog.v("msgStr : " + msgStr);

		// When disconnected the message is only logged and dropped; nothing is queued or retried.
		if(AntennaMgr.Inst.isConnected())
			AntennaMgr.Inst.send(msgStr);
	}
	
	private void onTiltType(boolean el)
	{
		if(el)
			rg_tilt.check(R.id.rb_el);
		else
			rg_tilt.check(R.id.rb_cl);
	}
	
	public void onTiltMinusAndPlus(boolean plus)
	{
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			// Text is in units, sent as hundredths: "1.25" becomes 125. The (int) cast below
			// truncates toward zero, so "0.005" sends 0.
			float value = (float) AUnitParser.parseFloat(tiltsensorValueTextField.getText().toString()) * 100;

			// The sign comes only from which button was pressed; any sign typed in the field is
			// discarded. Zero stays zero for both buttons.
			if (!plus) {
				if (value > 0) {
					value *= -1;
				}
			} else if (plus) {
				if (value < 0) {
					value *= -1;
				}
			}
			
			// Stays 0 when neither radio button is checked, and the command is still sent with
			// type 0.
			int type = 0;
			if (rg_tilt.getCheckedRadioButtonId() == R.id.rb_el) {
				type = 1;
			} else if (rg_tilt.getCheckedRadioButtonId() == R.id.rb_cl) {
				type = 2;
			}

			// Fields after the opcode: sensor-bias-offset command, tilt bias sensor, a fixed 1,
			// tilt type (1 EL, 2 CL), then the offset in hundredths. The trailing zeros pad the
			// frame.
			String msgStr = String.format("{%s %d %d %d %d %d 0 0 0 0 0}", UIF.UIF_STAB_SET_PARAMETER.code, Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SENSOR_BIAS_OFFSET.ordinal(), Struct.SENSOR_TYPE.SENSOR_TILT_BLAS_OFFSET.ordinal(), 1, type, (int) value);
			// The checksum is computed over the whole braced frame and appended after the closing
			// brace, so any change to the format text changes the checksum.
			msgStr += AString.checkSum(msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}
	
	private void onTiltMinusAndPlus_TVRO_T(boolean plus)
	{
		// Unlike the idle command, the bias offset is sent only in antenna setup mode; otherwise
		// the user sees the setup-mode popup.
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			float value = (float) AUnitParser.parseFloat(tiltsensorValueTextField_TVRO_T.getText().toString()) * 100;

			if (!plus) {
				if (value > 0) {
					value *= -1;
				}
			} else {
				if (value < 0) {
					value *= -1;
				}
			}

			int type = 0;
			if (rg_tilt_TVRO_T.getCheckedRadioButtonId() == R.id.rb_el_TVRO_T) {
				type = 1;
			} else if (rg_tilt_TVRO_T.getCheckedRadioButtonId() == R.id.rb_cl_TVRO_T) {
				type = 2;
			}

			String msgStr = String.format("{%s %d %d %d %d %d 0 0 0 0 0}", UIF.UIF_STAB_SET_PARAMETER.code, Struct.COMMAND_STAB_SET_PARAMETER.COMMAND_SENSOR_BIAS_OFFSET.ordinal(), Struct.SENSOR_TYPE.SENSOR_TILT_BLAS_OFFSET.ordinal(), 1, type, (int) value);
			msgStr += AString.checkSum(msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}
	
	private void onIdleMode()
	{
		String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_IDLE.ordinal());
		msgStr += AString.checkSum(msgStr);

		ALog.v("msgStr : " + msgStr);

		if(AntennaMgr.Inst.isConnected()) {
			AntennaMgr.Inst.send(msgStr);
		}
	}
	
	private void onIdleMode_TVRO_T()
	{
		String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_IDLE.ordinal());
		msgStr += AString.checkSum(msgStr);

		ALog.v("msgStr : " + msgStr);

		if(AntennaMgr.Inst.isConnected()) {
			AntennaMgr.Inst.send(msgStr);
		}
	}
	
	private void onBiasCheck()
	{
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			// Green marks the check as in progress until ratesensorImageView receives success
			// (blue) or failure (red).
			ratesensorImageView.setImageResource(R.drawable.parameter_rate_green_p);
			// The stabilizer is put into idle before the scale check is requested; both are sent
			// back to back without waiting for a reply.
			onIdleMode();

			String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_SCALE.ordinal());
			msgStr += AString.checkSum(msgStr);

			ALog.v("msgStr : " + msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}
	
	private void onBiasCheck_TVRO_T()
	{
		if(AntennaMgr.Inst.isAntSetupMode() == true) {
			ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_green_p);
			onIdleMode_TVRO_T();

			String msgStr = String.format("{%s %d 0 0 0}", UIF.UIF_STAB_JOB_COMMAND.code, Struct.STABILIZER_WORK.STAB_CHECK_SCALE.ordinal());
			msgStr += AString.checkSum(msgStr);

			ALog.v("msgStr : " + msgStr);

			if (AntennaMgr.Inst.isConnected())
				AntennaMgr.Inst.send(msgStr);
		}
		else
		{
			showErrorPopup(R.string.NOSETUPMODEMESSAGE);
		}
	}

	/**
	 * Updates whichever panel is visible; the standard panel wins when both are visible, and
	 * nothing changes when neither is or the status is another type.
	 */
	public void ratesensorImageView(Struct.WORK_STATUS_ADDITIONAL_TYPE type)
	{
		if(type == Struct.WORK_STATUS_ADDITIONAL_TYPE.WORK_SUCCESS)
		{
			if(layout_type.getVisibility() == View.VISIBLE)
				ratesensorImageView.setImageResource(R.drawable.parameter_rate_blue_p);
			else if(layout_type_TVRO_T.getVisibility() == View.VISIBLE)
				ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_blue_p);
		}
		else if(type == Struct.WORK_STATUS_ADDITIONAL_TYPE.WORK_FAIL)
		{
			if(layout_type.getVisibility() == View.VISIBLE)
				ratesensorImageView.setImageResource(R.drawable.parameter_rate_red_p);
			else if(layout_type_TVRO_T.getVisibility() == View.VISIBLE)
				ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_red_p);
		}
		else if(type == Struct.WORK_STATUS_ADDITIONAL_TYPE.WORK_PROCESSING)
		{
			if(layout_type.getVisibility() == View.VISIBLE)
				ratesensorImageView.setImageResource(R.drawable.parameter_rate_green_p);
			else if(layout_type_TVRO_T.getVisibility() == View.VISIBLE)
				ratesensorImageView_TVRO_T.setImageResource(R.drawable.parameter_rate_green_p);
		}
	}

}
