/*
 * Converts between camel-case Java names and upper-case underscore database names, in both
 * directions.
 */
package org.lorvalix.next.dao;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 名称转换工具方法所.
 * 
 */
public class NameUtil
{
    /**
     * Inserts "_" before each run of capitals, with i shifting the positions for earlier inserts.
     * A leading capital inserts nothing but still counts, so the -1 compensates. Trace: "userName"
     * gives "user_Name" and then "USER_NAME"; "UserName" also gives "USER_NAME"; "userID" gives
     * "USER_ID".
     */
    public static  String javaNameToDBName(String javaName){
        StringBuffer tt = new StringBuffer(javaName);
        Pattern p = Pattern.compile("[A-Z]+"); 
        Matcher m = p.matcher(javaName);
        
        boolean firstCap = false;  
        int i = 0;
        while(m.find()){
            int first = m.start();
            if(first ==0  && !firstCap) {
                firstCap = true;
            }
            if(firstCap && first != 0){
                tt.insert(first + i - 1, "_");
            } else if(!firstCap) {
                tt.insert(first + i, "_");
            }
            i++;
        }
        return tt.toString().toUpperCase();
    }    
    
    /**
     * Needs at least one character; dbNameToJavaName passes only non-empty tokens, because
     * StringTokenizer skips empty ones.
     */
    public static String firstLetterCaps(String data){    
        String firstLetter = data.substring(0,1).toUpperCase();    
        String restLetters = data.substring(1).toLowerCase();    
        return firstLetter + restLetters;    
    }    
    
    /**
     * The first token is lower-cased and later tokens are capitalised: "USER_NAME" gives
     * "userName", and "A__B" gives "aB".
     */
    public static  String dbNameToJavaName(String schemaName){
        StringBuffer name = new StringBuffer();
        int i = 0;
        StringTokenizer tok = new StringTokenizer(schemaName, String.valueOf('_')); 
        while (tok.hasMoreTokens()) {
            String namePart = (String) tok.nextElement();
            if (i != 0) {
                namePart = firstLetterCaps(namePart);
            } else {
                namePart = namePart.toLowerCase();
            }
            name.append(namePart);
            i++;
        }            
        return name.toString();            
    }    
}
