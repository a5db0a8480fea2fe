package com.garteto.camera.domain.dto.user;

/**
 * 获取邀请码奖励期限请求
 * 
 */
public class ReqGetInvetCodeTimeBody {
}
