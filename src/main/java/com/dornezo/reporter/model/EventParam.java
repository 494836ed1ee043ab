/*
 * Plain key/value pair for one event parameter; ReportEvent.toJson reads it through its getters.
 */
package com.dornezo.reporter.model;

public class EventParam {
    
    public String key;
    public String value;
    
    public EventParam(String key, String value) {
        this.key = key;
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }
    
    public String getValue() {
        return value;
    }
}
