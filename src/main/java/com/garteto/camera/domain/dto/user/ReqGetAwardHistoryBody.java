package com.garteto.camera.domain.dto.user;

/**
 * 获取上传奖品历史
 * 
 */
class ReqGetAwardHistoryBody {
}
