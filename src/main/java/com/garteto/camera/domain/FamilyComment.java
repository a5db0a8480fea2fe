/*
 * Family subtype of Comment that inherits everything and adds nothing.
 */
package com.garteto.camera.domain;

public class FamilyComment extends Comment{
}
