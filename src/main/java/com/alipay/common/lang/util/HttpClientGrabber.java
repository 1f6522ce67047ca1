/*
 * Sends HTTP POST requests whose form fields come from a key-value map and returns the response as
 * a string from HttpClientTemplate. Three cookie-taking overloads turn their cookies into one
 * Cookie request header and pass it to the Header overload, which builds the request. String
 * values are sent as they are, and other objects are sent as JSON under a prefixed name.
 * httpClientTemplate must be injected before any grab call, while jsonConfig starts as a default
 * JsonConfig that can be replaced.
 */
package com.alipay.common.lang.util;

import java.util.Map;

import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

public class HttpClientGrabber {

    /**
     * Prepended to the field name of each JSON-serialized value, so a key "order" is sent as
     * "j_.order".
     */
    public static final String JSON_SERIALIZE_PREFIX = "j_.";

    private final Log          logger                = LogFactory.getLog(getClass());

    private HttpClientTemplate httpClientTemplate;

    private JsonConfig         jsonConfig            = new JsonConfig();

    /**
     * HTTP使用POST方式获取指定uri的资源，参数以key-value传入
     * @param uri
     * @param parameters
     * @param cookieListToExpose
     * @return
     */
    public String grab(String uri, Map<String, Object> parameters, Cookie[] cookieListToExpose) {

        // Joins every cookie that has both a name and a value as "name=value; ", so cookies a=1
        // and b=2 give "a=1; b=2; ". Cookies with a blank name or value are skipped, and a null
        // array adds nothing.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; cookieListToExpose != null && i < cookieListToExpose.length; i++) {
            Cookie cookie = cookieListToExpose[i];
            if (StringUtils.hasText(cookie.getName()) && StringUtils.hasText(cookie.getValue())) {
                sb.append(cookie.getName()).append("=").append(cookie.getValue()).append("; ");
            }
        }

        // If no cookie survived, header stays null and no Cookie header is sent.
        Header header = null;
        if (StringUtils.hasText(sb.toString())) {
            header = new Header("Cookie", sb.toString());
        }

        return grab(uri, parameters, header);
    }

    /**
     * HTTP使用POST方式获取指定uri的资源，参数以key-value传入
     * @param uri
     * @param parameters
     * @param cookieToExpose
     * @return
     */
    public String grab(String uri, Map<String, Object> parameters, Cookie cookieToExpose) {

        // A null cookie becomes an empty array, which ends up sending no Cookie header.
        if (null == cookieToExpose)
            return grab(uri, parameters, new Cookie[0]);

        return grab(uri, parameters, new Cookie[] { cookieToExpose });

    }

    /**
     * HTTP使用POST方式获取指定uri的资源，参数以key-value传入
     * @param uri
     * @param parameters
     * @param cookieListToExpose
     * @return
     */
    public String grab(String uri, Map<String, Object> parameters,
                       Map<String, String> cookieListToExpose) {

        // Each map entry becomes one Cookie. Entries with a null or blank value are later dropped
        // by the text check in the array overload.
        if (null == cookieListToExpose)
            return grab(uri, parameters, new Cookie[0]);

        Cookie[] cookies = new Cookie[cookieListToExpose.keySet().size()];
        int i = 0;
        for (String name : cookieListToExpose.keySet()) {
            cookies[i] = new Cookie();
            cookies[i].setName(name);
            cookies[i].setValue(cookieListToExpose.get(name));
            i++;
        }

        return grab(uri, parameters, cookies);

    }

    /**
     * HTTP使用POST方式获取指定uri的资源
     * 
     * @param uri
     * @param parameters
     * @param header
     * @return
     */
    public String grab(String uri, Map<String, Object> parameters, Header header) {

        // A new HttpState is created for each call and passed to the template with this request.
        PostMethod postMethod = new PostMethod(uri);
        if (header != null) {
            postMethod.addRequestHeader(header);
        }
        HttpState httpState = new HttpState();
        postMethod.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);

        try {

            // parameters must not be null, and no value in it may be null, since getClass is
            // called on each value.
            for (String key : parameters.keySet()) {
                Object valueObj = parameters.get(key);
                String value = null;

                // Boxed primitives such as Integer are rejected. The catch below logs this
                // exception and rethrows it wrapped with the uri.
                if (ClassUtils.isPrimitiveOrWrapper(valueObj.getClass())) {
                    throw new RuntimeException("Do not support primitive or wrapper type!");
                }

                if (!(valueObj instanceof String)) {
                    value = JSONSerializer.toJSON(valueObj, jsonConfig).toString();

                    if (logger.isDebugEnabled()) {
                        logger.debug("Translated object into json object in HttpClient Grabber: key = "
                                     + key + " value= " + value);
                    }

                    postMethod.addParameter(JSON_SERIALIZE_PREFIX + key, value);
                    continue;
                }

                // valueObj is String object
                value = (String) valueObj;
                postMethod.addParameter(key, value);

            }

            // Encodes the form body as UTF-8 and states that charset in the Content-Type header,
            // so both ends agree on it.
            postMethod.getParams().setContentCharset("utf-8");
            Header contentTypeHeader = new Header("Content-Type",
                "application/x-www-form-urlencoded;charset=utf-8");
            postMethod.addRequestHeader(contentTypeHeader);

            return httpClientTemplate.executeWithState(postMethod, httpState);

        } catch (Exception e) {
            // Any failure, including the rejected-type exception above, is logged once and
            // rethrown unchecked with the uri and header in its message.
            String message = "Error occured when executing:" + uri + " with Header: " + header;
            logger.error(message, e);
            throw new RuntimeException(message, e);
        }
    }

    /**
     * HttpClientTemplate的Setter方法，Spring IoC注入
     * @param httpClientTemplate
     */
    public void setHttpClientTemplate(HttpClientTemplate httpClientTemplate) {
        this.httpClientTemplate = httpClientTemplate;
    }

    /** 
     * @param jsonConfig The jsonConfig to set. 
     */
    public void setJsonConfig(JsonConfig jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

}
