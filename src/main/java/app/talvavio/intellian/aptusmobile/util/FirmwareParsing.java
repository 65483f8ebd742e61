/*
 * Loads one firmware package file, picked by matching the ids stored under the Unicode key of
 * AntennaMgr's data map against the FirmLocal setting list. It keeps the file's bytes, name and
 * text in one shared instance and reads version numbers out of that text. sharedInstance must be
 * called first to create the object and fix its Context. initFirmwareFile then fills or clears the
 * four public fields, and every getter works on what that call left behind. In the text, each CRLF
 * is turned into the marker "<|>"; the version readers split on it, keep lines of seven
 * space-separated tokens from the header before the first "{", and turn a hundredths value into a
 * two-decimal string.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;
import android.util.Pair;

import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.model.SettingPList;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FirmwareParsing
{
	/**
	 * Created on the first sharedInstance call and returned by every later call.
	 */
	private static FirmwareParsing sharedInstance = null;
	
	/**
	 * Set from the first call's Context only; later calls with another Context do not replace it.
	 */
	private Context mContext;

	/**
	 * Starts with empty text and name, null data and isFile false, so the getters can be called
	 * before any package is loaded; getLib and the version readers then return an empty string.
	 */
	public static FirmwareParsing sharedInstance(Context context)
	{
		if (sharedInstance == null)
		{
			sharedInstance = new FirmwareParsing();
			sharedInstance.mContext = context;
			sharedInstance.fwpFirmwareStr = "";
			sharedInstance.fwpFirmwareNameStr = "";
			sharedInstance.fwpFirmwareData = null;
			sharedInstance.isFile = false;
		}
        
        return sharedInstance;
    }
	
	public void initFirmwareFile()
	{
		// Packages sit under Firm/ in the root path, each in a folder named by its entry's PKGNM.
		String documentsDirectory = Const.getRootPath(this.mContext) + "Firm/";
		
		// dir
		File wDir = new File(documentsDirectory);
		// When the folder is missing it is only created and the loaded state is left untouched, so
		// an earlier result stays in place.
		if (!wDir.exists())
			wDir.mkdirs();
		else
		{
			JSONArray resultArr = new JSONArray();
			boolean isFound = false;
			
			if (AntennaMgr.Inst.dataMap.hasValue(DataMap.KEY.Unicode))
			{
				String unicodeArrStr = AntennaMgr.Inst.dataMap.stringValue(DataMap.KEY.Unicode);
				// One id per comma piece; "A,B" becomes two ids and so two FRWID conditions.
				String [] unicodeArr = unicodeArrStr.split(",");
				JSONArray localArr = SettingPList.getInstance(this.mContext).getPList("FirmLocal");
				
				if (localArr != null && localArr.length() > 0)
				{
					// ----------------------------------------------
					// unicode filter array
					// ----------------------------------------------
					ArrayList<Pair<String, String>> conditions = new ArrayList<Pair<String, String>>();
					for (int i = 0; i < unicodeArr.length; i++)
					{
						String unicode = unicodeArr[i];
						conditions.add(new Pair("FRWID", unicode));
					}
					// ----------------------------------------------
					
					// ----------------------------------------------
					// finding
					// ----------------------------------------------
					for (int i = 0; i < localArr.length(); i++)
					{
						try 
						{
							JSONArray child = localArr.getJSONObject(i).getJSONArray("FIRMWARE");
							child = Utils.getMatchObjectFromArray(child, conditions);
							
							// An entry is kept only when the list returned by
							// Utils.getMatchObjectFromArray is non-empty and has as many items as
							// there are ids; with ids "A,B" it must hold exactly two.
							if (child != null && child.length() > 0)
							{
								if (unicodeArr.length == child.length())
									resultArr.put(localArr.getJSONObject(i));
							}
						} 
						catch (JSONException e) 
						{
							// A malformed entry is logged and skipped, and the scan goes on with
							// the next one.
							e.printStackTrace();
						}
					}
					// ----------------------------------------------
					
					if (resultArr.length() == 1)
					{
						// Only a single kept entry counts; zero or several leave isFound false,
						// and the state is cleared below.
						isFound = true;
					}
				}
			}
			
			if (isFound)
			{
				File selectedFile = null;
				try 
				{
					// The path is Firm/PKGNM/ORGFILENM from the one matching entry; a missing key
					// leaves selectedFile null and leads to the cleared state.
					selectedFile = new File(documentsDirectory + resultArr.getJSONObject(0).getString("PKGNM") + "/" + resultArr.getJSONObject(0).getString("ORGFILENM"));
				} 
				catch (JSONException e1) 
				{
					e1.printStackTrace();
				}
				if (selectedFile != null && selectedFile.exists())
				{
					byte[] data = Utils.readFile(selectedFile);
					if (data != null)
					{
						String fwpStr = new String(data);
						// Each CRLF becomes the "<|>" marker that the readers search for; lone LF
						// line ends stay as they are, and getLib also falls back to "\n".
						sharedInstance.fwpFirmwareStr = fwpStr.replaceAll("\r\n", "<|>");
						sharedInstance.fwpFirmwareNameStr = selectedFile.getName();
						sharedInstance.fwpFirmwareData = data;
						sharedInstance.isFile = true;
					}
					else
					{
						// The file exists but its bytes could not be read, so all four fields are
						// cleared together and isFileContain reports false.
						sharedInstance.fwpFirmwareStr = "";
						sharedInstance.fwpFirmwareNameStr = "";
						sharedInstance.fwpFirmwareData = null;
						sharedInstance.isFile = false;
					}
				}
				else
				{
					// No file at the package path: the same full reset.
					sharedInstance.fwpFirmwareStr = "";
					sharedInstance.fwpFirmwareNameStr = "";
					sharedInstance.fwpFirmwareData = null;
					sharedInstance.isFile = false;
				}
			}
			else
			{
				// No Unicode value, an empty or missing FirmLocal list, or not exactly one match:
				// the same full reset.
				sharedInstance.fwpFirmwareStr = "";
				sharedInstance.fwpFirmwareNameStr = "";
				sharedInstance.fwpFirmwareData = null;
				sharedInstance.isFile = false;
			}
		}		
	}
	
	/**
	 * Reports the flag set by the last initFirmwareFile that got past the folder check.
	 */
	public boolean isFileContain()
	{
		return isFile;
	}
	
	public byte[] getFileData()
	{
		return fwpFirmwareData;
	}
	
	public String getFileName()
	{
		return fwpFirmwareNameStr;
	}
	
	/**
	 * Raw package bytes, or null when nothing is loaded; getFileData returns this same array.
	 */
	public byte[] fwpFirmwareData;
	public String fwpFirmwareNameStr;
	/**
	 * Package text with every CRLF replaced by "<|>"; it is the empty string when nothing is
	 * loaded, and each reader checks for that first.
	 */
	public String fwpFirmwareStr;
	public boolean isFile;
	private static final String TAG = FirmwareParsing.class.getSimpleName();
	
	/**
	 * Returns "" with no package and "1.00" when the text lacks the version marker. Otherwise it
	 * returns the text after the marker up to the next "<|>", so "...Version 2.10<|>Num..." gives
	 * "2.10".
	 */
	public String getLib()
	{
		String retStr = "";
		
		if (fwpFirmwareStr.equals("") == true)
			retStr = "";
		else
		{
			retStr = "1.00";
			
			String compareString = "Intellian FirmwarePackage Version ";
			
			int start = fwpFirmwareStr.indexOf(compareString);
			if (fwpFirmwareStr.contains(compareString))
			{
				ULog.d(TAG, "fwp : " + fwpFirmwareStr);

				// start is taken before the contains check but is only used once the marker is
				// known to exist; if no "<|>" follows the version text, the version runs to the
				// next newline or to the end of the text.
				compareString = fwpFirmwareStr.substring(start + compareString.length());
				start = compareString.indexOf("<|>");
				if (start < 0)
					start = compareString.indexOf("\n");
				if (start < 0)
					start = compareString.length();
				
				retStr = compareString.substring(0, start); 
				ULog.d(TAG, "Intellian FirmwarePackage Version = " + retStr);
			}
		}
		
		return retStr;
	}
	
	/**
	 * Returns the text up to and including the first "{", or null when no text is loaded; with no
	 * "{", indexOf gives -1 and the result is the empty string.
	 */
	private String getStringHeader()
	{
		String fwpHeaderStr = null;
		
		if (fwpFirmwareStr.isEmpty() == false)
		{
			// 파일이 있다..
			int index = fwpFirmwareStr.indexOf("{") + 1;
			fwpHeaderStr = fwpFirmwareStr.substring(0, index);
		}
		
		return fwpHeaderStr;
	}
	
	/**
	 * Returns the part of str between the end of the first start and the first end, both searched
	 * from the beginning, or null for a null or empty str. On the header, "{" is the last
	 * character, so the brace is cut off.
	 */
	private String subString(String str, String start, String end)
	{
		String retStr = null;
		
		if (str != null && str.isEmpty() == false)
		{
			int startIndex = str.indexOf(start) + start.length();
			int endIndex = str.indexOf(end);
			
			retStr = str.substring(startIndex, endIndex);
		}
		
		return retStr;
	}
	
	/**
	 * Collects whole lines whose fifth token equals searchTypeStr, taken from the text that starts
	 * at the first "{" after the first "<|><|>" following "Num Firmware".
	 */
	private ArrayList<String> getVersionInfo(String searchTypeStr)
	{
		ArrayList<String> retArr = new ArrayList<String>();
		
		if (fwpFirmwareStr.equals("") == false)
		{
			String compareString = "Num Firmware";
			
			if (fwpFirmwareStr.contains(compareString))
			{
				int start = fwpFirmwareStr.indexOf(compareString);
				String selectedregion = fwpFirmwareStr.substring(start + compareString.length());

				start = selectedregion.indexOf("<|><|>");
				if (start > selectedregion.length())
					start = selectedregion.length();
				
				selectedregion = selectedregion.substring(start);
				
				int end = selectedregion.indexOf("{");
				if (end > selectedregion.length())
					end = selectedregion.length();
				
				selectedregion = selectedregion.substring(end);
				
				// String.split reads "<|>" as a regex matching a lone "<" or ">", so each marker
				// also yields a "|" piece; those pieces and blanks fail the seven-token check and
				// are dropped.
				String [] outputArr = selectedregion.split("<|>");
				
				for(int i = 0;i < outputArr.length; i++)
				{
					String tmpStr = outputArr[i];
					if (tmpStr.equals("") == false)
					{
						String [] tmpArr = tmpStr.split(" ");
						
						if (tmpArr.length == 7)
						{
							String indexStr = tmpArr[4];
							
							if (indexStr.equals((searchTypeStr)))
							{
								retArr.add(tmpStr);
							}
						}
					}
				}
			}
		}
		
		return retArr;
	}
	
	/**
	 * Reads the version from the header's lines whose fifth token is "0". A first pass counts
	 * those whose fourth token is "PC". With one, the first line with fifth token "0" wins; with
	 * more, the first one whose sixth token is "FWX" wins; with none, the result stays "".
	 */
	public String getACUVersion()
	{
		String retStr = "";
		
		String acuFWPStr = getStringHeader();
		
		if (acuFWPStr != null)
		{
			acuFWPStr = subString(acuFWPStr, "Num Firmware", "{");
			int pcCount = 0;
			// Moves past the first blank line ("<|><|>"), so parsing starts at the header's line
			// list.
			int start = acuFWPStr.indexOf("<|><|>");
			acuFWPStr = acuFWPStr.substring(start + "<|><|>".length());
			
			// Same regex split as in getVersionInfo: "|" pieces fail the seven-token check.
			String [] outputArr = acuFWPStr.split("<|>");
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						if (tmpArr[3].equals("PC"))
						{
							if (tmpArr[4].equals("0"))
								pcCount++;
						}
					}
				}
			}
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						String indexStr = tmpArr[4];
						String typeStr = tmpArr[5];
						
						if (indexStr.equals("0"))
						{
							if (pcCount == 1)
							{
								String verStr = tmpArr[6];
								// The seventh token is in hundredths, so "125" gives 1.25f and
								// formats as "1.25" with the default locale's decimal sign; a
								// non-numeric token makes Float.parseFloat throw
								// NumberFormatException.
								retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
								break;
							}
							else if (pcCount > 1)
							{
								// With several counted lines, only a line typed "FWX" is taken,
								// even if others with fifth token "0" come first.
								if (typeStr.equals("FWX"))
								{
									String verStr = tmpArr[6];
									retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return retStr;
	}

	/**
	 * Same two passes as getACUVersion, for lines whose fifth token is "1".
	 */
	public String getPCUVersion()
	{
		String retStr = "";
		
		String acuFWPStr = getStringHeader();
		
		if (acuFWPStr != null)
		{
			acuFWPStr = subString(acuFWPStr, "Num Firmware", "{");
			int pcCount = 0;
			int start = acuFWPStr.indexOf("<|><|>");
			acuFWPStr = acuFWPStr.substring(start + "<|><|>".length());
			
			String [] outputArr = acuFWPStr.split("<|>");
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						if (tmpArr[3].equals("PC"))
						{
							if (tmpArr[4].equals("1"))
								pcCount++;
						}
					}
				}
			}
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						String indexStr = tmpArr[4];
						String typeStr = tmpArr[5];
						
						if (indexStr.equals("1"))
						{
							if (pcCount == 1)
							{
								String verStr = tmpArr[6];
								retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
								break;
							}
							else if (pcCount > 1)
							{
								if (typeStr.equals("FWX"))
								{
									String verStr = tmpArr[6];
									// Same hundredths conversion: "2030" gives "20.30".
									retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return retStr;
	}

	/**
	 * Same two passes as getACUVersion, for lines whose fifth token is "2".
	 */
	public String getSTABVersion()
	{
		String retStr = "";
		
		String acuFWPStr = getStringHeader();
		
		if (acuFWPStr != null)
		{
			acuFWPStr = subString(acuFWPStr, "Num Firmware", "{");
			int pcCount = 0;
			int start = acuFWPStr.indexOf("<|><|>");
			acuFWPStr = acuFWPStr.substring(start + "<|><|>".length());
			
			String [] outputArr = acuFWPStr.split("<|>");
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						if (tmpArr[3].equals("PC"))
						{
							if (tmpArr[4].equals("2"))
								pcCount++;
						}
					}
				}
			}
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						String indexStr = tmpArr[4];
						String typeStr = tmpArr[5];
						
						if (indexStr.equals("2"))
						{
							if (pcCount == 1)
							{
								String verStr = tmpArr[6];
								retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
								break;
							}
							else if (pcCount > 1)
							{
								if (typeStr.equals("FWX"))
								{
									String verStr = tmpArr[6];
									// If no counted line is typed "FWX", the loop ends without a
									// match and "" is returned.
									retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return retStr;
	}

	/**
	 * Same two passes as getACUVersion, for lines whose fifth token is "3".
	 */
	public String getPolVersion()
	{
		String retStr = "";
		
		String acuFWPStr = getStringHeader();
		
		if (acuFWPStr != null)
		{
			acuFWPStr = subString(acuFWPStr, "Num Firmware", "{");
			int pcCount = 0;
			int start = acuFWPStr.indexOf("<|><|>");
			acuFWPStr = acuFWPStr.substring(start + "<|><|>".length());
			
			String [] outputArr = acuFWPStr.split("<|>");
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						if (tmpArr[3].equals("PC"))
						{
							if (tmpArr[4].equals("3"))
								pcCount++;
						}
					}
				}
			}
			
			for(int i = 0;i < outputArr.length; i++)
			{
				String tmpStr = outputArr[i];
				
				if (tmpStr.isEmpty() == false)
				{
					String [] tmpArr = tmpStr.split(" ");
					
					if (tmpArr.length == 7)
					{
						String indexStr = tmpArr[4];
						String typeStr = tmpArr[5];
						
						if (indexStr.equals("3"))
						{
							if (pcCount == 1)
							{
								String verStr = tmpArr[6];
								retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
								break;
							}
							else if (pcCount > 1)
							{
								if (typeStr.equals("FWX"))
								{
									String verStr = tmpArr[6];
									// Same hundredths conversion; the break stops at the first
									// "FWX" line, so later ones are ignored.
									retStr = String.format("%.2f", Float.parseFloat(verStr) / 100.0f);
									break;
								}
							}
						}
					}
				}
			}
		}
		
		return retStr;
	}
	
}
