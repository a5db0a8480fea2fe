/*
 * Row model for the invite contact list. The group (GROUP_FAMILY 0, GROUP_TELROTO 1, GROUP_PHONE
 * 2) picks the row's sticky header, and the other fields hold the display name, avatar key, sort
 * key and the member or phone number behind the row.
 */
package com.garteto.camera.component;

import com.garteto.camera.domain.FamilyMember;
import com.garteto.camera.domain.PhoneNumber;

public class InviteContact {

    static final int GROUP_FAMILY = 0;
    static final int GROUP_TELROTO = 1;
    static final int GROUP_PHONE = 2;

    int group;
    String id;
    String name;
    String avatarKey;
    String sortKey;

    FamilyMember member;
    PhoneNumber phone;

    public String getId() {
        return this.id;
    }

    public FamilyMember getMember() {
        return this.member;
    }

    public PhoneNumber getPhone() {
        return this.phone;
    }
}
