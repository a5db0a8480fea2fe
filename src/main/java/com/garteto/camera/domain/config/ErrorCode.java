package com.garteto.camera.domain.config;

/**
 * 服务器种错误码定义
 */
public final class ErrorCode {

	/*#################### 用户错误码 ####################*/

	/**
	 * 曾经认证过的refresh_token已经过期
	 */
	public static final int REFRESH_TOKEN_EXPIRED = 56;

	/**
	 * 没有上传过refresh_token
	 */
	public static final int REFRESH_TOKEN_INEXISTENT = 55;

	/**
	 * 获取access_token发生异常
	 */
	public static final int GENERATE_ACCESS_TOKEN_FAILED = 57;

	/*#################### 照片错误码 ####################*/

	/**
	 * 获取图片信息无结果
	 */
	public static final int NO_UPLOAD_PHOTO = 100;

	/**
	 * 不存在的图片
	 */
	public static final int INEXISTENT_PHOTO = 101;

	/**
	 * 查询权限表无结果
	 */
	public static final int NO_ACCESS_PERMISSION = 102;

	/**
	 * 复制图片失败
	 */
	public static final int COPY_PHOTO_FAILED = 103;

	/**
	 * 删除图片失败
	 */
	public static final int NO_DELETE_PHOTO = 104;

	/**
	 * 还没有评论过
	 */
	public static final int NO_REPLY_PHOTO = 105;

	/**
	 * 评论图片详情失败
	 */
	public static final int COMMENT_PHOTO_FAILED = 106;

	/**
	 * 查询图片发表修改记录无结果
	 */
	public static final int NO_POST_SHARE_PHOTO = 107;

	/**
	 * 获取图片发表内容详情失败
	 */
	public static final int POST_SHARE_PHOTO_FAILED = 108;

	/**
	 * 查询最新动态详情失败
	 */
	public static final int GET_LATEST_ACTIVITY = 109;

	/**
	 * 查询动态列表详情失败
	 */
	public static final int QUERY_ACTIVITY_FAILED = 110;

	/**
	 * 获取图片评论内容详情失败
	 */
	public static final int GET_SHARED_PHOTO_COMMENT = 111;

	/**
	 * 查询图片评论内容详情失败
	 */
	public static final int QUERY_SHARED_COMMENT_FAILED = 112;

	/**
	 * 查询评论图片详情失败
	 */
	public static final int QUERY_POST_SHARED_COMMENT_FAILED = 113;

	/**
	 * 图片类型不匹配
	 */
	public static final int REQUEST_ATTEND_TYPE_ERROR = 114;

	/**
	 * 更新图片信息失败
	 */
	public static final int UPDATE_PHOTO_INFO_FAILED = 115;

	/*#################### 个人账户错误码 ####################*/

	/**
	 * 入住时间为空
	 */
	public static final int CHECK_IN_DATE_EMPTY = 200;

	/**
	 * 修改密码失败
	 */
	public static final int MODIFY_PASSWORD_FAILED = 202;

	/**
	 * 个人账户不存在
	 */
	public static final int NO_USER = 203;

	/**
	 * 验证码错误
	 */
	public static final int VERIFY_CODE_WRONG = 204;

	/**
	 * 旧密码错误
	 */
	public static final int OLD_PASSWORD_WRONG = 201;

	/**
	 * 重设密码失败
	 */
	public static final int RESET_PASSWORD_FAILED = 205;

	/**
	 * 手机号与用户不一致
	 */
	public static final int USER_PHONE_DIFF = 206;

	/**
	 * 邮箱与用户不一致
	 */
	public static final int USER_EMAIL_DIFF = 207;

	/**
	 * 生成验证码失败
	 */
	public static final int GENGRATE_VERIFY_CODE_FAILED = 209;

	/**
	 * 查询用户失败
	 */
	public static final int QUERY_USER_FAILED = 210;

	/**
	 * 第三方认证失败
	 */
	public static final int VERIFY_THIRD_PART_FAILED = 211;

	/**
	 * 第三方已经被其它用户绑定
	 */
	public static final int THIRD_PART_BIND_ANOTHER = 212;

	/**
	 * 绑定用户失败
	 */
	public static final int BIND_THIRD_PART_FAILED = 213;

	/**
	 * 邀请码错误
	 */
	public static final int INVITATION_CODE_WRONG = 214;

	/**
	 * 基于第三方创建用户信息失败
	 */
	public static final int CREATE_USER_FROM_THIRD_PART_FAILED = 215;

	/**
	 * 与第三方通信获取token失败
	 */
	public static final int GENERATE_THIRD_PART_TOKEN_FAILED = 216;

	/**
	 * 无效用户
	 */
	public static final int INVALID_USER = 217;

	/**
	 * 更新用户信息失败
	 */
	public static final int UPDATE_USER_INFOR_FAILED = 218;

	/**
	 * 注册用户失败
	 */
	public static final int REGISTER_USER_FAILED = 227;

	/*#################### 家庭权限错误码 ####################*/

	/**
	 * 正在删除相册
	 */
	public static final int ERROR_DELETED_ABLUM = 702;

	/**
	 * 无权限
	 */
	public static final int ERROR_NOPOWER_ABLUM = 703;

	/**
	 * 已经在家庭圈中
	 */
	public static final int ALREADY_IN_FAMILY_ALBUM = 707;

	/**
	 * 无效的监护口令
	 */
	public static final int ERROR_INVALID_WATCH_WORD = 710;

	/**
	 * 已经有成员在家庭圈
	 */
	public static final int ERROR_HAS_MEMBER = 711;

	/**
	 * 只能加入一个家庭圈
	 */
	public static final int ERROR_ONLY_ONE_FAMILY = 712;

}
