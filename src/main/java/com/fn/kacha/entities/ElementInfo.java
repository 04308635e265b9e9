/*
 * Holds a list of element pictures, each with big and small picture strings, a key and a name, and
 * prints them through toString for inspection.
 */
package com.fn.kacha.entities;

import com.fn.kacha.ui.model.BaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ElementInfo extends BaseInfo implements Serializable {

    private ArrayList<ContentPic> contentPic;

    /**
     * The setter is named setContent while the getter is getContentPic; both use the contentPic
     * field.
     */
    public void setContent(ArrayList<ContentPic> contentPic) {
        this.contentPic = contentPic;
    }

    public ArrayList<ContentPic> getContentPic() {
        return contentPic;
    }


    /**
     * An inner, non-static class, so every ContentPic holds a reference to an ElementInfo and
     * serializing it also writes that outer object.
     */
    public class ContentPic implements Serializable {
        private String bpic;
        private String spic;
        private String pickey;
        private String picname;

        public void setBpic(String bpic) {
            this.bpic = bpic;
        }

        public void setSpic(String spic) {
            this.spic = spic;
        }

        public void setPickey(String pickey) {
            this.pickey = pickey;
        }

        public void setPicname(String picname) {
            this.picname = picname;
        }

        public String getBpic() {
            return bpic;
        }

        public String getSpic() {
            return spic;
        }

        public String getPickey() {
            return pickey;
        }

        public String getPicname() {
            return picname;
        }

        @Override
        public String toString() {
            // Puts a line break before each entry's closing brace, so entries printed by
            // ElementInfo.toString are split across lines.
            return "ContentPic{" +
                    "bpic='" + bpic + '\'' +
                    ", spic='" + spic + '\'' +
                    ", pickey='" + pickey + '\'' +
                    ", picname='" + picname + '\'' +
                    '\n' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // ArrayList.toString calls each ContentPic.toString; a null list prints as content=null.
        return "ElementInfo{" +
                "content=" + contentPic +
                '}';
    }
}
