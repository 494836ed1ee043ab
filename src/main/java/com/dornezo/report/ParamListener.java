/*
 * Callback that ReportEvents hands each event's parameter map before dispatch.
 */
package com.dornezo.report;

import java.util.Map;

public interface ParamListener {
    
    void onParams(Map<String, String> params);
}
