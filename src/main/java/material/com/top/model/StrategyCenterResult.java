package material.com.top.model;

import java.util.List;

/**
 * The strategy centre's list as the config server sends it (filename bigfoot_strategy): one
 * ResultBean per game, each with its strategies.
 */
public class StrategyCenterResult {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private int id;
        private String icon;
        private String name;
        private String packageName;
        private String downloadUrl;
        private List<StrategiesBean> strategies;

        public int getId() {
            return id;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public List<StrategiesBean> getStrategies() {
            return strategies;
        }

        /**
         * lockStatus 0 is a guide with a title, a description and a full-size image; any other
         * value is a feature that stays locked while the game has locked supply groups. uuid
         * keys the strategy's unlock state in PrefsUtils.
         */
        public static class StrategiesBean {
            private int lockStatus;
            private String img;
            private String title;
            private String desc;
            private String fullImg;
            private String uuid;
            private String extData;

            public int getLockStatus() {
                return lockStatus;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getFullImg() {
                return fullImg;
            }

            public String getUuid() {
                return uuid;
            }

            public String getExtData() {
                return extData;
            }
        }
    }
}
