package com.alipay.common.lang.util;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;

/**
 * <code>HttpClientCallback</code> 接口定义了HTTP客户端回调接口方法，由HttpClientTemplate类来调用。
 *
 */
public interface HttpClientCallback {

	/**
	 * 处理回调函数 
	 * @param httpMethod HttpClient提供的一个封装了HTTP请求方法的方法对象。
	 * @return Response Object
	 * @throws IOException
	 */
	public Object processResponse(HttpMethod httpMethod) throws IOException;
}
