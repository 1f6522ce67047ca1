/*
 * Stand-in for the library class com.alibaba.common.lang.io.StreamUtil, which no registry serves.
 * It holds only the member this project calls and hands on to Spring's StreamUtils.
 */
package com.alibaba.common.lang.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.springframework.util.StreamUtils;

/**
 * Stream helpers.
 */
public class StreamUtil {

    /**
     * Copies every byte of the input to the output, leaving both streams open.
     */
    public static void io(InputStream in, OutputStream out) throws IOException {
        StreamUtils.copy(in, out);
    }
}
