package com.taldero.common.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Runs shell commands and collects the lines they write to standard output.
 */
public class CommandUtil {
	public static final String TAG = CommandUtil.class.getSimpleName();
	public final static String COMMAND_SH = "sh";
	public final static String COMMAND_LINE_END = "\n";
	public final static String COMMAND_EXIT = "exit\n";

	public static List<String> execute(String command) {
		return execute(new String[] { command });
	}

	/**
	 * 执行命令并且输出结果
	 */
	public static List<String> execute(String[] commandArray) {
		// A null or empty array returns null. Once a command is sent, a failure returns the list
		// as filled so far, possibly empty.
		List<String> strbList = new ArrayList<String>();

		// The status stays -1 if the shell cannot be started or waited on.
		int status = -1;
		if (null == commandArray || commandArray.length == 0) {
			return null;
		}
		Process process = null;
		BufferedReader successResult = null;
		BufferedReader errorResult = null;
		StringBuilder errorMsg = null;
		DataOutputStream os = null;
		try {
			// A single sh process reads all commands from stdin, so they run in array order and
			// share working directory and environment.
			process = Runtime.getRuntime().exec(COMMAND_SH);
			os = new DataOutputStream(process.getOutputStream());
			for (String command : commandArray) {
				// Null entries are skipped rather than ending the batch.
				if (command == null)
					continue;
				debug("execute command start : " + command);
				os.write(command.getBytes());
				os.writeBytes(COMMAND_LINE_END);
				os.flush();
			}
			// Sending exit after the last command ends the shell, which lets waitFor return.
			os.writeBytes(COMMAND_EXIT);
			os.flush();

			status = process.waitFor();
			errorMsg = new StringBuilder();

			// get command result
			successResult = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			errorResult = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			String lineStr;
			while ((lineStr = successResult.readLine()) != null) {
				strbList.add(lineStr);
				debug(" command line item : " + lineStr);
			}

			// Error output only reaches the debug log and is never returned.
			while ((lineStr = errorResult.readLine()) != null) {
				errorMsg.append(lineStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (successResult != null) {
					successResult.close();
				}
				if (errorResult != null) {
					errorResult.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (process != null) {
				process.destroy();
			}
		}
		debug(String.format(Locale.CHINA,
				"execute command end , errorMsg : %s,  \r\n and status %d: ",
				errorMsg, status));
		return strbList;
	}

	/**
	 * netAddress is run as the whole command line, not as a host name. The result echoes it, then
	 * its output, then "success" or "faild" from the exit code. On an exception only the echoed
	 * command is returned.
	 */
	public static String Ping(String netAddress) {
		StringBuffer log = new StringBuffer();
		String command = netAddress;
		log.append(command).append("\r\n");
		try {
			Process process = Runtime.getRuntime().exec(command);
			int status = process.waitFor();
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			String result;
			while ((result = br.readLine()) != null) {
				log.append(result).append("\r\n");
			}
			debug("Return ============" + log.toString());
			if (status == 0) {
				log.append("\r\nsuccess\r\n");
			} else {
				log.append("\r\nfaild\r\n");
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		}
		return log.toString();
	}

	public static String exec(String command) {
		StringBuffer log = new StringBuffer();
		try {
			// ProcessBuilder takes this string as one program name, so spaces in it do not split
			// off arguments.
			ProcessBuilder builder = new ProcessBuilder(command);
			Process process = builder.start();
			int status = process.waitFor();

			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String result;

			while ((result = br.readLine()) != null) {
				log.append(result).append("\r\n");
			}

			debug("Return ============" + log.toString());
			if (status == 0) {
				log.append("\r\nsuccess\r\n");
			} else {
				log.append("\r\nfaild\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return log.toString();
	}

	private static void debug(final String msg) {
		LogUtils.d(TAG, msg);
	}
}
