/*
 * Read-only provider record of grade icon, grade name and content; LiveSeries holds one for its
 * provider block.
 */
package com.jalririo.app.models;

import java.io.Serializable;

public class VideoProvides implements Serializable {

    private String gradeIconUrl;
    private String content;
    private String gradeName;

    public String getGradeIconUrl() {
        return gradeIconUrl;
    }

    public String getContent() {
        return content;
    }

    public String getGradeName() {
        return gradeName;
    }
}
