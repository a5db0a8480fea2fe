package com.garteto.camera.domain;

/**
 * 评论
 */
public class ShareComment extends Comment
{
}
