/*
 * Signals that user data was requested before any user's database was opened.
 */
package com.garteto.camera.service.impl;

public class NotInitializedException extends com.garteto.camera.service.UserDataService.UserDataException {
}
