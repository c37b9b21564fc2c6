/*
 * Serializable holder for a list of Gift entries under awardMoneys and one double money value,
 * carried as the data payload of GiftDto.
 */
package com.jalririo.app.models.dto;

import com.jalririo.app.models.Gift;

import java.io.Serializable;
import java.util.List;

public class GiftData implements Serializable {

    private List<Gift> awardMoneys;
    private double money;

    public List<Gift> getAwardMoneys() {
        return awardMoneys;
    }

    public void setAwardMoneys(List<Gift> awardMoneys) {
        this.awardMoneys = awardMoneys;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }
}
