/*
 * Reads the body of one Apache HttpResponse, unwrapping gzip when the entity's Content-Encoding
 * says so. getContentStream returns the stream and drops the response. readString drains that
 * stream as UTF-8 text, and toJsonArray parses the text. Each step calls the one before it, so a
 * reader yields its body only once. Read and parse failures are rethrown as HttpReadException.
 */
package com.dorvevia.project.browser_electric.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;

/**
 * http返回数据读取类
 * 
 */
public class HttpResponseReader {

	private HttpResponse response = null;

	private boolean consumed = false;

	/**
	 * 构造函数，保存http返回对象
	 * 
	 */

	public HttpResponseReader(HttpResponse response) {
		this.response = response;
	}

	/**
	 * 设置数据是否已读取
	 * 
	 * @param consumed 布尔值
	 */
	private void setConsumed(boolean consumed) {
		this.consumed = consumed;
	}

	/**
	 * 获取Http数据流
	 * 
	 * @return 数据流
	 */

	public InputStream getContentStream() throws HttpReadException {

		HttpEntity entity = response.getEntity();

		InputStream input = null;

		try {
			input = entity.getContent();

			Header contentEncoding = entity.getContentEncoding();
			if (contentEncoding != null) {
				String encodingHeader = contentEncoding.getValue();
				// Only a value equal to gzip, ignoring case, is unwrapped; other encodings are
				// returned raw.
				if (encodingHeader.equalsIgnoreCase("gzip")) {
					input = new GZIPInputStream(input);
				}
			}
		} catch (IllegalStateException e) {
			throw new HttpReadException(e.getMessage(), e);
		} catch (IOException e) {
			throw new HttpReadException(e.getMessage(), e);
		}
		// With the response cleared, a second call fails with NullPointerException at getEntity.
		response = null;

		return input;
	}

	/**
	 * 获取http返回的数据字符串形式
	 * 
	 * @return 字符串形式
	 */
	public String readString() throws HttpReadException {
		InputStream is = getContentStream();
		String body = null;

		if (is != null) {
			BufferedReader rd = null;
			try {
				rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuffer strBF = new StringBuffer();
				char[] buff = new char[1024];
				int count;
				// Reads in 1024-char chunks until end of stream; an empty body gives an empty
				// string, while a null stream leaves body null.
				while ((count = rd.read(buff)) != -1) {
					strBF.append(buff, 0, count);
				}
				body = strBF.toString();
			} catch (NullPointerException e) {
				throw new HttpReadException(e.getMessage(), e);
			} catch (IOException e) {
				throw new HttpReadException(e.getMessage(), e);
			} finally {
				if (rd != null) {
					try {
						setConsumed(true);
						is.close();
						rd.close();
					} catch (IOException e) {
						throw new HttpReadException(e.getMessage(), e);
					}
				}
			}
		}

		return body;
	}

	/**
	 * 转换为JsonArray 类
	 * 
	 * @return <code>JSONArray</code> 对象
	 */
	public JSONArray toJsonArray() throws HttpReadException {
		JSONArray json = null;
		String content = null;
		try {
			content = readString();
			json = new JSONArray(content);
		} catch (Exception e) {
			// The received text is appended to the message so a parse failure shows it; content
			// stays null if readString failed.
			throw new HttpReadException(e.getMessage() + ":" + content, e);
		}
		return json;
	}

}
