/*
 * Read-only pair of a URL prefix and a script. There are no setters or constructor arguments, so
 * both fields stay null until something fills them reflectively.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * A script that the web page runs once a page whose URL starts with url has loaded.
 */
public class EvaluateJavascriptConfig {

    private String url;
    private String evaluateJavascript;

    public String getUrl() {
        return url;
    }

    public String getEvaluateJavascript() {
        return evaluateJavascript;
    }
}
