/*
 * Static, stateless string helpers: number padding, image-extension and filename checks, URL
 * encoding, conversion between "HH:mm:ss" text and second or minute counts, comma lists of
 * integers, fastjson conversion of YearInfo lists and UserCenterEntity records, array joining and
 * reading a stream into text. Several work in pairs. list2SpfsString writes the comma form that
 * string2List(s, ",") reads back, and each JSON writer has a matching parser. The join overloads
 * chain from varargs to a whole array and then to an index range.
 */
package com.taldero.common.util;

import com.alibaba.fastjson.JSON;
import com.taldero.common.login.bean.UserCenterEntity;
import com.taldero.common.login.bean.YearInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * 字符拼接
 * 
 * 
 */
public class StringUtil {
	public static final String EMPTY = "";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Any value below 10 gets a leading zero, so 7 gives "07"; 10 and above come back as plain
	 * digits.
	 */
	public static String addZreoIfLessThanTen(int num) {
		if (num < 10) {
			return "0" + num;
		}
		return num + "";
	}

	/**
	 * @param day
	 * @return if (day <= 0) day = 0;
	 */
	public static int getCloseDay(String day) {
		// Throws NumberFormatException for null or non-numeric text; any negative value is clamped
		// to 0.
		int closeDay = Integer.parseInt(day);
		if (closeDay <= 0) {
			closeDay = 0;
		}
		return closeDay;
	}

	/**
	 * 判断url指向的文件是否图片格式
	 * 
	 * @param url
	 * @return 是图片 true，非图片 false
	 */
	public static boolean isImage(String url) {
		boolean result = false;
		if (!isEmpty(url)) {
			// Only the text after the last dot is checked, lower-cased, so "a/b.JPG" matches but
			// "a.jpg?x=1" yields "jpg?x=1" and does not.
			int typeIndex = url.lastIndexOf(".");
			if (typeIndex != -1) {
				String type = url.substring(typeIndex + 1).toLowerCase();
				if (!isEmpty(type)
						&& (("gif".equals(type)) || ("jpg".equals(type))
								|| ("png".equals(type)) || ("bmp".equals(type)))) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 判断是否是整型
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isInteger(String str) {
		// Checks shape only: an optional sign and then digits, so "+12" matches while "", "1.0"
		// and " 1" do not.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
		return pattern.matcher(str).matches();
	}

	/**
	 * Extract the filename from a given url.
	 * 
	 * @param url
	 * @return The part after the last '/', the url itself if it has none, or null if the url is null.
	 */
	public static String getFilename(String url) {
		String filename = url;
		if (url == null) {
			return null;
		}
		int index = url.lastIndexOf("/");
		if (index != -1) {
			filename = url.substring(index + 1);
		}
		return filename;
	}

	/**
	 * @param input
	 * @return
	 */
	public static String trimAllWhitespace(String input) {
		String result = "";
		if (input != null && !"".equals(input)) {
			// Only the space character is removed; tabs and newlines stay. Null or empty input
			// gives "".
			result = input.replace(" ", "");
		}
		return result;
	}

	/**
	 * 如果url中的值包含非ISO-8859-1字符，那么对它进行UTF-8编码
	 * 
	 * @param url
	 * @return
	 */
	public static String utf8Encode(String url) {
		String result = url;
		if (!isEmpty(url)) {
			// getBytes uses the platform default charset, so the lengths differ only when some
			// character needs more than one byte. In that case the whole string is encoded,
			// including '/', ':' and '?'.
			if (url.getBytes().length != url.length()) {
				try {
					result = URLEncoder.encode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(
							"UnsupportedEncodingException occurred. ", e);
				}
			}
		}
		return result;
	}

	/**
	 * List<BasicNameValuePair> 的参赛打印
	 * 
	 * @param formparams
	 * @return
	 */
	public static String printParams(List<BasicNameValuePair> formparams) {
		StringBuffer sbBuffer = new StringBuffer();
		// Builds a query string with "?" before the first pair and "&" before the rest, so [a=1,
		// b=2] gives "?a=1&b=2". Names and values are not encoded, and an empty list gives "".
		for (int i = 0; i < formparams.size(); i++) {
			if (i == 0) {
				sbBuffer.append("?" + formparams.get(i).getName() + "="
						+ formparams.get(i).getValue());
			} else {
				sbBuffer.append("&" + formparams.get(i).getName() + "="
						+ formparams.get(i).getValue());
			}
		}
		return sbBuffer.toString();
	}

	// 15:25:00
	public static int getSecondByString(String timeString) {
		int elapseTime = 0;
		if (!isEmpty(timeString)) {
			// Needs three colon-separated numbers, otherwise split or parseInt throws; "15:25:00"
			// gives 15*3600 + 25*60 + 0 = 55500.
			String[] times = timeString.split(":");
			int hour = Integer.parseInt(times[0]);
			int minute = Integer.parseInt(times[1]);
			int second = Integer.parseInt(times[2]);
			elapseTime = hour * 3600 + minute * 60 + second;
		}
		return elapseTime;
	}

	public static int getMinuteByString(String timeString) {
		int elapseTime = 0;
		if (!isEmpty(timeString)) {
			// Only hours and minutes count toward the result, so "15:25:59" gives 15*60 + 25 =
			// 925. The third part must still parse as a number.
			String[] times = timeString.split(":");
			int hour = Integer.parseInt(times[0]);
			int minute = Integer.parseInt(times[1]);
			int second = Integer.parseInt(times[2]);
			elapseTime = hour * 60 + minute;
		}
		return elapseTime;
	}

	public static String getStringByTime(long seconds) {
		// Hours do not wrap at 24. For example, 90061 seconds gives 25 hours, (90061 - 90000) / 60
		// = 1 minute and 1 second, so "25:01:01".
		int hours = (int) (seconds / 60 / 60);
		int minutes = (int) ((seconds - hours * 3600) / 60);
		int secs = (int) (seconds % 60);
		String hoursStr = hours >= 10 ? hours + "" : "0" + hours;
		String minutesStr = minutes >= 10 ? minutes + "" : "0" + minutes;
		String secsStr = secs >= 10 ? secs + "" : "0" + secs;
		return hoursStr + ":" + minutesStr + ":" + secsStr;
	}

	/**
	 * 将list转化为json字串,在将它以key-value的形式保存起来
	 * @param list
	 * @return
	 */
	public static String list2JsonString(List<YearInfo> list) {
		return JSON.toJSONString(list);
	}

	public static List<YearInfo> string2List(String s) {
		// Null or empty input gives null, not an empty list.
		return isEmpty(s) ? null : JSON.parseArray(s, YearInfo.class);
	}

	public static List<Integer> string2List(String spfs, String spf) {
		List<Integer> lists = new ArrayList<Integer>();
		if (!isEmpty(spfs)) {
			// spf is a regex for String.split, so "." or "|" need escaping. "1,2,3" with "," gives
			// [1, 2, 3], and any non-numeric piece throws NumberFormatException.
			String[] indexs = spfs.split(spf);
			for (int i = 0; i < indexs.length; i++) {
				lists.add(Integer.parseInt(indexs[i]));
			}
		}
		return lists;
	}

	public static String list2SpfsString(List<Integer> datas) {
		StringBuffer sbBuffer = new StringBuffer();
		// A comma follows every element except the last, so [1, 2, 3] gives "1,2,3"; an empty list
		// gives "".
		for (int i = 0; i < datas.size(); i++) {
			if (i == datas.size() - 1) {
				sbBuffer.append(datas.get(i));
			} else {
				sbBuffer.append(String.valueOf(datas.get(i)) + ",");
			}
		}
		return sbBuffer.toString();
	}

	public static int getYearInfoByList(int year, List<YearInfo> yearInfos) {
		// Returns the index of the first entry with the given year, or -1.
		for (int i = 0; i < yearInfos.size(); i++) {
			if (yearInfos.get(i).getYear() == year) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 将UserCenterInfo转化为json的字符串
	 * @param userCenterInfo
	 * @return
	 */
	public static String userCenterInfo2JsonString(UserCenterEntity userCenterInfo) {
		// Null becomes "", which jsonString2UserCenterInfo turns back into null.
		return userCenterInfo == null ? "" : JSON.toJSONString(userCenterInfo);
	}

	public static UserCenterEntity jsonString2UserCenterInfo(
			String userCenterInfoString) {
		return isEmpty(userCenterInfoString) ? null : JSON.parseObject(
				userCenterInfoString, UserCenterEntity.class);
	}

	public static int getIndexFromList(YearInfo currentYearInfo, List<String> years) {
		if(currentYearInfo!=null&&years!=null){
		for (int i = 0; i < years.size(); i++) {
			// Each entry must parse as an int, otherwise NumberFormatException is thrown. The
			// first match wins, and a null argument gives -1.
			if (Integer.parseInt(years.get(i)) == currentYearInfo
					.getYear()) {
				return i;
			}
		}
		return -1;
		}
		return -1;
	}

	/**
	 * join. <blockquote>
	 * 
	 * <pre>
	 * StringUtils.join(["a","b","c"]) = "abc"
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 * 
	 * @param elements
	 *            he values to join together, may be null
	 * @return the joined String, {@code null} if null array input
	 */
	public static <T> String join(T... elements) {
		// Passes the varargs array on with a null separator, which the range overload replaces
		// with "".
		return join(elements, null);
	}

	public static String join(final Object[] array, final String separator) {
		if (array == null) {
			return null;
		}

		return join(array, separator, 0, array.length);
	}

	public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = EMPTY;
        }

        // endIndex - startIndex > 0:   Len = NofStrings *(len(firstString) + len(separator))
        //           (Assuming that all Strings are roughly equally long)
        final int noOfItems = (endIndex - startIndex);
        if (noOfItems <= 0) {
            return EMPTY;
        }

        // The capacity assumes about 16 characters per item; it only presizes the builder, which
        // grows as needed.
        final StringBuilder buf = new StringBuilder(noOfItems * 16);

        // A separator goes before every item except the first, and null items add nothing but keep
        // their separator, so {"a", null, "c"} with "," gives "a,,c". An endIndex past the array
        // length throws ArrayIndexOutOfBoundsException.
        for (int i = startIndex; i < endIndex; i++) {
            if (i > startIndex) {
                buf.append(separator);
            }
            if (array[i] != null) {
                buf.append(array[i]);
            }
        }
       
        return buf.toString();
    }

	public static String readStream(InputStream is) {
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			int i;
			// Copies one byte at a time until end of stream; bo.toString() then decodes the bytes
			// with the platform default charset.
			while ((i = is.read()) != -1) {
				bo.write(i);
			}
			return bo.toString();
		} catch (IOException e) {
			LogUtils.exception(e);
		} finally {
			try {
				if (bo != null) {
					bo.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				LogUtils.exception(e);
			}
		}
		// Reached only after an IOException has been logged. The finally block also closes the
		// stream passed in, so callers cannot read from it afterwards.
		return "";
	}

}
