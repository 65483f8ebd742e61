/*
 * Static string helpers with no shared state. They cover hex encoding and decoding of characters
 * in four-digit groups, packing characters into an integer and back, a short string built from the
 * clock, and a one-character checksum. The rest check or parse numbers leniently. Several of the
 * numeric checks print the stack trace of a failed parse and return false rather than throwing.
 */
package com.talvavio.util;

import java.nio.charset.Charset;

public class AString {


    /**
     * String 값이 empty 인지 체크
     * */
    public static boolean isEmpty(String str){
        // Whitespace-only strings count as empty, as does null.
        return ((str == null) || (str.trim().length() == 0));
    }


    /**
     * 16진수의 값으로 반환
     * */
    public static String toHex(String _string){
    	String _result = null;
    	
    	for(int i=0; i<_string.length(); i++)
        {
        	if(_result != null){
        		_result += String.format("%04X", (int)_string.charAt(i));
        	} else {
        		_result = String.format("%04X", (int)_string.charAt(i));	
        	}
        }
    	
    	return _result;
    }
    
    /**
     * 16진수의 값을 String 값으로 반환
     * */
    public static String fromHex(String _string){
    	String _result = null;
    	
    	for(int i=0; i<_string.length(); i+=4)
        {
        	if(_result != null){
        		_result += String.format("%c", (char)Integer.parseInt(_string.substring(i, i+4), 16));
        	} else {
        		_result = String.format("%c", (char)Integer.parseInt(_string.substring(i, i+4), 16));	
        	}
        }
    	
    	return _result;
    }
    
    /**
     * Takes the decimal clock value, drops its first digit and reads the rest as two-digit
     * numbers. It needs an even number of remaining digits.
     */
    public static String random(){
    	String _result = null;
    	long current = System.currentTimeMillis();

    	String _time = String.valueOf(current);
    	_time = _time.substring(1);
    	
    	for(int i=0; i<_time.length(); i+=2){
    		int _num = Integer.parseInt(_time.substring(i, i+2));
    		
    		// Pairs that fall in a letter code range stay letters, e.g. 72 gives 'H'. Others
    		// become the digit of their last place, e.g. 43 gives '3'.
    		if((_num < 65 || _num > 90) && (_num < 97 || _num > 122)){
    			_num = (_num % 10) + 48;
    		}
    		
    		if(_result != null){
        		// Prepending builds the result in reverse pair order.
        		_result = String.format("%c", _num)+_result;
        	} else {
        		_result = String.format("%c", _num);
        	}
    	}

    	return _result;
    }

    /**
     * Long value to String
     * */
    public static String long2str(long value) {
    	char[] ch = new char[4];
        String str = "";

        // The masked value is never negative, so each char is just that byte.
        ch[0] = (char)((value & 0xFF) < 0 ? 0: (value & 0xFF));
        ch[1] = (char)(((value >> 8) & 0xFF) < 0 ? 0: ((value >> 8) & 0xFF));
        ch[2] = (char)(((value >> 16) & 0xFF) < 0 ? 0: ((value >> 16) & 0xFF));
        ch[3] = (char)(((value >> 24) & 0xFF) < 0 ? 0: ((value >> 24) & 0xFF));

        for(int i = 0; i < msConstNumAES; i++)
        {
            // The byte cast stops output at the first zero byte, or at any byte of 0x80 or more,
            // which turns negative.
            if((byte)ch[i] <= 0 ) break;

            str = String.format("%s%c", str, ch[i]);
        }

        return str;
    }

    private static final int msConstNumAES = 4;

    /**
     * String to Long value
     * */
    public static long str2long(String str) {
    	// Re-decodes the platform-default bytes as UTF-8 before splitting into chars.
    	String str1 = new String(str.getBytes(), Charset.forName("UTF-8"));
    	char[] ch = str1.toCharArray();

        long result = 0;
        int count;

        count = ch.length - 1;
        // This is the number of four-char groups, rounded up. An empty string still gives 1 group,
        // and the guards below leave the result 0.
        count = count / msConstNumAES + 1;

        for(int i = 0;i < count; i++)
        {
            // Reset per group, so only the last group of four chars survives. "AB" gives 65 + 66 *
            // 256 = 16961.
            result = 0;
            //1/(+)
            if(i * msConstNumAES < ch.length)
                result = ch[i * msConstNumAES];

            //2/(+)
            if(i * msConstNumAES + 1 < ch.length)
                result += ch[i * msConstNumAES + 1] << 8;

            //3/(+)
            if(i * msConstNumAES + 2 < ch.length)
                result += ch[i * msConstNumAES + 2] << 16;

            //4/(+)
            if(i * msConstNumAES + 3 < ch.length)
                result += ch[i * msConstNumAES + 3] << 24;
        }
        
        return result;
    }

    public static String checkSum(String str) {
    	int sum = 0;
    	byte[] tmpStr = str.getBytes();
    	
    	for(int i=0; i<str.length(); i++){
    		// A running value kept in 0..94 when the bytes are printable ASCII. "AB" gives
    		// (65-32)%95 = 33, then (66+33-32)%95 = 67.
    		sum = ((tmpStr[i] + sum - 32) % 95);
    	}
        
        // Shifting back by 32 gives a printable char, 99 ('c') for "AB".
        sum = (byte) (sum + 32);
        
        return String.format("%c", sum);
    }

    /**
     * 16진수 string 값을 10진수 String 값으로 변환
     * @param hex
     * @return 10진수 string 값, 16진수가 아닌 문자가 있으면 null
     */
    public static String hexToIntString(String hex) {
    	String s = null;
    	
        int iRetValue = 0;

        char[] pHexString = hex.toCharArray();
        int iHexstrLen = pHexString.length;

        if( iHexstrLen==0)
            return s;

        int iIndex = 0;

        // A leading "0" or "0x"/"0X" is skipped, so "0x1F" yields "31".
        if( iHexstrLen>=2 )
        {
            if (pHexString[iIndex] == '0')
            {
                iIndex++;

                if( pHexString[iIndex]=='x' || pHexString[iIndex] =='X' )
                    iIndex++;
            }
        }

        for( ; iIndex<iHexstrLen; iIndex++ )
        {
            //10진수 자리로 변환하고
            int iOneHex = pHexString[iIndex];

            int iDigit;

            //16진수까지증가.
            if (iOneHex >= '0' && iOneHex <= '9')
                iDigit = (iOneHex - '0');
            else if (iOneHex >= 'a' && iOneHex <= 'f')
                iDigit = (iOneHex - 'a' + 10);
            else if (iOneHex >= 'A' && iOneHex <= 'F')
                iDigit = (iOneHex - 'A' + 10);
            else
                return s;

            // More than eight digits wrap past the int range.
            iRetValue = iRetValue * 16 + iDigit;
        }
        
        s = String.format("%d",  iRetValue);

        return s;
    }

    /**
     * String to Integer // not float string
     * */
    public static int converToInt(String str) {
    	int result = 0;
    	// isNumber rejects '-', so negative input gives 0. Digit strings beyond the int range
    	// still make valueOf throw.
    	if (AString.isEmpty(str) || AString.isNumber(str) == false)
			return 0;

		result = Integer.valueOf(str);
		
		return result;
    }

    
    /**
     * Text가 숫자 인지 확인
     */
    public static boolean isNumber(String text) {
        int len = text.length();

        for(int i = 0; i < len; i++) {
            int num = text.charAt(i) - '0';

            if(!(num >= 0 && num <= 9)) {
            	ALog.vm(text);
                return false;
            }
        }

        return true;
    }
    
	public static boolean isMinusNumber(String str){
    	boolean result = false;
    	
    	// One leading minus is stripped. An empty remainder, as for "" or "-", counts as valid.
    	if(str.startsWith("-")){
			str = str.substring(1, str.length());
		}
    	
		if(str.length() > 0){
			try{
				Integer.parseInt(str);
				result = true;
			}
			catch(NumberFormatException nfe){
				nfe.printStackTrace();
			}
		}
		else
			result = true;
    	
    	return result;
    }

    public static boolean isFloat(String str){
    	str = str.replace("˚", "");	//˚(x02da) 특수문자 제거
    	boolean result = false;
    	// Any leading minus makes this false without parsing.
    	if(str.startsWith("-") == false){
    		try{
        		Float.parseFloat(str);
        		result = true;
        	}
        	catch(NumberFormatException nfe){
        		nfe.printStackTrace();
    		}
    	}
    	return result;
    }
    public static boolean isMinusFloat(String str){
    	str = str.replace("˚", "");	//˚(x02da) 특수문자 제거
    	boolean result = false;
    	
		if(str.startsWith("-")){
			str = str.substring(1, str.length());
		}
		
		if(str.length() > 0){
				try{
					Float.parseFloat(str);
				result = true;
			}
			catch(NumberFormatException nfe){
				nfe.printStackTrace();
			}
		}
		else
			result = true;
    	
    	return result;
    }
    
    /**
     * Returns -1 for empty or unparseable text, and 0 for "-" alone. For example "-12.5˚" gives
     * -12.5.
     */
    public static float parseFloat(String text){
    	text = text.replace("˚", "");	//˚(x02da)
    	if(text == null || text.length() == 0)
			return -1;
		
		float result = -1;
		boolean minusFlag = false;
		
		if(text.startsWith("-")){
			minusFlag = true;
			text = text.substring(1, text.length());
		}
		
		if(text.length() > 0){
			try{
				result = new Float(text);;
				if(minusFlag)
					result  = -result ;
			}
			catch(NumberFormatException nfe){
				nfe.printStackTrace();
			}
		}
		else
			result = 0;
		
		return result;
    }
    
    public static float degreeToRadians(float val) {
        return (float) (Math.PI * val / 180.0);
    }
}
