/*
 * Carries a model's reply back along the controller chain. It holds the originating ActionEvent,
 * whose sender decides which screen gets the reply, along with the data, status code and message
 * the model produced.
 */
package com.draledex.common;

/**
 * A model's reply to an ActionEvent. modelCode is 200 on success; it stays 0 until a model sets it.
 */
public class ModelEvent {
    /**
     * Must be set before the reply reaches FilmController, which reads its sender to route the
     * reply.
     */
    private ActionEvent actionEvent;
    private Object modelData;
    private int modelCode;
    private String modelMessage;
    /**
     * A separate field from modelCode; both start at 0.
     */
    private int code;
    private String dataText;
    private String params;

    public ActionEvent getActionEvent() {
        return actionEvent;
    }

    public void setActionEvent(ActionEvent actionEvent) {
        this.actionEvent = actionEvent;
    }

    public Object getModelData() {
        return modelData;
    }

    public void setModelData(Object modelData) {
        this.modelData = modelData;
    }

    public int getModelCode() {
        return modelCode;
    }

    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    public String getModelMessage() {
        return modelMessage;
    }

    public void setModelMessage(String modelMessage) {
        this.modelMessage = modelMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
