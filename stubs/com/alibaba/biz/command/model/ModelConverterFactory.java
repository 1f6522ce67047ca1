/*
 * Stand-in for the library interface com.alibaba.biz.command.model.ModelConverterFactory, which
 * no registry serves. This project only holds one, so it declares nothing.
 */
package com.alibaba.biz.command.model;

/**
 * Factory of model converters.
 */
public interface ModelConverterFactory {
}
