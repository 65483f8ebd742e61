/*
 * Keeps the text of one load library file in a shared instance and turns it into values for the
 * app. getLoadLibraryFile must run first: it reads the file, marks each blank-line gap with "<|>"
 * and converts CRLF to LF. Every read method then splits the text on that marker into blocks.
 * Blocks 0 to 3 form the heading read by readHeadingInfo, block 4 is the common block read by
 * readCommonInfo, and each later block is one satellite read by readSatInfo. The last two methods
 * pick one of two line layouts from the antenna model held in AntennaMgr's data map.
 */
package app.talvavio.intellian.aptusmobile.util;

import android.content.Context;

import app.talvavio.intellian.aptusmobile.Const;
import app.talvavio.intellian.aptusmobile.data.SatInfo;

import com.altarel.base.ULog;
import com.norritix.intellian.aptusmobile.network.AntennaMgr;
import com.norritix.intellian.aptusmobile.network.DataMap;
import com.talvavio.network.define.Struct;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class LoadLibraryParsing {

    private static final String TAG = LoadLibraryParsing.class.getSimpleName();
    /**
     * Number of heading blocks; readSatInfo adds it to skip past the heading.
     */
    private static final int HEADING_LINE = 4;
    /**
     * Number of common blocks between the heading and the first satellite block.
     */
    private static final int COMMON_LINE = 1;
    private static LoadLibraryParsing sharedInstance = null;
    /**
     * Normalized file text shared by all read methods. It starts as "" and keeps its last contents
     * when a later load finds no file; it is package-visible, so classes in this package can also
     * assign it.
     */
    String loadLibraryStr;
    private Context mContext;

    /**
     * Creates the instance on the first call only; the context from that call is kept and contexts
     * passed on later calls are ignored.
     */
    public static LoadLibraryParsing sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new LoadLibraryParsing();
            sharedInstance.mContext = context;
            sharedInstance.loadLibraryStr = "";
        }
        return sharedInstance;
    }

    /**
     * Looks up filenameStr in the "Load/" folder under the app root path; if no such file exists
     * nothing changes and the earlier text stays in place.
     */
    public void getLoadLibraryFile(String filenameStr) {
        String documentsDirectory = String.format("%s%s", Const.getRootPath(mContext), "Load/");
        File directory = new File(documentsDirectory, filenameStr);

        if (directory.exists()) {
            String myPath = String.format("%s%s", documentsDirectory, filenameStr);
            ULog.d(TAG, "myPath : " + myPath);

            try {
                byte[] data = Utils.readFile(directory);
                loadLibraryStr = new String(data, "UTF-8");
                // Double CRLF gaps become the block marker before single CRLFs become LF; in the
                // other order the gaps would already be "\n\n" and no marker would appear.
                // Example: "A\r\n\r\nB\r\nC" becomes "A<|>B\nC", giving blocks "A" and "B\nC".
                loadLibraryStr = loadLibraryStr.replaceAll("\r\n\r\n", "<|>");
                loadLibraryStr = loadLibraryStr.replaceAll("\r\n", "\n");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            ULog.d(TAG, "loadlibraryStr : " + loadLibraryStr);
        }
    }

    /**
     * Reads the first four blocks into a DataMap: structure, version and date with their labels
     * removed, plus satellite size, satellite count and common param from the lines of block 3.
     * With empty text, split yields one empty block, so only Library_Structure is stored, as "".
     */
    public DataMap readHeadingInfo() {
        // Repeats the normalization of getLoadLibraryFile so text put into the field by other
        // means is split the same way.
        loadLibraryStr = loadLibraryStr.replaceAll("\r\n\r\n", "<|>");
        loadLibraryStr = loadLibraryStr.replaceAll("\r\n", "\n");

        // The pipe is escaped because split takes a regex and a bare "|" means alternation; split
        // also drops trailing empty blocks.
        String[] retArr = loadLibraryStr.split("<\\|>");
        ULog.d(TAG, "reaadHeadingInfo retArr : " + retArr);

        DataMap dic = new DataMap();
        for (int i = 0; i < retArr.length; i++) {
            // Stops after HEADING_LINE blocks; fewer blocks leave the later keys unset.
            if (i >= HEADING_LINE) {
                break;
            }

            String retStr = retArr[i];
            if (i == 0) {
                // replace strips the label wherever it occurs; the rest of the block, line breaks
                // included, becomes the value.
                retStr = retStr.replace("Intellian Library Structure ", "");
                dic.put(DataMap.KEY.Library_Structure, retStr);
            } else if (i == 1) {
                retStr = retStr.replace("Intellian Library Version ", "");
                dic.put(DataMap.KEY.Library_Version, retStr);
            } else if (i == 2) {
                retStr = retStr.replace("Date ", "");
                dic.put(DataMap.KEY.Date, retStr);
            } else if (i == 3) {
                String[] tmpArr = retStr.split("\n");
                for (int j = 0; j < tmpArr.length; j++) {
                    String tmpStr = tmpArr[j];

                    // Each value starts just past its label's length, so the label has to begin
                    // the line: "Num Satellite 12" gives "12". Lines matching no label are
                    // skipped.
                    if (tmpStr.contains("Satellite Size ")) {
                        int start = "Satellite Size ".length();
                        dic.put(DataMap.KEY.Satellite_Size, tmpStr.substring(start));
                    } else if (tmpStr.contains("Num Satellite ")) {
                        int start = "Num Satellite ".length();
                        dic.put(DataMap.KEY.Num_Satellite, tmpStr.substring(start));
                    } else if (tmpStr.contains("Common Param ")) {
                        int start = "Common Param ".length();
                        dic.put(DataMap.KEY.Common_Param, tmpStr.substring(start));
                    }
                }
            }
        }
        return dic;
    } // eo readHeadingInfo

    /**
     * ********************************************************************************************
     * 함수명 : readCommonInfo
     * 설명   : Load Library에서 Common 정보를 읽어온다.
     * 매개변수 : 없음.
     * ********************************************************************************************
     */
    public DataMap readCommonInfo() {
        // Same normalization as in readHeadingInfo.
        loadLibraryStr = loadLibraryStr.replaceAll("\r\n\r\n", "<|>");
        loadLibraryStr = loadLibraryStr.replaceAll("\r\n", "\n");

        String[] retArr = loadLibraryStr.split("<\\|>");
        ULog.d(TAG, "readCommonInfo retArr : " + retArr);

        DataMap dic = new DataMap();
        // Without a fifth block the map comes back empty.
        if (retArr.length >= 5) {
            String[] tmpArr = retArr[4].split("\n");

            // The layout depends on the model already stored under AntModel in AntennaMgr's shared
            // data map, so that value must be set before parsing.
            Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
            for (int j = 0; j < tmpArr.length; j++) {
                // Tokens are split on single spaces, so doubled spaces create empty tokens and
                // change the count. Each line is used only when its count matches exactly;
                // otherwise its keys are left out. Example: a first line "1 2 3" in the V240C
                // layout has three tokens, not four, and stores nothing.
                String[] tArr = tmpArr[j].split(" ");

                // The range test uses enum ordinals, so it covers every model declared from
                // MODEL_SERIES_V240C through MODEL_SERIES_T240CKU and depends on that declaration
                // order. This layout has five lines: DVB and NBD detect and tracking, their C_
                // counterparts, lock and verify counts, search settings, then scan and offset
                // options.
                if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && type.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
                    if (j == 0) {
                        if (tArr.length == 4) {
                            dic.put(DataMap.KEY.DVB_Detect, tArr[0]);
                            dic.put(DataMap.KEY.DVB_Tracking, tArr[1]);
                            dic.put(DataMap.KEY.NBD_Detect, tArr[2]);
                            dic.put(DataMap.KEY.NBD_Tracking, tArr[3]);
                        }
                    } else if (j == 1) {
                        if(tArr.length ==4){
                            dic.put(DataMap.KEY.C_DVB_Detect,tArr[0]);
                            dic.put(DataMap.KEY.C_DVB_Tracking, tArr[1]);
                            dic.put(DataMap.KEY.C_NBD_Detect, tArr[2]);
                            dic.put(DataMap.KEY.C_NBD_Tracking, tArr[3]);
                        }
                    } else if (j == 2) {
                        if (tArr.length == 4) {
                            dic.put(DataMap.KEY.Lock_Count, tArr[0]);
                            dic.put(DataMap.KEY.Sat_Verify_Time, tArr[1]);
                            dic.put(DataMap.KEY.Stable_Count, tArr[2]);
                            dic.put(DataMap.KEY.Initial_Sat_Count, tArr[3]);
                        }
                    } else if (j == 3) {
                        if (tArr.length == 8) {
                            dic.put(DataMap.KEY.SearchWaitTime, tArr[0]);
                            dic.put(DataMap.KEY.SearchSearchStep, tArr[1]);
                            dic.put(DataMap.KEY.SearchAZType1, tArr[2]);
                            dic.put(DataMap.KEY.SearchELType1, tArr[3]);
                            dic.put(DataMap.KEY.SearchAZType2, tArr[4]);
                            dic.put(DataMap.KEY.SearchELType2, tArr[5]);
                            dic.put(DataMap.KEY.SearchAZType3, tArr[6]);
                            dic.put(DataMap.KEY.SearchELType3, tArr[7]);
                        }
                    } else if (j == 4) {
                        if (tArr.length == 7) {
                            dic.put(DataMap.KEY.ScanOffset, tArr[0]);
                            dic.put(DataMap.KEY.UseWRS, tArr[1]);
                            dic.put(DataMap.KEY.WRSLevel, tArr[2]);
                            dic.put(DataMap.KEY.UseOffsetChange, tArr[3]);
                            dic.put(DataMap.KEY.OffsetAZEL, tArr[4]);
                            dic.put(DataMap.KEY.OffsetRFLH, tArr[5]);
                            dic.put(DataMap.KEY.UseDISEQC, tArr[6]);
                        }
                    }
                }
                else{
                    // Other models use four lines: LNB type with its four voltage and tone values,
                    // tracking and detect values with counts, search settings, and bow auto save.
                    if (j == 0) {
                        if (tArr.length == 5) {
                            dic.put(DataMap.KEY.LNBType, tArr[0]);
                            dic.put(DataMap.KEY.LNB13V0KHz, tArr[1]);
                            dic.put(DataMap.KEY.LNB18V0KHz, tArr[2]);
                            dic.put(DataMap.KEY.LNB13V22KHz, tArr[3]);
                            dic.put(DataMap.KEY.LNB18V22KHz, tArr[4]);
                        }
                    } else if (j == 1){
                        if(tArr.length == 8) {
                            dic.put(DataMap.KEY.DVB_Tracking, tArr[0]);
                            dic.put(DataMap.KEY.DVB_Detect, tArr[1]);
                            dic.put(DataMap.KEY.NBD_Tracking, tArr[2]);
                            dic.put(DataMap.KEY.NBD_Detect, tArr[3]);
                            dic.put(DataMap.KEY.Lock_Count, tArr[4]);
                            dic.put(DataMap.KEY.Sat_Verify_Time, tArr[5]);
                            dic.put(DataMap.KEY.Stable_Count, tArr[6]);
                            dic.put(DataMap.KEY.Initial_Sat_Count, tArr[7]);
                        }
                    } else if (j == 2) {
                        if(tArr.length == 8) {
                            dic.put(DataMap.KEY.SearchWaitTime, tArr[0]);
                            dic.put(DataMap.KEY.SearchSearchStep, tArr[1]);
                            dic.put(DataMap.KEY.SearchAZType1, tArr[2]);
                            dic.put(DataMap.KEY.SearchELType1, tArr[3]);
                            dic.put(DataMap.KEY.SearchAZType2, tArr[4]);
                            dic.put(DataMap.KEY.SearchELType2, tArr[5]);
                            dic.put(DataMap.KEY.SearchAZType3, tArr[6]);
                            dic.put(DataMap.KEY.SearchELType3, tArr[7]);
                        }
                    } else if (j == 3) {
                        if (tArr.length == 1) {
                            dic.put(DataMap.KEY.Bow_Auto_Save, tArr[0]);
                        }
                    }
                }
            }
        }
        return dic;
    } // eo readCommonInfo

    /**
     * Parses the satellite block at a zero-based index into a SatInfo, or returns an empty SatInfo
     * when no such block exists. Unlike the two methods above it does not normalize first, so the
     * text must already carry the markers. NumberFormatException from Integer.parseInt or
     * Float.parseFloat is not caught here.
     */
    public SatInfo readSatInfo(int index) {
        String[] retArr = loadLibraryStr.split("<\\|>");
        ULog.d(TAG, "readSatInfo retArr : " + retArr);

        SatInfo satinfoData = new SatInfo();

        // satellite blocks follow the heading and common blocks
        ULog.d(TAG, String.format("retArr count : %d, index : %d", retArr.length, index + HEADING_LINE + COMMON_LINE + 1));

        // Index 0 needs at least six blocks and reads block 5, the first after four heading blocks
        // and one common block.
        if (retArr.length >= index + HEADING_LINE + COMMON_LINE + 1) {
            String retStr = retArr[index + HEADING_LINE + COMMON_LINE];
            ULog.d(TAG, "retStr : " + retStr);

            String[] tmpArr = retStr.split("\n");

            Struct.MODEL_TYPES type = AntennaMgr.Inst.dataMap.classValue(DataMap.KEY.AntModel, Struct.MODEL_TYPES.class);
            for (int j = 0; j < tmpArr.length; j++) {
                String[] tArr = tmpArr[j].split(" ");

                // Same model range as in readCommonInfo; this layout has seven lines and the other
                // has four.
                if (type.ordinal() >= Struct.MODEL_TYPES.MODEL_SERIES_V240C.ordinal() && type.ordinal() <= Struct.MODEL_TYPES.MODEL_SERIES_T240CKU.ordinal()) {
                    if (j == 0) {
                        // The second token on this line is not read.
                        if (tArr.length == 2) {
                            satinfoData.index = Integer.parseInt(tArr[0]);
                        }
                    }
                    else if (j == 1) {
                        if (tArr.length == 4) {
                            satinfoData.sattype = Integer.parseInt(tArr[0]);
                            // Longitude is stored in hundredths: "12345" becomes 123.45 and is
                            // formatted with two decimals in the default locale.
                            satinfoData.longitude = String.format("%.2f", Float.parseFloat(tArr[1]) / 100);

                            // The side is a SAT_DEFINE ordinal; a value matching neither EAST nor
                            // WEST leaves EW as SatInfo set it.
                            if (Integer.parseInt(tArr[2]) == Struct.SAT_DEFINE.EAST.ordinal()) {
                                satinfoData.EW = "E";
                            } else if (Integer.parseInt(tArr[2]) == Struct.SAT_DEFINE.WEST.ordinal()) {
                                satinfoData.EW = "W";
                            }

                            satinfoData.name = tArr[3];
                        }
                    } else if (j == 2) {
                        if (tArr.length == 5) {
                            // The first token fills both local and kurxlowlocal.
                            satinfoData.local = tArr[0];
                            satinfoData.kurxlowlocal = tArr[0];
                            satinfoData.kurxhighlocal = tArr[1];
                            satinfoData.kupolarity = Integer.parseInt(tArr[2]);
                            satinfoData.crxlocal = tArr[3];
                            satinfoData.cpolarity = tArr[4];
                        }
                    } else if (j == 3) {
                        if (tArr.length == 4) {
                            satinfoData.trackingtype = Integer.parseInt(tArr[0]);
                            satinfoData.rxpolarity = Integer.parseInt(tArr[1]);
                            satinfoData.txpolarity = Integer.parseInt(tArr[2]);
                            satinfoData.trackingband = Integer.parseInt(tArr[3]);
                        }
                    } else if (j == 4) {
                        if (tArr.length == 4) {
                            satinfoData.dvbfreq = tArr[0];
                            satinfoData.dvbsymbol = tArr[1];
                            satinfoData.dvbnid = tArr[2];
                            satinfoData.verification = tArr[3];
                        }
                    } else if (j == 5) {
                        if (tArr.length == 2) {
                            satinfoData.nbdfreq = tArr[0];
                            satinfoData.nbdbandwidth = tArr[1];
                        }
                    } else if (j == 6) {
                        if (tArr.length == 1) {
                            satinfoData.skewoffset = tArr[0];
                        }
                    }
                } else {
                    if (j == 0) {
                        // Five tokens are required, but only the first four are read.
                        if (tArr.length == 5) {
                            satinfoData.index = Integer.parseInt(tArr[0]);
                            satinfoData.longitude = String.format("%.2f", Float.parseFloat(tArr[1]) / 100);

                            if (Integer.parseInt(tArr[2]) == Struct.SAT_DEFINE.EAST.ordinal()) {
                                satinfoData.EW = "E";
                            } else if (Integer.parseInt(tArr[2]) == Struct.SAT_DEFINE.WEST.ordinal()) {
                                satinfoData.EW = "W";
                            }

                            satinfoData.name = tArr[3];
                        }
                    }
                    else if (j == 1) {
                        if (tArr.length == 4) {
                            satinfoData.dvbfreq = tArr[0];
                            satinfoData.dvbsymbol = tArr[1];
                            satinfoData.dvbnid = tArr[2];
                            satinfoData.verification = tArr[3];
                        }
                    } else if (j == 2) {
                        if (tArr.length == 5) {
                            satinfoData.nbdfreq = tArr[0];
                            satinfoData.nbdbandwidth = tArr[1];
                            satinfoData.rxpolarity = Integer.parseInt(tArr[2]);
                            satinfoData.txpolarity = Integer.parseInt(tArr[3]);
                            satinfoData.trackingtype = Integer.parseInt(tArr[4]);
                        }
                    } else if (j == 3) {
                        if (tArr.length == 2) {
                            // Integer division truncates toward zero: "250" gives "2" and "-250"
                            // gives "-2".
                            satinfoData.skewoffset = String.format("%d", (int) Integer.parseInt(tArr[0]) / 100);
                            satinfoData.kurxlowlocal = tArr[1];
                            // The second token fills both kurxlowlocal and local.
                            satinfoData.local = tArr[1];
                        }
                    }
                }
            }
        }
        return satinfoData;
    } // eo readSatInfo
}
