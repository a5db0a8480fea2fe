package com.garteto.camera.domain.dto.user;

/**
 * 获取用户的基本信息请求的head
 * 
 * 
 */
public class ReqGetUserBaseInfoHead {

}
