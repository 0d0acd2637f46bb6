/*
 * Static string helpers used for ad data: percent-hex encoding, lenient integer parsing, URL
 * encoding that keeps ':' and '/', a numeric check, prefix cutting, whitespace removal and taking
 * the file name from a URL.
 */
package com.jalvatro.base.utils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecoderTools {

	/**字符串转换成Hex*/
	public static String chineseToHexString(String str) {
		if (str != null && str.length() > 0) {
			byte[] bytes = str.getBytes();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// (b + 256) % 256 maps a signed byte to 0-255 without a leading zero; "AB" gives
				// "41 42 ", then "41%42%", and the method returns "%41%42".
				sb.append(Integer.toHexString((bytes[i] + 256) % 256) + " ");
			}
			String tempSb = sb.toString().replace(" ", "%");
			return "%" + tempSb.substring(0, tempSb.lastIndexOf("%"));
		}
		return "";
	}
	/**获取数字*/
	public static int getNumber(String points){
		int number = 0;
		try{
			// Any parse failure, including null or "12a", leaves the result 0.
			number = Integer.parseInt(points);
		}catch(Exception e){}
		return number;
	}
	/**Url转码*/
	public static String toUrlEncode(String getString) throws Exception {
		String urlEncodeString = null;
		try {
			urlEncodeString = URLEncoder.encode(getString, "UTF-8")
					.replaceAll("%3A", ":").replaceAll("%2F", "/");
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("'" + getString
					+ "' Encode failed! This is a invail string."
					+ "Please check again!");
		}
		return urlEncodeString;
	}
	/**判断是否为数字*/
	public static boolean isNumber(String num){
		 try {
		  // Accepts "0", "12", "1.25" and "00.5", but not "01" or "1."; one leading sign is
		  // stripped first. Empty or null input throws inside the try and yields false.
		  String regex = "^[1-9][0-9]*\\.[0-9]+$|^[1-9][0-9]*$|^0+\\.[0-9]+$|^0$";
		  return (num.charAt(0) == '-' | num.charAt(0) == '+') ? num.substring(1).matches(regex) : num.matches(regex);
		 }
		 catch(Exception e) {
		  e.printStackTrace();
		  return false;
		 }
	}
	/**截取指定长度的前缀*/
	public static String getPrefixByNumber(String str,int length){
		try{
			String s = str;
			// If str is null, the exception is caught and null is returned; a negative length also
			// throws here and returns str unchanged.
			if(str.length()>length){
				s = str.substring(0,length);
			}
			return s;
		}catch(Exception e){
			e.printStackTrace();
			return str;
		}
	}
	/**去掉字符串中的空白字符*/
	public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            // "\\s*" alone already covers tabs, CR and LF, so every whitespace run is removed;
            // null input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
	
	/***
	 * 从url中解析图片名字
	 * 
	 * @param url
	 *            图片的url路径
	 * @return 图片的名字
	 */
	public static String getPicNameFromUrl(String url) {
		// With no '/' the index is -1 + 1 = 0, so the whole string is returned.
		return url.substring(url.lastIndexOf("/") + 1);
	}
}
