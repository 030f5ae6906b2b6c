package com.dorvevia.project.browser_electric.net;

/**
 * @category 网络异常
 * 
 */
public class NetworkException extends Exception {

	/**
	 * 错误码
	 */
	private int errorCode = -1;

	/**
	 * 构造方法
	 * 
	 * @param message 异常描述
	 * @param e       多种异常类型
	 */
	public NetworkException(String message, Exception e) {
		// The original exception is kept as the cause, so its stack trace stays available.
		super(message, e);

	}

}
