/*
 * Turns share results posted to this Handler into toasts on the gift activity. The message's what
 * field selects the text: success, cancellation, plain failure, failure with an install hint, or
 * failure with a network error message taken from message.obj. Being a Handler, it runs each
 * message on the looper it is bound to.
 */
package com.garteto.camera.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;

class ShareResultHandler extends Handler
	{

		final UserShareHasGiftActivity activity;

		ShareResultHandler(UserShareHasGiftActivity activity)
		{
                    this.activity = activity;
		}

		/**
		 * message.what carries the share result: 1 success, -1 cancelled, other negatives
		 * failures. Codes not listed show nothing.
		 */
		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			// The default label comes first but still matches only codes without their own case,
			// such as 0 or 2, which break without showing a toast.
			switch(message.what){
                            default:
                                break;
                            // -7 and -3 append a string resource asking the user to install the
                            // needed app to the failure text.
                            case -7://instagram没有安装
                                    Toast.makeText(activity,
                                                    activity.getString(R.string.user_share_fail) + ":" + activity.getString(R.string.gallery_you_have_not_installed_instagram__to_share_photos__please_install_instagram_or__use_another_platform),
                                                    Toast.LENGTH_SHORT).show();
                                    break;
				// -6, -5 and -4 all show only the plain failure text.
				case -6:
				    Toast.makeText(activity, activity.getString(R.string.user_share_fail), Toast.LENGTH_SHORT).show();
				    break;
			    case -5:
    				Toast.makeText(activity, activity.getString(R.string.user_share_fail), Toast.LENGTH_SHORT).show();
				    break;
			    case -4:
    				Toast.makeText(activity, activity.getString(R.string.user_share_fail), Toast.LENGTH_SHORT).show();
				    break;
			    case -3://微信没有安装 
    				Toast.makeText(activity, activity.getString(R.string.user_share_fail)+":"+activity.getString(R.string.common_to_share_photos_with_wechat__please_install_it_first), Toast.LENGTH_SHORT).show();
				    break;
                            case -2:
                                // For -2, obj must be a Throwable or null, or the cast throws
                                // ClassCastException. A BaseNetError adds its server message after
                                // a colon; anything else, null included, shows the plain failure
                                // text.
                                Throwable throwable = (Throwable) message.obj;
                                if (throwable instanceof com.garteto.camera.domain.dto.BaseNetError){
                                        com.garteto.camera.domain.dto.BaseNetError baseNetError = (com.garteto.camera.domain.dto.BaseNetError) throwable;
                                        Toast.makeText(activity, activity.getString(R.string.user_share_fail) + ":" + baseNetError.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                        // This overload takes the resource id directly instead of
                                        // an already resolved string.
                                        Toast.makeText(activity, R.string.user_share_fail, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case -1:
                                Toast.makeText(activity, R.string.user_share_cancel, Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                Toast.makeText(activity, R.string.user_share_success, Toast.LENGTH_SHORT).show();
                                break;
			}
		}

	}
