package app.talvavio.intellian.aptusmobile;
import static com.norritix.intellian.aptusmobile.network.AntennaMgr.Inst;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import app.talvavio.intellian.aptusmobile.data.DiagnosticInfo;
import app.talvavio.intellian.aptusmobile.data.MessageLog;
import app.talvavio.intellian.aptusmobile.fragment.DebugMessageFragment;
import app.talvavio.intellian.aptusmobile.fragment.DiagnosticFragment;
import app.talvavio.intellian.aptusmobile.fragment.FileManagerFragment;
import app.talvavio.intellian.aptusmobile.util.SimpleSideDrawer;
import app.talvavio.intellian.aptusmobile.view.MenuView;
import app.talvavio.intellian.aptusphone.R;
import com.altarel.base.UString;
import com.norritix.intellian.aptusmobile.Constants;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap.KEY;
import com.talvavio.network.define.LocalizeString;
import com.talvavio.network.define.Struct;
import com.talvavio.network.define.Struct.DIAGNOSIS_RESULT;
import com.talvavio.network.define.Struct.FILE_DIR;
import com.talvavio.network.define.Struct.MODEL_TYPES;
import com.talvavio.network.define.Struct.SYSTEM_CONFIGURATION_BIT;
import com.talvavio.network.define.Struct.TVRO_DIAGNOSIS;
import com.talvavio.network.define.Struct.VSAT_DIAGNOSIS;
import com.talvavio.network.define.UIF;
import com.talvavio.util.ALog;
import com.talvavio.util.AString;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener,
		MenuView.onMenuClickListener,
		SimpleSideDrawer.OnRightSideListener{

	public Fragment mCurrentFragment;
	public int mCurrentIndex = 0;


	private void saveDebugMessage(final UIF uif, String valueStr) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String dateStr = sdf.format(c.getTime());

		// The in-memory log is emptied completely once it reaches the maximum, so numbering starts
		// again at 1 rather than dropping only the oldest line.
		if(AntennaMgr.messageArr.size() >= LocalizeString.MESSAGE_MAX_LINE){
			AntennaMgr.messageArr.clear();
		}

		final MessageLog log = new MessageLog();
		// Indexes are one-based and count from the last clear.
		log.setIndex(AntennaMgr.messageArr.size()+1);
		log.setType(uif.code);
		log.setDate(dateStr);
		log.setMessage(valueStr);

		AntennaMgr.messageArr.add(log);
		
		// Messages always go into the in-memory list; the file writes below happen only when
		// saving is switched on.
		if(AntennaMgr.isSaveLog){
			MODEL_TYPES type = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
			SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

			if(modelType != Struct.SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){
				// The first message written after the file name is empty creates the file and its
				// header, and later messages append to that same file.
				if(AntennaMgr.logfileStr == null || AntennaMgr.logfileStr.length() == 0)
					createDebugLogFile(true);

				//write on logfile

				String msgStr = String.format("%s \t %s\r\n", log.getDate(), log.getMessage());
				// Only messages of the send-message-log type reach the log file, although the file
				// is created for any message type.
				if(uif ==UIF.UIF_SEND_MESSAGE_LOG)
				{
					FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.logfileStr, msgStr, true);
				}
			}
			
			
			if (AntennaMgr.isSaveDebug){
				if(AntennaMgr.debugfileStr == null || AntennaMgr.debugfileStr.length() == 0)
					createDebugLogFile(false);

				
				String mStr = "";
				if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO

					// These models use the same plain message text as VSAT. The ordinal comparison
					// depends on the declaration order of MODEL_TYPES.
					if(type == MODEL_TYPES.MODEL_SERIES_T240CKU || type.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
						mStr = log.getMessage();
					}else{
						if (Constants.isTVRO){ 
							// Each space-separated token is parsed as a long, so any token that is
							// not a number throws NumberFormatException. The result is built with
							// a leading tab-separated column.
							String[] tmpArr = log.getMessage().split(" ");
							for (int i = 0;i<tmpArr.length;i++){
								String tmpStr = tmpArr[i];
								mStr = String.format("%s \t %s", mStr, AString.long2str(Long.parseLong(tmpStr)));
							}
						}
					}
				}else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT (WGB)
					mStr = log.getMessage();
				} 


				String msgStr = String.format("%s \t %s\r\n", log.getDate(), mStr);
				// Only messages of the send-message type reach the debug file.
				if(uif ==UIF.UIF_SEND_MESSAGE)
				{
					FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.debugfileStr, msgStr, true);
				}
			}
			
		}

		// Index 9 is taken to mean the debug message screen is showing; the cast depends on
		// mCurrentFragment being a DebugMessageFragment whenever that index is set.
		if(mCurrentIndex == 9){
			((DebugMessageFragment)mCurrentFragment).showMessageLog(log);
		}
	}


	/**
	 * Builds a new file name from the current time and writes the header with append off, so a
	 * file with the same name is replaced. The isLog flag chooses between the log file and the
	 * debug file.
	 */
	public void createDebugLogFile(boolean isLog){

		Calendar c = Calendar.getInstance();

		// Debug fileName cannt include ':'. 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String dateStr = sdf.format(c.getTime());

		String serialStr = "non";
		// The name uses the first non-empty value of PCU serial, then ACU serial, then ACU model,
		// and falls back to "non".
		if(Inst.dataMap.hasValue(KEY.PCU_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.PCU_Serial)))
			serialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
		else if(Inst.dataMap.hasValue(KEY.ACUMain_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Serial)))
			serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);
		else if(Inst.dataMap.hasValue(KEY.ACUMain_Model) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Model)))
			serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);
		
		
		if(isLog)
			AntennaMgr.logfileStr = String.format("DLog_%s_%s.txt", serialStr, dateStr);
		else
			AntennaMgr.debugfileStr = String.format("Debug_%s_%s.txt", serialStr, dateStr);
		StringBuilder saveSB = new StringBuilder();
		String antmodelStr = "";
		String acumodelStr = "";
		String antserialStr = "";
		String acuserialStr = "";
		String antpowerStr = "";
		String acupowerStr = "";
		String bucpowerStr = "";

		MODEL_TYPES type = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy MM dd");
		dateStr = sdf1.format(c.getTime());
		// Product details are written only for the TVRO T240CKU model and for VSAT; any other
		// model gets only the column heading line.
		if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
			if(type == Struct.MODEL_TYPES.MODEL_SERIES_T240CKU){
				//MODEL_SERIES_T240CKU
				antmodelStr = Inst.dataMap.stringValue(KEY.PCU_Model);
				acumodelStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);

				antserialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
				acuserialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);

				antpowerStr = Inst.dataMap.stringValue(KEY.AntPower);
				acupowerStr = Inst.dataMap.stringValue(KEY.ACUPower);
				bucpowerStr = Inst.dataMap.stringValue(KEY.BUCPower);

				if(isLog)
					saveSB.append(String.format("Intellian V-Series Message Log Version %d\r\n", LocalizeString.LOG_FILE_STRUCTURE));
				else
					saveSB.append(String.format("Intellian V-Series Message Debug Version %d\r\n", LocalizeString.DEBUG_FILE_STRUCTURE));

				saveSB.append(String.format("Date %s\r\n",dateStr));
				saveSB.append("=======Product Information=======\r\n");
				saveSB.append(String.format("Ant Product Model : %s\r\n", antmodelStr));
				saveSB.append(String.format("ACU Product Model : %s\r\n\r\n", acumodelStr));
				saveSB.append(String.format("Antenna           : %s\r\n", antserialStr));
				saveSB.append(String.format("ACU               : %s\r\n\r\n", acuserialStr));
				saveSB.append(String.format("Ant Voltage       : %s\r\n", antpowerStr));
				saveSB.append(String.format("ACU Voltage       : %s\r\n", acupowerStr));
				saveSB.append(String.format("BUC Voltage       : %s\r\n\r\n", bucpowerStr));
			}
		}
		else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT

			antmodelStr = Inst.dataMap.stringValue(KEY.PCU_Model);
			acumodelStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);

			antserialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
			acuserialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);

			antpowerStr = Inst.dataMap.stringValue(KEY.AntPower);
			acupowerStr = Inst.dataMap.stringValue(KEY.ACUPower);
			bucpowerStr = Inst.dataMap.stringValue(KEY.BUCPower);

			if(isLog)
				saveSB.append(String.format("Intellian V-Series Message Log Version %d\r\n", LocalizeString.LOG_FILE_STRUCTURE));
			else
				saveSB.append(String.format("Intellian V-Series Message Debug Version %d\r\n", LocalizeString.DEBUG_FILE_STRUCTURE));

			saveSB.append(String.format("Date %s\r\n",dateStr));
			saveSB.append("=======Product Information=======\r\n");
			saveSB.append(String.format("Ant Product Model : %s\r\n", antmodelStr));
			saveSB.append(String.format("ACU Product Model : %s\r\n\r\n", acumodelStr));
			saveSB.append(String.format("Antenna           : %s\r\n", antserialStr));
			saveSB.append(String.format("ACU               : %s\r\n\r\n", acuserialStr));
			saveSB.append(String.format("Ant Voltage       : %s\r\n", antpowerStr));
			saveSB.append(String.format("ACU Voltage       : %s\r\n", acupowerStr));
			saveSB.append(String.format("BUC Voltage       : %s\r\n\r\n", bucpowerStr));
		}
		// This heading is written for every model type, so every file has at least one line.
		saveSB.append(String.format("    Time\t\tMessage\r\n"));

		if(isLog)
			FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.logfileStr, saveSB.toString(), false);
		else
			FileManagerFragment.saveFile(this, FILE_DIR.FILE_DEBUG, AntennaMgr.debugfileStr, saveSB.toString(), false);
	}

	/**
	 * Appends entries to the shared diagnostic list without clearing it first, so calling this
	 * twice leaves duplicate entries.
	 */
	public void addDiagnosticInfo(){
		MODEL_TYPES mType = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
		SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

		ArrayList<String> diagnosticArr = new ArrayList<String>();
		if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
			// The label array chosen here has to match the enum used for the index below, or the
			// labels and ids will not line up.
			if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU || mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
				diagnosticArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.DiagnosticArray_VSAT)));
			}else{
				if(Constants.isTVRO)
					diagnosticArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.DiagnosticArray_TVRO)));
			}
		}
		else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT
			diagnosticArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.DiagnosticArray_VSAT)));
		} 

		

		// The loop runs two more times than there are labels: i == 0 is a hidden "Start" entry and
		// i == size+1 a hidden "End" entry, so a 10-label array gives i from 0 to 11 and an index
		// of enum ordinal plus i minus 1.
		for(int i=0;i<diagnosticArr.size()+2;i++){
			boolean b = false;
			int index = 0;
			if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
				if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU || mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
					index = VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_COMMUNICATION.ordinal()+i-1;
					if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU){
						// The T240CKU skips the subreflector, receiver and closed-loop encoder
						// checks.
						if( index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ENCODER_CL.ordinal()
								){
						}else{
							b= true;
						}
					}else if(mType.ordinal()>=MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
						// Models from S80 upward skip only the home sensor check.
						if( index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_HOMESENSOR.ordinal()){
						}else{
							b= true;
						}
					}
				}else{
					if(Constants.isTVRO){
						index = TVRO_DIAGNOSIS.DIAGNOSIS_TVRO_COMMUNICATION.ordinal()+i-1;
						boolean isBandSW = Inst.dataMap.boolValue(KEY.BandSWModel);
						// Band-switch models keep every check, and the other models skip the skew
						// check.
						if(isBandSW){
							b= true;
						}else{
							if( index == TVRO_DIAGNOSIS.DIAGNOSIS_TVRO_SKEW.ordinal()){
							}else{
								b= true;
							}
						}
					}
				}
			}
			else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT
				index = VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_COMMUNICATION.ordinal()+i-1;
				
				// Models from V240C to T240CKU, by enum order, skip the same three checks as the
				// T240CKU above; a null model falls through to the else branch.
				if( mType != null && mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && mType.ordinal() <= MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()){
					
					
					
					if( index == VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal()
								|| index ==  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_ENCODER_CL.ordinal()
								){
					}else{
						b= true;
					}
				}else{
					// Subreflector and receiver diagnostics are skipped.
					if(index !=  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_SUBREFLECTOR.ordinal() && 
							index !=  VSAT_DIAGNOSIS.DIAGNOSIS_VSAT_RECEIVER.ordinal()
							){
						b= true;
					}					
				}
			} 

			if(b){
				String dStr;
				boolean isVisible = true;
				// The first and last slots are markers that are not shown and carry no label.
				if(i == 0 || i == diagnosticArr.size() +1){
					dStr = (i == 0 ) ? "Start" : "End";
					isVisible = false;
				}
				else{
					dStr = diagnosticArr.get(i-1);
				}

				// Entry ids are 100 plus i, so with 10 labels the ids run from 100 ("Start") to
				// 111 ("End"); saveDiagnosticResult resolves these ids back to enum names through
				// valueOf.
				DiagnosticInfo info = new DiagnosticInfo(100+i, dStr, isVisible);
				AntennaMgr.diagnosticArr.add(info);
			}
		}
	}

	public void saveDiagnosticResult(){
		// Index 4 is taken to mean the diagnostic screen is showing. The flag is cleared before
		// the file is written, so one request saves at most one file.
		if(mCurrentIndex == 4 && ((DiagnosticFragment)mCurrentFragment).isSaveResult){
			((DiagnosticFragment)mCurrentFragment).isSaveResult = false;
			MODEL_TYPES mType = Inst.dataMap.classValue(KEY.AntModel, MODEL_TYPES.class);
			SYSTEM_CONFIGURATION_BIT modelType = Inst.dataMap.classValue(KEY.ModelType, Struct.SYSTEM_CONFIGURATION_BIT.class);

			String codeStr = "";
			StringBuilder diagnosticStr = new StringBuilder();
			Calendar c = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy MM dd");
			String dateStr = sdf.format(c.getTime());
			diagnosticStr.append(String.format("Date %s\r\n\r\n", dateStr));
			// Starts at 1 and stops one short of the end, so the hidden "Start" and "End" entries
			// added by addDiagnosticInfo are left out of the file; this only holds while those two
			// entries sit first and last.
			for(int i=1;i<AntennaMgr.diagnosticArr.size()-1;i++){
				DiagnosticInfo dinfo = AntennaMgr.diagnosticArr.get(i);

				if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_TVRO){  // TVRO
					if(mType == MODEL_TYPES.MODEL_SERIES_T240CKU || mType.ordinal() >= MODEL_TYPES.MODEL_SERIES_S80.ordinal()){
						codeStr = VSAT_DIAGNOSIS.valueOf(dinfo.getIndex()).name;
					}else{
						if(Constants.isTVRO)
							codeStr = TVRO_DIAGNOSIS.valueOf(dinfo.getIndex()).name;
					}
				}
				else if(modelType == SYSTEM_CONFIGURATION_BIT.SYSTEM_CONFIG_TYPE_VSAT){	// VSAT
					codeStr = VSAT_DIAGNOSIS.valueOf(dinfo.getIndex()).name;
				} 


				DIAGNOSIS_RESULT dResult = dinfo.getResult();
				// Clear and ready results are written as passed, so the saved file never shows
				// those two states.
				if(dResult == DIAGNOSIS_RESULT.DIAGNOSIS_CLEAR
						|| dResult == DIAGNOSIS_RESULT.DIAGNOSIS_READY
						)
					dResult = DIAGNOSIS_RESULT.DIAGNOSIS_PASSED;

				String resultStr = dResult.name;

				diagnosticStr.append(String.format("%d \t %s \t %s\r\n", dinfo.getIndex(), codeStr, resultStr));
			}

			ALog.d("diagnosticStr :\n"+diagnosticStr);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd_HHmmss");
			dateStr = sdf1.format(c.getTime());
			
			String serialStr = "non";
			if(Inst.dataMap.hasValue(KEY.PCU_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.PCU_Serial)))
				serialStr = Inst.dataMap.stringValue(KEY.PCU_Serial);
			else if(Inst.dataMap.hasValue(KEY.ACUMain_Serial) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Serial)))
				serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Serial);
			else if(Inst.dataMap.hasValue(KEY.ACUMain_Model) && !UString.isEmpty(Inst.dataMap.stringValue(KEY.ACUMain_Model)))
				serialStr = Inst.dataMap.stringValue(KEY.ACUMain_Model);
			
			
			String logPath = String.format("Diagnostic_%s_%s.txt", serialStr, dateStr);
			// The popup reports whether the save worked, based on the boolean that saveFile
			// returns.
			if(FileManagerFragment.saveFile(this, FILE_DIR.FILE_DIAGNOSTIC, logPath, diagnosticStr.toString(), false))
				showPopup(getString(R.string.SAVERESULTSUCCESSMESSAGE));
			else
				showPopup(getString(R.string.SAVERESULTFAILEDMESSAGE));
		}
	}

}
