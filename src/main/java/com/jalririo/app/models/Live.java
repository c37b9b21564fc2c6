/*
 * Read-only live record with subject, start time, introduction and webinar id, all strings that
 * stay null unless reflection fills them, as Gson does.
 */
package com.jalririo.app.models;

import java.io.Serializable;

public class Live implements Serializable {

    private String subject;
    private String t_start;
    private String introduction;
    private String webinar_id;

    public String getSubject() {
        return subject;
    }

    public String getT_start() {
        return t_start;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getWebinar_id() {
        return webinar_id;
    }
}
