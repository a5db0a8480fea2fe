package com.garteto.camera.component;

import com.garteto.camera.domain.FriendMember;
import com.garteto.camera.domain.MergedTelNumber;

/**
 * One row of a friend album's invitation list. type 0: already a member of the album (member);
 * type 1: an address-book contact who uses the app (telNumber, operId); type 2: an address-book
 * contact invited by SMS (number only).
 */
public class InviteContactItem {

    int type;
    String operId;
    String icon;
    String name;
    String number;
    FriendMember member;
    MergedTelNumber telNumber;
    boolean checked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContact(MergedTelNumber telNumber) {
        this.telNumber = telNumber;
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

    /**
     * The phone number the invitation goes to.
     */
    public String getPhone() {
        return number;
    }

    public String getNumber() {
        return number;
    }

    public void setPhone(String number) {
        this.number = number;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
