/*
 * Wraps a single Result of plain string fields. Result is a non-static inner class, so each Result
 * belongs to an enclosing GameRecBean instance.
 */
package com.garsario.data.bean;

public class GameRecBean {


    public Result result;

    public class Result {
        public String title;
        public String content;
        public String img;
        public String icon;
        public String position;
        public String action;
        public String arrImg;
    }
}
