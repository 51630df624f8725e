/*
 * Server addresses, each operation path appended to the base URL.
 */
package com.taldero.common.api;

public class ServerInterfaceDefinition {
	public static final String URL = "https://member.eduvendor.example/api/";
	protected static final String OPT_LOGIN = URL + "login.html";
}
