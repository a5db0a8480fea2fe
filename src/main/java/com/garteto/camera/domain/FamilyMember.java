package com.garteto.camera.domain;

/**
 * Member of a family album.
 */
public class FamilyMember extends Member {

}
