package com.alipay.common.lang.util;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;

/**
 * <code>HttpClientTemplate</code> executes HTTP methods with its one HttpClient, hands each
 * executed method to an HttpClientCallback, and releases the connection afterwards.
 */
public class HttpClientTemplate {

    /**
     * The multi-threaded connection manager pools connections, so one template can serve several
     * threads at once.
     */
    private final HttpClient httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());

    /**
     * Executes the method with the given state and returns what the callback makes of it.
     * 
     * @param httpMethod the method to execute
     * @param httpState the cookies and credentials to execute it with
     * @param callback reads the executed method's response
     * @return the callback's result
     * @throws IOException when the request or the reading of its response fails
     */
    public Object execute(HttpMethod httpMethod, HttpState httpState,
                          HttpClientCallback callback) throws IOException {
        try {
            httpClient.executeMethod(null, httpMethod, httpState);
            // The callback has to read the response here, before the connection is released in
            // finally.
            return callback.processResponse(httpMethod);
        } finally {
            // This runs even when execution or the callback throws, so the connection always goes
            // back to the pool.
            httpMethod.releaseConnection();
        }
    }

    /**
     * Executes the method with the given state and returns the response body.
     * 
     * @param httpMethod the method to execute
     * @param httpState the cookies and credentials to execute it with
     * @return the response body
     * @throws IOException when the request or the reading of its response fails
     */
    public String executeWithState(HttpMethod httpMethod, HttpState httpState) throws IOException {
        // The cast holds because this callback only ever returns the body string, or null.
        return (String) execute(httpMethod, httpState, new HttpClientCallback() {
            public Object processResponse(HttpMethod executedMethod) throws IOException {
                return executedMethod.getResponseBodyAsString();
            }
        });
    }
}
