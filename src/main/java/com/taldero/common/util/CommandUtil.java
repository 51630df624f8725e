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
			// Error output is read on its own thread while the output is read here, so neither
			// pipe can fill up and stop the shell.
			errorMsg = new StringBuilder();
			errorResult = new BufferedReader(new InputStreamReader(
					process.getErrorStream()));
			Thread errorReader = drain(errorResult, errorMsg);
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

			// get command result
			successResult = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			String lineStr;
			while ((lineStr = successResult.readLine()) != null) {
				strbList.add(lineStr);
				debug(" command line item : " + lineStr);
			}

			status = process.waitFor();
			// Error output only reaches the debug log and is never returned.
			errorReader.join();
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
	 * its output, then "success" or "faild" from the exit code. On an exception the result stops
	 * where it was, without "success" or "faild".
	 */
	public static String Ping(String netAddress) {
		StringBuffer log = new StringBuffer();
		log.append(netAddress).append("\r\n");
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(netAddress);
			// The error output is read and dropped, so a full pipe cannot stop the command.
			Thread errorReader = drain(new BufferedReader(new InputStreamReader(
					process.getErrorStream())), new StringBuilder());
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			String result;
			while ((result = br.readLine()) != null) {
				log.append(result).append("\r\n");
			}
			int status = process.waitFor();
			errorReader.join();
			debug("Return ============" + log.toString());
			if (status == 0) {
				log.append("\r\nsuccess\r\n");
			} else {
				log.append("\r\nfaild\r\n");
			}
		} catch (IOException e) {
		} catch (InterruptedException e) {
		} finally {
			if (process != null) {
				process.destroy(); // also closes its streams
			}
		}
		return log.toString();
	}

	public static String exec(String command) {
		StringBuffer log = new StringBuffer();
		Process process = null;
		try {
			// ProcessBuilder takes this string as one program name, so spaces in it do not split
			// off arguments.
			ProcessBuilder builder = new ProcessBuilder(command);
			process = builder.start();
			// The error output is read and dropped, so a full pipe cannot stop the program.
			Thread errorReader = drain(new BufferedReader(new InputStreamReader(
					process.getErrorStream())), new StringBuilder());

			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String result;

			while ((result = br.readLine()) != null) {
				log.append(result).append("\r\n");
			}
			int status = process.waitFor();
			errorReader.join();

			debug("Return ============" + log.toString());
			if (status == 0) {
				log.append("\r\nsuccess\r\n");
			} else {
				log.append("\r\nfaild\r\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (process != null) {
				process.destroy(); // also closes its streams
			}
		}
		return log.toString();
	}

	/** Reads the lines of reader into out on a thread of its own; the thread ends with the stream. */
	private static Thread drain(final BufferedReader reader, final StringBuilder out) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						out.append(line);
					}
				} catch (IOException e) {
					// the stream was closed: the command is over
				}
			}
		};
		thread.start();
		return thread;
	}

	private static void debug(final String msg) {
		LogUtils.d(TAG, msg);
	}
}
