/*
 * Turns caption text into an LRCModel of timed sequences, taken from a string, an HTTP response
 * body or a local UTF-8 file. The offline loader rejoins the file's lines with \r\n, and the
 * online loader passes the body as received. Both hand the text to getLrcModel, which keeps lines
 * with at least three space-separated fields and converts their two time fields to milliseconds
 * with getRealTime. Both loaders print any exception and return null rather than throwing.
 */
package com.taldero.mobile.media.utils;

import com.taldero.mcp.api.jj.entitys.LRCModel;
import com.taldero.mcp.api.jj.entitys.LRCSequence;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CaptionUtil {

	private static String tag = "CaptionUtil";
	/**
	 * 将字幕字符串转换成 LRCModel
	 * @param strLRC 每行格式为 "开始时间 结束时间 文本"，行之间以 \r\n 分隔
	 * @return LRCModel，字符串为空时返回 null
	 */
	public static LRCModel getLrcModel(String strLRC){
		LRCModel lrcModel = null;		
		if(strLRC != null && !strLRC.equals("")){
			lrcModel = new LRCModel();
			List<LRCSequence> LRCSequences = new ArrayList<LRCSequence>();
			// Splits only on \r\n, so text with bare \n line endings stays one line and yields at
			// most one sequence.
			String[] LRCSequenceStrs = strLRC.split("\r\n");
			for (String sequenceStr : LRCSequenceStrs) {
				LRCSequence sequence = new LRCSequence();
				// Splits on the first two single spaces; lines with fewer than three fields are
				// dropped, and all after the two times, spaces included, becomes the text.
				String[] fields = sequenceStr.split(" ", 3);
				if(fields != null && fields.length >= 3){
					sequence.setBeginTime(fields[0]);
					sequence.setEndTime(fields[1]);
					sequence.setText(fields[2]);
					sequence.setRealbeginTime(getRealTime(fields[0]));
					sequence.setRealendTime(getRealTime(fields[1]));
					LRCSequences.add(sequence);
				}
			}
			lrcModel.setLRCSequence(LRCSequences);
		}
		return lrcModel;
	}
	
	/**
	 * 将 时间 字符串 转换成毫秒
	 * @param time	以 : 分隔的时间字符串，依次为 时:分:秒:毫秒
	 * @return 真实毫秒数
	 */
	private static float getRealTime(String time){
		float realTime = 0;
		if(time != null && !time.equals("")){
			String[] times = time.split(":");
			int length = times.length;
			// Field position, counted from the left, sets the unit. For example, "1:02:03:500"
			// gives 3600000 + 120000 + 3000 + 500 = 3723500, while "02:03" counts as 2 hours and 3
			// minutes. Non-digit fields such as "03.5" add nothing, and any fields after the
			// fourth add zero.
			for(int i= length-1;i >=0 ;i--){
				if(isNumeric(times[i])){
					float tmpFloat = Float.valueOf(times[i]);
					switch (i) {
					//时
					case 0:							
						tmpFloat = 3600.0F * tmpFloat * 1000.0F;
						break;
					//分
					case 1:							
						tmpFloat = 60.0F * tmpFloat * 1000.0F;
						break;
					//秒
					case 2:						
						tmpFloat = tmpFloat * 1000.0F;
						break;
					//毫秒
					case 3:						
						break;
					default:
						tmpFloat = 0.0F;
						break;
					}
					realTime += tmpFloat;
				}
			}
		}
		return realTime;
	}
	
	
	/**
	 * 从网络读取LRC文件，转换成 LRCModel 对象，返回
	 * @param path 字幕地址
	 * @return LRCModel
	 */
	public static LRCModel getLrcModelOnline(String path) {
		String body;
		LRCModel lrcModel = null;
		HttpGet httpget = new HttpGet(path);
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			HttpResponse response = httpclient.execute(httpget);
			// Any status other than 404 is parsed, so the bodies of other error responses also go
			// through getLrcModel.
			if (404 != response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				entity.getContentEncoding();
				body = EntityUtils.toString(entity, "utf-8");
				lrcModel = CaptionUtil.getLrcModel(body);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including exceptions, and releases the client's connections.
			httpclient.getConnectionManager().shutdown();
		}
		return lrcModel;
	}
	
	/**
	 * 读取本地存储的LRC文件，转换成 LRCModel 对象，返回
	 * @param path 字幕文件路径
	 * @return LRCModel
	 */
	public static LRCModel getLrcModelOffline(String path){ 
		LRCModel lrcModel = null;
		
		File file = new File(path);
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			if(!file.exists()){
				// A missing file becomes a generic Exception, which the last catch prints, so the
				// method returns null.
				throw new Exception("字幕未找到");
			}
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"utf-8"));
			String line = null;
			while((line = reader.readLine()) != null){
				// readLine strips \n, \r or \r\n endings, and appending \r\n gives the exact
				// separator that getLrcModel splits on.
				sb.append(line).append("\r\n");
			}
			String fileStr = sb.toString();
			lrcModel = CaptionUtil.getLrcModel(fileStr);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lrcModel;
	}
	
	
	
	/**
	 * 使用 Pattern.compile("[0-9]*") 匹配字符串是否只由数字组成（空串也匹配）
	 * @param str 需要匹配的字符串
	 * @return 是否只由数字组成
	 */
	public static boolean isNumeric(String str){ 
	   // The pattern is compiled on each call, and matches() requires the whole string to be
	   // digits: "007" passes, while "1.5" and "-1" fail.
	   Pattern pattern = Pattern.compile("[0-9]*"); 
	   return pattern.matcher(str).matches();     
	}
	
}
