package com.dorvevia.project.browser_electric.net;

/**
 * <b>功能描述: </b>http读取出现异常 <br>
 */
public class HttpReadException extends NetworkException {

	/**
	 * 构造方法
	 * 
	 * @param message
	 * @param e
	 */
	public HttpReadException(String message, Exception e) {
		// Thrown for any failure while opening, reading or parsing a response body.
		super(message, e);
	}

}
