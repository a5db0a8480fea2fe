package com.garteto.camera.service;

/**
 * Extends Exception, so it is checked. Callers of createThumbnail must catch or declare it.
 */
public class ServiceException extends Exception {
}
