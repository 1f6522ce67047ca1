/*
 * Stand-in for the library class com.alibaba.biz.command.ao.ApplicationObjectSupport, which no
 * registry serves. This project uses it only as a base class, so it is empty.
 */
package com.alibaba.biz.command.ao;

/**
 * Base class of application objects (AOs).
 */
public abstract class ApplicationObjectSupport {
}
