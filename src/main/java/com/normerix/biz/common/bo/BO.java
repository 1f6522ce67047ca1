/*
 * Empty marker interface; it declares no methods, and BaseBO implements it.
 */
package com.normerix.biz.common.bo;

public interface BO {
}
