package com.garteto.camera.domain;

/**
 * 点赞
 */
public class Praise extends  PraiseAndCommentMessage
{
}
