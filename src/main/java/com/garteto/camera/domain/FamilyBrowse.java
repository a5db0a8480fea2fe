/*
 * Family subtype of Browse that declares no members of its own.
 */
package com.garteto.camera.domain;

public class FamilyBrowse extends Browse{

}
