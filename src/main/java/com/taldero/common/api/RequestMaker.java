/*
 * Holds one shared RequestMaker, made on the first getInstance call; the private constructor
 * blocks any other construction.
 */
package com.taldero.common.api;

public class RequestMaker {
	private static RequestMaker requestMaker = null;
	
	private RequestMaker() {

	}
	
	public static RequestMaker getInstance() {
		if (requestMaker == null) {
			requestMaker = new RequestMaker();
		}
		
		return requestMaker;
	}
}
