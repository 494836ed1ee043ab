/*
 * Builds the JSON body for one analytics event from a single shared model. buildJson creates or
 * refreshes the static instance through initModel when none exists or when ReporterSettings asks
 * for a re-init. It then stamps the event name, time and parameters onto the instance and
 * serializes it with toJson. App, device and campaign fields therefore stay as they were read at
 * the last init, while the event fields change on every call. No lock guards the shared instance,
 * so each call overwrites the previous call's event fields.
 */
package com.dornezo.reporter.model;

import android.text.TextUtils;

import com.dornezo.reporter.config.ReporterConfig;
import com.dornezo.reporter.database.manager.ReporterSettings;
import com.dornezo.reporter.util.ReportDateUtils;
import com.dornezo.reporter.util.DeviceIdManager;
import com.dornezo.reporter.util.DeviceInfo;
import com.dornezo.reporter.util.LocaleHelper;
import com.dornezo.reporter.util.LogUtils;
import com.dornezo.reporter.util.ScreenUtils;
import com.dornezo.reporter.util.TelephonyUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportEvent {
    
    /**
     * Assigned only by initModel; it stays null until the first buildJson or initModel call.
     */
    private static ReportEvent instance;    // singleton
    
    // values
    
    public String project;
    
    public String ver;
    public String vcode;
    public long buildTs;
    
    public String brand;
    public String model;
    public String marketName;
    
    public String country;
    public String region;
    public String city;
    
    public String osVersion;
    public String osName;
    public int api;
    
    public String lang;
    public String timezone;
    public String mno;
    public String mid;
    
    public String cid;
    public String pid;
    public String campaign;
    
    public int resh;
    public int resw;
    public int density;
    
    public String eventLocalDate;
    public long eventTs;
    public String eventName;
    public List<EventParam> eventParams;
    
    public static String buildJson(String event, HashMap<String, String> paras) {
        if (instance == null || ReporterSettings.isNeedInit()) {
            LogUtils.logLong("reportModel", "init");
            initModel();
            // The flag is cleared only after initModel returns. If initModel throws, the flag
            // stays set and the next call retries the init.
            ReporterSettings.setNeedInit(false);
        }
        
        instance.eventName = event;
        instance.eventTs = System.currentTimeMillis();
        instance.eventLocalDate = ReportDateUtils.formatDate(System.currentTimeMillis());
        
        // Null params give no event_param key. An empty map gives an empty list, which toJson also
        // leaves out.
        if (paras == null) {
            instance.eventParams = null;
        } else { 
            instance.eventParams = toParamList(paras);
        }
        
        return instance.toJson();
    }
    
    /**
     * HashMap iteration order is unspecified, so the order of parameters in the JSON can vary.
     */
    private static List<EventParam> toParamList(HashMap<String, String> paras) {
        List<EventParam> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : paras.entrySet()) {
            list.add(new EventParam(entry.getKey(), entry.getValue()));
        }
        return list;
    }
    
    /**
     * Replaces the instance rather than updating it, so every field is read again from config,
     * settings and device helpers.
     */
    public static void initModel() {
        instance = new ReportEvent();
    
        String projectStr = ReporterConfig.getInstance().getAppKey();
        // The configured app key wins; the stored project is used only when the key is null or
        // empty.
        if (TextUtils.isEmpty(projectStr)) {
            projectStr = ReporterSettings.getProject();
        }
        
        // 应用参数
        
        instance.project = projectStr;
        instance.ver = LocaleHelper.getVersionName(ReporterConfig.getInstance().getContext());
        // Appending an empty string makes vcode a String, whatever getVersionCode returns, so it
        // is quoted in the JSON.
        instance.vcode = LocaleHelper.getVersionCode(ReporterConfig.getInstance().getContext()) + "";
        instance.buildTs = DeviceInfo.getBuildTime();
        
        // 设备参数
        
        instance.brand = DeviceInfo.getBrand();
        instance.model = DeviceInfo.getModel();
        instance.marketName = DeviceInfo.getManufacturer();
        
        // The location fields are always empty strings here, so the JSON carries "" for them
        // rather than "null".
        instance.country = "";
        instance.region = "";
        instance.city = "";
        
        instance.osVersion = DeviceInfo.getOsVersion();
        instance.osName = DeviceInfo.getOsName();
        instance.api = DeviceInfo.getSdkVersion();
        
        instance.lang = LocaleHelper.getLanguage();
        instance.timezone = ReportDateUtils.getTimeZoneName();
        instance.mno = TelephonyUtils.getOperatorName(ReporterConfig.getInstance().getContext());
        instance.mid = DeviceIdManager.getDeviceId(ReporterConfig.getInstance().getContext());
        
        instance.cid = ReporterSettings.getCid();
        instance.pid = ReporterSettings.getPid();
        instance.campaign = ReporterSettings.getCampaign();

        instance.resh = ScreenUtils.getScreenHeight(ReporterConfig.getInstance().getContext());
        instance.resw = ScreenUtils.getScreenWidth(ReporterConfig.getInstance().getContext());
        instance.density = ScreenUtils.getDensity(ReporterConfig.getInstance().getContext());
    
        // 事件数据
    
        instance.eventLocalDate = ReportDateUtils.formatDate(System.currentTimeMillis());
        // buildJson overwrites both event stamps right after initModel returns.
        instance.eventTs = System.currentTimeMillis();
    }
    
    /**
     * Builds JSON by hand: string fields are quoted and escaped, numbers are not. A null field
     * appears as the quoted text "null".
     */
    public String toJson() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("{");
        
        sb.append("\"project\":" + quote(project) + ",");
        
        sb.append("\"ver\":" + quote(ver) + ",");
        sb.append("\"vcode\":" + quote(vcode) + ",");
        sb.append("\"build_ts\":" + buildTs + ",");
        
        sb.append("\"brand\":" + quote(brand) + ",");
        sb.append("\"model\":" + quote(model) + ",");
        sb.append("\"mktname\":" + quote(marketName) + ",");
        
        sb.append("\"country\":" + quote(country) + ",");
        sb.append("\"region\":" + quote(region) + ",");
        sb.append("\"city\":" + quote(city) + ",");
        
        sb.append("\"osver\":" + quote(osVersion) + ",");
        sb.append("\"osname\":" + quote(osName) + ",");
        sb.append("\"api\":" + api + ",");
        
        sb.append("\"lang\":" + quote(lang) + ",");
        sb.append("\"timezone\":" + quote(timezone) + ",");
        sb.append("\"mno\":" + quote(mno) + ",");
        sb.append("\"mid\":" + quote(mid) + ",");
        
        sb.append("\"cid\":" + quote(cid) + ",");
        sb.append("\"pid\":" + quote(pid) + ",");
        sb.append("\"campaign\":" + quote(campaign) + ",");
        
        sb.append("\"resh\":" + resh + ",");
        sb.append("\"resw\":" + resw + ",");
        sb.append("\"density\":" + density + ",");
        
        sb.append("\"event_localdate\":" + quote(eventLocalDate) + ",");
        sb.append("\"event_ts\":" + eventTs + ",");
        // No trailing comma here: event_name is the last fixed field, and the param block below
        // supplies its own leading comma.
        sb.append("\"event_name\":" + quote(eventName));

        // param
    
        if (eventParams != null && eventParams.size() > 0) {
            // For params {uri=uri:abc}, this produces
            // ,"event_param":[{"key":"uri","value":"uri:abc"}].
            sb.append(",\"event_param\":");
            sb.append("[");
        
            for (int i = 0; i < eventParams.size(); i++) {
                EventParam param = eventParams.get(i);
            
                sb.append("{");
                sb.append("\"key\":" + quote(param.getKey()) + ",");
                sb.append("\"value\":" + quote(param.getValue()));
                sb.append("}");
            
                // Commas go only between objects, so a list of n items gets n-1 commas.
                if (i != eventParams.size() - 1) {
                    sb.append(",");
                }
            }
        
            sb.append("]");
        }
        
        sb.append("}");
        
        return sb.toString();
    }

    private static String quote(String value) {
        // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes and control
        // characters, so a value containing a quote still yields valid JSON.
        return JSONObject.quote(String.valueOf(value));
    }
}
