/*
 * Static helpers with no shared state: reading the SDK level, formatting thousandths as decimal
 * text, padding and splitting strings, converting between hex text and bytes, and turning second
 * counts into clock strings. secToTime and secToTime1 pad each field through unitFormat and both
 * stop at 99:59:59.
 */
package com.dorbero.mc3000.tools;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Tools {

	public static int getAndroidSDKVersion()
	{
		int version = 0;
		try
		{
			// Build.VERSION.SDK is a string; if it does not parse, the method returns 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e)
		{
			e.printStackTrace();

		}
		return version;
	}
	/**
	 * Divides by 1000 and always keeps two decimals, so 1500 gives "1.50".
	 */
	public static String func(double d){
		 return new DecimalFormat("0.00").format(d/1000);
	}
	
	/**
	 * Appends '0' until the string is 38 characters long. Strings already 38 or longer come back
	 * unchanged.
	 */
	public static String thrity_eightNum(String num){
		int size = num.length();
		for(int i=size;i<38;++i){
			num +="0";
		}
		return num;
	}
	/**
	 * Clears the label only when v is GONE; a visible or INVISIBLE view leaves the text alone.
	 */
	public static void gone(View v,TextView l){
		if(v.getVisibility()==View.GONE){
			l.setText("");
		}
	}
	/**
	 * Splits only a four-character string, so "1234" gives {"12","34"}. Any other length returns
	 * null.
	 */
	public static String[] cutNum(String str){
		if(str.length()==4){
			String a1 = str.substring(0, 2);
			String a2 = str.substring(2);
			return new String[]{a1,a2};
		}
		return null;
	}
	/**
     * String转换为byte
     * @param strByte
     * @return
     */
    public static byte[] stringToBytes(String strByte) {
           // Each pair of characters becomes one byte. With an odd length, the loop bound skips
           // the last character.
           byte[] data = new byte[strByte.toUpperCase().length() / 2];
           for (int i = 0; i < strByte.toUpperCase().length() - 1; i += 2) {
                  String str = strByte.toUpperCase().substring(i, i + 2);
                  int num = 0;
                  for (int j = 0; j < 2; j++) {
                         char a = str.charAt(j);
                         // The first character of a pair adds 16 times its digit value, the second
                         // adds the value itself, so "A5" gives 160 + 5 = 165. Characters outside
                         // 0-9 and A-F add nothing.
                         switch (a) {
                                case '0':
                                       continue;
                                case '1':
                                       if (j == 0)
                                             num += 16;
                                       else
                                             num += 1;
                                       continue;
                                case '2':
                                       if (j == 0)
                                             num += 32;
                                       else
                                             num += 2;
                                       continue;
                                case '3':
                                       if (j == 0)
                                             num += 48;
                                       else
                                             num += 3;
                                       continue;
                                case '4':
                                       if (j == 0)
                                             num += 64;
                                       else
                                             num += 4;
                                       continue;
                                case '5':
                                       if (j == 0)
                                             num += 80;
                                       else
                                             num += 5;
                                       continue;
                                case '6':
                                       if (j == 0)
                                             num += 96;
                                       else
                                             num += 6;
                                       continue;
                                case '7':
                                       if (j == 0)
                                             num += 112;
                                       else
                                             num += 7;
                                       continue;
                                case '8':
                                       if (j == 0)
                                             num += 128;
                                       else
                                             num += 8;
                                       continue;
                                case '9':
                                       if (j == 0)
                                             num += 144;
                                       else
                                             num += 9;
                                       continue;
                                case 'A':
                                       if (j == 0)
                                             num += 160;
                                       else
                                             num += 10;
                                       continue;
                                case 'B':
                                       if (j == 0)
                                             num += 176;
                                       else
                                             num += 11;
                                       continue;
                                case 'C':
                                       if (j == 0)
                                             num += 192;
                                       else
                                             num += 12;
                                       continue;
                                case 'D':
                                       if (j == 0)
                                             num += 208;
                                       else
                                             num += 13;
                                       continue;
                                case 'E':
                                       if (j == 0)
                                             num += 224;
                                       else
                                             num += 14;
                                       continue;
                                case 'F':
                                       if (j == 0)
                                             num += 240;
                                       else
                                             num += 15;
                                       break;
                         }
                  }
                  // Sums of 128 to 255 become negative bytes; 165 is stored as -91.
                  data[i / 2] = (byte) num;
           }
           return data;
    }
	 /**
     * 字节数组转换为十六进制字符串
     * @param arrB
     * @return
     */
    public static String Bytes2HexString(byte[] arrB) {
        int len = arrB.length;
        byte[] aa="0123456789ABCDEF".getBytes();
        byte[] bb=new byte[len*2];
        for(int i = 0;i<len;i++){
            // The shift keeps the sign of negative bytes, and the 0x0f mask removes it, so the
            // byte -91 (0xA5) gives "A5".
            bb[i*2]=aa[(arrB[i]>>4)&0x0f];
            bb[i*2+1]=aa[(arrB[i])&0x0f];
        }
        return new String(bb);
    }
	/**
	 * 秒换算成时间
	 * 
	 * @param second
	 * @return
	 */
	public static String secToTime(int second) {
		// Under an hour the result is MM:SS, so 125 gives "02:05". From 3600 up it is HH:MM:SS, so
		// 3725 gives time 62, hour 1, minutes 2 and seconds 3725 - 3600 - 120 = 5, which is
		// "01:02:05".
		if (second <= 0) {
			return "00:00";
		}
		String strMinute = null;
		String strHour = null;
		String strSecond = null;
		int time = second / 60;
		if (time < 60) {
			strMinute = unitFormat(time);
			strSecond = unitFormat(second % 60);
			return strMinute + ":" + strSecond;
		} else {
			int hour = time / 60;
			// An hour count above 99 means 360000 seconds or more; such values are shown as the
			// cap.
			if(hour>99)return "99:59:59";
			strHour = unitFormat(hour);
			time = time % 60;
			strMinute = unitFormat(time);
			strSecond = unitFormat(second - (hour * 3600) - (time * 60));
			return strHour + ":" + strMinute + ":" + strSecond;
		}

	}
	/**
	 * Same arithmetic as secToTime but always HH:MM:SS, so 125 gives "00:02:05".
	 */
	public static String secToTime1(int second) {
		if (second <= 0) {
			return "00:00:00";
		}
		String strMinute = null;
		String strHour = null;
		String strSecond = null;
		int time = second / 60;
		
			int hour = time / 60;
			if(hour>99)return "99:59:59";
			strHour = unitFormat(hour);
			time = time % 60;
			strMinute = unitFormat(time);
			strSecond = unitFormat(second - (hour * 3600) - (time * 60));
			return strHour + ":" + strMinute + ":" + strSecond;
	}
	public static String unitFormat(int i) {
		String retStr = null;
		// Only 0 to 9 get a leading zero; negative numbers are returned as is, so -5 stays "-5".
		if (i >= 0 && i < 10) {
			retStr = "0" + Integer.toString(i);
		} else {
			retStr = "" + i;
		}
		return retStr;
	}
	public static String bytesToHexString(byte[] array) {
        String sum="";
        for (int i = 0; i < array.length; i++) {
            // OR-ing with 0x100 forces three hex digits, so substring(1, 3) always yields two. For
            // 0x0A, 0x10A gives "10A" and then "0A".
            sum+=Integer.toHexString(array[i] & 0xff | 0x100).toUpperCase().substring(1, 3);
        }
        return sum;
    }
	/**
	 * 电压字符串转换
	 *@param voltage
	 *@return
	 */
public static String voltageFormat(float voltage){
	try {
		// '#.###' keeps up to three decimals and drops trailing zeros, so 3650 gives "3.65" and
		// 4200 gives "4.2".
		DecimalFormat df  = new DecimalFormat("#.###"); 
		DecimalFormatSymbols symbol = new DecimalFormatSymbols();
		// Sets '.' as the decimal separator whatever the device locale is.
		symbol.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(symbol);
		return df.format(voltage/1000);
	} catch (Exception e) {
		return "";
	}
}
}
