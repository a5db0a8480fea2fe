/*
 * Unchecked exception holding a numeric error code plus a message set afterwards; getMessage and
 * toString both report that stored message.
 */
package com.garteto.camera.domain.dto;

/**
 * 网络返回错误基类
 */
public class BaseNetError extends RuntimeException{

	private static final long serialVersionUID = 4736340854273355825L;
	
	public static int CLIENT_ERRORCODE_NOTLOGINUSER = -100;
	
	private int mErrorCode = 0;
	private String mErrorMessage;
	
	public BaseNetError(int errorCode){
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
	
	public void setErrorMessage(String errorMessage){
		mErrorMessage = errorMessage;
	}
	
	public String getErrorMessage(){
		return mErrorMessage;
	}

	@Override
	public String toString() {
		return "ErrorCode:"+mErrorCode+", ErrorMessage:"+mErrorMessage;
	}

	@Override
	public String getMessage() {
		// Null until setErrorMessage runs, since the constructor passes nothing to
		// RuntimeException.
		return mErrorMessage;
	}
	
	
	
	
}
