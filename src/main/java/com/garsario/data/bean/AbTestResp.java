package com.garsario.data.bean;

import java.util.List;

/**
 * The A/B server's answer (Gson): {"code":0,"data":[{"campaign":..,"tag":..}]}, code 0 meaning
 * success.
 */
public class AbTestResp {

    private int code;
    private List<AbTest> data;

    public boolean isOk() {
        return code == 0;
    }

    public List<AbTest> getData() {
        return data;
    }

    /**
     * The tag (variant) this user has in one campaign (experiment).
     */
    public static class AbTest {
        private String campaign;
        private String tag;

        public String getCampaign() {
            return campaign;
        }

        public String getTag() {
            return tag;
        }
    }
}
