/*
 * Abstract base for application objects that holds a ModelConverterFactory and a
 * TransactionTemplate, which are set through setters for subclasses to read through the getters.
 * Neither field has a default, so each getter returns null until its setter has run.
 */
package com.normerix.biz.common.ao;

import com.alibaba.biz.command.ao.ApplicationObjectSupport;
import com.alibaba.biz.command.model.ModelConverterFactory;

import org.springframework.transaction.support.TransactionTemplate;

public abstract class BaseAO extends ApplicationObjectSupport {
    private ModelConverterFactory modelConverterFactory;
    private TransactionTemplate   transactionTemplate;

    /** 
     * @return Returns the modelConverterFactory. 
     */
    public ModelConverterFactory getModelConverterFactory() {
        return modelConverterFactory;
    }

    /** 
     * @param modelConverterFactory The modelConverterFactory to set. 
     */
    public void setModelConverterFactory(ModelConverterFactory modelConverterFactory) {
        this.modelConverterFactory = modelConverterFactory;
    }

    /** 
     * @return Returns the transactionTemplate. 
     */
    public TransactionTemplate getTransactionTemplate() {
        return transactionTemplate;
    }

    /** 
     * @param transactionTemplate The transactionTemplate to set. 
     */
    public void setTransactionTemplate(TransactionTemplate transactionTemplate) {
        this.transactionTemplate = transactionTemplate;
    }

}
