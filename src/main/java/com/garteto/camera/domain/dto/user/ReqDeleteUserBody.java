package com.garteto.camera.domain.dto.user;

/**
 * 用户删除请求body
 * 
 */
public class ReqDeleteUserBody
{

}
