/*
 * Stand-in for the library class com.alibaba.biz.command.result.ResultSupport, which no registry
 * serves. It holds only the constructor this project calls and what a caller reads back.
 */
package com.alibaba.biz.command.result;

/**
 * The result of a command: whether it succeeded, and its code.
 */
public class ResultSupport {
    private final boolean    success;
    private final ResultCode resultCode;

    /**
     * @param success whether the command succeeded
     * @param resultCode the result's code
     */
    public ResultSupport(boolean success, ResultCode resultCode) {
        this.success = success;
        this.resultCode = resultCode;
    }

    /**
     * @return whether the command succeeded
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @return the result's code
     */
    public ResultCode getResultCode() {
        return resultCode;
    }
}
