package com.talvavio.util;

import android.text.Editable;

import java.util.regex.Pattern;

/**
 * Lenient converters for text fields. Each parse* method accepts an Editable by delegating its
 * string form.
 */
public class AUnitParser {
    public static boolean parseBoolean(Object arg){
        boolean result = false;
        if(arg instanceof String){
            // Only the first char decides: y, t or 1-9 mean true. An empty string throws, and
            // objects that are neither String nor Integer give false.
            switch(((String) arg).charAt(0)){
                case 'y':
                case 'Y':
                case 't':
                case 'T':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    result = true;
                    break;
                default:
                    result = false;
            }
        }
        else if(arg instanceof Integer){
            if(((Integer) arg).intValue() > 0)
                result = true;
            else
                result = false;
        }

        return result;
    }

    public static float parseFloat(Editable arg){
        return parseFloat(arg.toString());
    }
    public static float parseFloat(String text){
        if(text.contains("˚"))
            text = text.replace("˚", "");	//˚(x02da)
        // "", "." and a lone degree sign give 0. Bad text still throws from Float.parseFloat.
        if(text == null || text.length() == 0 || text.equals("."))
            return 0;

        return text.startsWith("-")? Float.parseFloat(text.substring(1)) * -1 : Float.parseFloat(text);
    }

    public static int parseInt(Editable arg){
        return parseInt(arg.toString());
    }
    public static int parseInt(String str) {
        int intern = 0;
        if(str != null){
            str = str.trim();

            if(str.length() == 0){

            }else if(str.contains(".")){
                // Any dot means float parsing with truncation, so "3.9" gives 3.
                intern = (int)parseFloat(str);
            }
            else if(str.startsWith("0x") || (Pattern.matches("[\\da-fA-F]*", str) && !Pattern.matches("\\d*", str))){
                intern = (int) Long.parseLong(str.startsWith("0x") ? str.substring(2) : str, 16);
            }else if(str.startsWith("-")){
                if(str.length() != 1)
                    intern= parseInt(str.substring(1))* -1;
            }
            else{
                intern = Integer.parseInt(str);
            }
        }
        return intern;
    }
}
