/*
 * Models a semantic result: scalar fields for operation, service, text and an int rc, plus nested
 * objects for the answer, a data payload and a web page. Every part is reachable through public
 * fields or through getters and setters that pass values through unchanged.
 */
package com.ixvatia.data;

public class CookbookBean {

    public String operation;
    public String service;
    public Answer answer;
    public String text;
    public Data data;
    public Semantic semantic;
    /**
     * Primitive, so an unset rc reads as 0 rather than null.
     */
    public int rc;
    public WebPage webPage;

    public Answer getAnswer() {
        return answer;
    }

    public Data getData() {
        return data;
    }

    public String getOperation() {
        return operation;
    }

    public int getRc() {
        return rc;
    }

    public Semantic getSemantic() {
        return semantic;
    }

    public String getService() {
        return service;
    }

    public String getText() {
        return text;
    }

    public WebPage getWebPage() {
        return webPage;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setSemantic(Semantic semantic) {
        this.semantic = semantic;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setWebPage(WebPage webPage) {
        this.webPage = webPage;
    }

    /**
     * Joins operation, service, data, text and answer, leaving out semantic, rc and webPage. Data
     * and Answer do not override toString, so they print in Object's default form, and the answer
     * label has no colon: with answer null the text ends in ", answernull".
     */
    @Override
    public String toString() {
        return "Result = " +
                "operation: " + operation +
                ", service: " + service +
                ",data: " + data +
                ", text: " + text +
                ", answer" + answer
                ;
    }

    /** The spoken answer of the semantic result. */
    public static class Answer {
        public String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Typed Object, so whoever reads result must check its runtime type and cast it before use.
     */
    public static class Data {
        public Object result;
    }

    /**
     * Holds only a url string; nothing here checks its format.
     */
    public static class WebPage {
        public String url;
    }
}
