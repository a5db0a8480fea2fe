/*
 * Plain data holder for one entry of the family guide's invitation list. Callers fill it through
 * setters and read back the type, operId, name and number; nothing here checks that the fields
 * that are set match the type.
 */
package com.garteto.camera.component;

import com.garteto.camera.domain.MergedTelNumber;

/**
 * One invitation of the family guide: type 1 an app user (operId, contact), type 2 a phone
 * number invited by SMS.
 */
public class InviteItem {

    private int type;
    private MergedTelNumber contact;
    private String operId;
    private String icon;
    private String name;
    /**
     * The phone number to invite; for type 2 it is the only way to reach the person.
     */
    private String number;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContact(MergedTelNumber contact) {
        this.contact = contact;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
