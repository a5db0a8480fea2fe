package com.garteto.camera.domain;

/**
 * A device the account is signed in on, one entry of the device_list reply; the side menu shows
 * only how many there are.
 */
public class UserDevice {

}
