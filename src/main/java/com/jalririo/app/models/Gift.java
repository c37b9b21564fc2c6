/*
 * Read-only gift record with id, name, money and image, serializable so it can be put in an Intent
 * or Bundle.
 */
package com.jalririo.app.models;

import java.io.Serializable;

public class Gift implements Serializable {

    private long id;
    private String name;
    private double money;
    private String image;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getMoney() {
        return money;
    }

    public String getImage() {
        return image;
    }
}
