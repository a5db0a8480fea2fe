package com.garteto.camera.domain;

/**
 * 共享相册的成员
 */
public class ShareMember extends Member
{
}
