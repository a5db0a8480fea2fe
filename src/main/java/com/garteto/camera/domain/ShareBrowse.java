package com.garteto.camera.domain;

/**
 * 共享相册的浏览记录
 * @see Browse
 */
public class ShareBrowse extends Browse
{
}
