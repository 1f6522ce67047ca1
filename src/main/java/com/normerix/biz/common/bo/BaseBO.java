/*
 * Abstract base joining BO with Spring's InitializingBean through an empty initialization hook.
 */
package com.normerix.biz.common.bo;

import org.springframework.beans.factory.InitializingBean;

/**
 * 业务BO基类
 *
 */
public abstract class BaseBO implements BO, InitializingBean {

	public void afterPropertiesSet() throws Exception {
	}
}
