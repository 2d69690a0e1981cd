/*
 * Static helpers for display formatting and raw byte handling. Phone numbers, counts, packed
 * integer dates (yyyymmdd) and packed times (hhmm) become display strings, and getToday produces
 * the same yyyymmdd form that formatDate and formatDateTime expect. The byte helpers read and
 * write little-endian ints, shorts and longs. The writers take a one-element int array as a cursor
 * and advance it, while the readers take a plain offset and leave advancing to the caller. Parsing
 * and device lookups swallow exceptions and return 0 or an empty string.
 */
package com.quaneria.companyuser.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

public class TsUtil {
    /**
     * Groups digits by the default locale's rules, e.g. 1234567 gives "1,234,567" where a comma is
     * the grouping separator.
     */
    public static String formatNumber(int value) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(3);
        return format.format(value);
    }

    /**
     * Dashes and spaces are stripped before the length picks the layout; null input, 4 or fewer
     * digits, or 13 or more digits give an empty string.
     */
    public static String formatPhoneNumber(final String strPhone) {
        if (strPhone == null)
            return "";

        String strData = strPhone.replace("-", "");
        strData = strData.replace(" ", "");

        int nPhoneSize = strData.length();
        String strResult;

        // Example traces: "01012345678" builds the prefix "010-12345678", and dropping its last
        // four characters before appending "-5678" yields "010-1234-5678"; "0212345678" becomes
        // "02-1234-5678".
        if (nPhoneSize >= 9 && nPhoneSize < 13) {//일반전화 + 휴대전화
            String strPrefix;
            if (strData.substring(0, 2).equalsIgnoreCase("02"))
                strPrefix = strData.substring(0, 2) + "-" + strData.substring(2, nPhoneSize);
            else if (strData.substring(0, 3).equalsIgnoreCase("050"))
                strPrefix = strData.substring(0, 4) + "-" + strData.substring(4, nPhoneSize);
            else
                strPrefix = strData.substring(0, 3) + "-" + strData.substring(3,
                        nPhoneSize == 10 ? 6 : 7) + strData.substring(nPhoneSize - 4, nPhoneSize);

            // strPrefix always ends with the last four digits, so cutting four characters and
            // appending "-" plus those digits inserts the final dash.
            strResult = strPrefix.substring(0, strPrefix.length() - 4) + "-" + strData.substring(nPhoneSize - 4, nPhoneSize);
        }else if (nPhoneSize <= 8 && nPhoneSize > 4) {//내선번호 + 짧은 번호
            // The last four digits follow a dash: "1234567" becomes "123-4567", 8 digits split 4-4
            // and "12345" becomes "1-2345".
            strResult = strData.substring(0, nPhoneSize - 4) + "-" + strData.substring(nPhoneSize - 4, nPhoneSize);
        }else
            return "";

        return strResult;
    }

    /**
     * Epoch seconds, truncated to int by the cast.
     */
    public static int currentTimeSeconds() {
        return (int)(System.currentTimeMillis()/1000);
    }

    /**
     * t packs hours and minutes as hhmm, so 930 prints "09:30"; on a formatting exception the raw
     * number is returned.
     */
    public static String formatTimeOfDay(int t) {
            try {
                return String.format(Locale.KOREA, "%02d:%02d", t / 100, t%100);
            } catch (Exception e) {
                return String.valueOf(t);
            }
    }

    /**
     * d packs yyyymmdd: the year is d/10000, the month d%10000/100 and the day d%100, so 12345678
     * prints "1234-56-78".
     */
    public static String formatDate(int d) {
        try {
            return String.format(Locale.KOREA, "%04d-%02d-%02d", d / 10000, d % 10000 / 100, d % 100);
        } catch (Exception e) {
            return String.valueOf(d);
        }
    }

    /**
     * Combines the formatDate and formatTimeOfDay layouts; on failure both raw numbers are joined
     * with a space.
     */
    public static String formatDateTime(int d, int t) {
        try {
            return String.format(Locale.KOREA, "%04d-%02d-%02d %02d:%02d", d / 10000, d % 10000 / 100, d % 100, t / 100, t % 100);
        } catch (Exception e) {
            return String.valueOf(d) + " " + String.valueOf(t);
        }
    }

    /**
     * Reads four bytes little-endian from nOffset_, masking each shifted byte so a negative byte's
     * sign extension cannot spill into other positions; {0x01, 0x02, 0x00, 0x00} gives 513. The
     * advanced offset is local and not returned.
     */
    public static int readInt(byte[] bytes_, int nOffset_) {
        int nRet = bytes_[nOffset_++] & 0x000000FF;
        nRet |= (bytes_[nOffset_++] << 8) & 0x0000FF00;
        nRet |= (bytes_[nOffset_++] << 16) & 0x00FF0000;
        nRet |= (bytes_[nOffset_++] << 24) & 0xFF000000;

        return nRet;
    }

    /**
     * Two bytes little-endian, then narrowed to short, so 0xFF 0xFF yields -1.
     */
    public static short readShort(byte bytes_[], int nOffset_) {
        int nRet = bytes_[nOffset_++] & 0x000000FF;
        nRet |= (bytes_[nOffset_++] << 8) & 0x0000FF00;
        return (short) nRet;
    }

    /**
     * Writes the low byte first and advances nPos_[0] by four, so successive writes append; the
     * buffer needs four free bytes at the cursor, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static void writeInt(byte buffer_[], int []nPos_, int val_) {
        buffer_[nPos_[0]++] = (byte) (val_ & 0x000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ & 0x0000FF00) >> 8);
        buffer_[nPos_[0]++] = (byte) ((val_ & 0x00FF0000) >> 16);
        buffer_[nPos_[0]++] = (byte) ((val_ & 0xFF000000) >> 24);
    }

    /**
     * Same little-endian, cursor-advancing scheme as writeInt, over eight bytes.
     */
    public static void writeLong(byte buffer_[], int nPos_[], long val_) {
        buffer_[nPos_[0]++] = (byte) (val_ & 0x00000000000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ >> 8) & 0x00000000000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ >> 16) & 0x00000000000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ >> 24) & 0x00000000000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ >> 32) & 0x00000000000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ >> 40) & 0x00000000000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ >> 48) & 0x00000000000000FF);
        buffer_[nPos_[0]++] = (byte) ((val_ >> 56) & 0x00000000000000FF);
    }

    public static long readLong(byte buffer_[], int nOffset_)
    {
        long val_ = 0;
        for(int i = 0; i < 8; i++)
        {
            // Masking to a long before shifting keeps a negative byte from setting high bits
            // through sign extension.
            val_ |= (0x00000000000000FFL & buffer_[nOffset_ + i]) << (8*i);
        }
        return val_;
    }

    public static String bytesToString(byte []bytes_, int nOffset_, int nLength_) {
        // Decodes with the platform default charset.
        return new String(bytes_, nOffset_, nLength_);
    }

    public static int getToday() {
        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH is zero-based, hence the +1; the result is yyyymmdd in the device's
        // default time zone.
        return cal.get(Calendar.YEAR)*10000 + (cal.get(Calendar.MONTH)+1)*100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNumber = "";
        try {
            // getLine1Number can throw, e.g. SecurityException without phone permission; any
            // exception leaves the empty string, and a null result also maps to empty.
            phoneNumber = telephonyManager.getLine1Number();
        } catch (Exception e) {
        }

        if (phoneNumber == null)
            return "";

        // Every occurrence of "+82" is replaced with "0".
        return phoneNumber.replace("+82", "0");
    }

    /**
     * Null and unparsable input both return 0, so callers cannot tell them apart from a real zero.
     */
    public static int parseIntSafely(String digits) {
        if (digits == null)
            return 0;
        int nRet = 0;
        try {
            nRet = Integer.parseInt(digits);
        } catch (Exception ignored) {}

        return nRet;
    }

	public static boolean isBlank(String s) {
        if (s == null)
            return true;

        // Whitespace-only strings count as blank because trim removes them.
        return s.length() == 0 || s.trim().length() == 0;
    }
}
