/*
 * Checks what HttpClientGrabber sends when it posts a form, using a local JDK HttpServer whose
 * handler echoes back the request's Cookie header and its URL-decoded body. Each test starts a
 * fresh server on a free port and builds a grabber with its own new HttpClientTemplate, so no
 * connection or cookie carries over between tests. Each assertion compares the whole echoed text.
 */
package com.alipay.common.lang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.util.StreamUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Posts forms to a local server that answers with the Cookie header and the body it received.
 */
public class HttpClientGrabberTest {

    private HttpServer        server;
    private String            uri;
    private HttpClientGrabber grabber;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, so runs never clash over a fixed one. A backlog
        // of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = StreamUtils.copyToString(exchange.getRequestBody(),
                    java.nio.charset.Charset.forName("UTF-8"));
                // getFirst gives null when no Cookie header arrived, and string concatenation
                // turns that into the text "null", which sendsNoCookieHeaderWithoutUsableCookies
                // relies on. Decoding the body turns '+' and %XX escapes back into plain text, so
                // the expected strings can be written as read.
                byte[] answer = ("cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                                 + "\n" + URLDecoder.decode(body, "UTF-8")).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "text/plain;charset=utf-8");
                // The length counts encoded bytes, not characters; the two differ once non-ASCII
                // text is echoed.
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        // The path is arbitrary, because the context at "/" catches every path.
        uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/form";
        grabber = new HttpClientGrabber();
        grabber.setHttpClientTemplate(new HttpClientTemplate());
    }

    @After
    public void stopServer() {
        // Delay 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void postsStringsAsTheyAreAndObjectsAsJson() {
        Map<String, String> order = new HashMap<String, String>();
        order.put("id", "7");
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("name", "支付 ok");
        parameters.put("order", order);
        Map<String, String> cookies = new LinkedHashMap<String, String>();
        cookies.put("session", "abc");
        cookies.put("empty", " ");

        String response = grabber.grab(uri, parameters, cookies);

        // The blank-valued cookie is left out and the kept one ends in ';'. The String parameter
        // goes as is, in insertion order, and the Map parameter goes as JSON under its name
        // prefixed with "j_.".
        assertEquals("cookie=session=abc;\nname=支付 ok&j_.order={\"id\":\"7\"}", response);
    }

    @Test
    public void sendsNoCookieHeaderWithoutUsableCookies() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("name", "x");

        // An empty cookie map sends no Cookie header at all, so the echo shows null.
        assertEquals("cookie=null\nname=x", grabber.grab(uri, parameters, new HashMap<String, String>()));
    }

    @Test
    public void refusesPrimitiveWrappers() {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("count", Integer.valueOf(3));
        try {
            grabber.grab(uri, parameters, new HashMap<String, String>());
            fail("an Integer parameter must be refused");
        } catch (RuntimeException expected) {
            // The grabber wraps the failure, so the message sits on the cause rather than on the
            // exception that is caught.
            assertEquals("Do not support primitive or wrapper type!", expected.getCause().getMessage());
        }
    }
}
