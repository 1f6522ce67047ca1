/*
 * Stand-in for the library class com.alibaba.biz.command.result.ResultCode, which no registry
 * serves. It holds only the code this project uses.
 */
package com.alibaba.biz.command.result;

/**
 * The code of a command's result.
 */
public enum ResultCode {
    /** The command succeeded. */
    SUCCESS
}
