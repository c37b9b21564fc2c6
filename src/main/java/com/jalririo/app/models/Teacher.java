/*
 * Read-only teacher record of name, description, grade icon and grade name, all strings that stay
 * null unless reflection fills them.
 */
package com.jalririo.app.models;

import java.io.Serializable;

public class Teacher implements Serializable {

    private String name;
    private String descContent;
    private String gradeIconUrl;
    private String gradeName;

    public String getName() {
        return name;
    }

    public String getDescContent() {
        return descContent;
    }

    public String getGradeIconUrl() {
        return gradeIconUrl;
    }

    public String getGradeName() {
        return gradeName;
    }
}
