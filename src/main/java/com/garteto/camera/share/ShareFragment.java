/*
 * Presents a bottom-anchored grid of share targets and carries out the share the user picks.
 * onCreate reads the bundle that show attaches (media, text, mode, action type, image uri or
 * resource) and resolves a cached image path when media are present. onCreateView then inflates a
 * layout chosen by mode, and buildShareButtons turns the action type into grid buttons. shareTo
 * sends an SMS, MMS or email intent, opens a ShareEditDialog, or calls a ShareSDK platform.
 * ShareSDK outcomes return through ShareActionListener as codes posted to handler, which toasts,
 * dismisses and, in mode 1, finishes the host activity.
 */
package com.garteto.camera.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telroto.cloudcamera.china.R;
import com.garteto.camera.component.BaseDialogFragment;
import com.garteto.camera.component.BitmapCallback;
import com.garteto.camera.component.ShareEditDialog;
import com.garteto.camera.domain.Media;
import com.garteto.camera.service.StorageCacheService;
import com.garteto.camera.service.MediaVariant;
import com.garteto.camera.util.ShareUtil;
import com.garteto.camera.util.StringUtil;
import com.sysalin.core.SysaLinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到第三方平台的对话框
 * 
 */
public class ShareFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * -1 means no drawable. The Weibo, Twitter, Facebook, Instagram and Google+ paths decode this
	 * resource only when imagePath gives no image.
	 */
	private int imageResId = -1;// 图片
	/**
	 * 1 selects the edit-photo layout and a full-height window, and makes the host activity finish
	 * with RESULT_OK after any result or cancel. Any other value gives the platform layout at
	 * wrap-content height.
	 */
	private int mode = 0;// 进入模式
	/**
	 * Read only by the last branch of buildShareButtons, which runs when the action type matches
	 * none of the four ACTION_TYPE_ values.
	 */
	private int[] targetIds;// 平台Id
	private List<Media> medias;// 多媒体数据
	private String title;// 分享标题
	private String text;// 具体分享内容
	private String subject;// 邮件标题
	/**
	 * Local file shared as the image. onCreate sets it from imageUri, then replaces it with the
	 * cached path of the first media item when media exist.
	 */
	private String imagePath;// 图片路径
	private Uri imageUri;// 图片uri
	/**
	 * Taken from the host activity in shareFacebook when that activity implements BitmapCallback;
	 * otherwise it keeps its earlier value.
	 */
	private BitmapCallback bitmapCallback;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
            // Results can arrive after the fragment is detached; getResources would throw then, so
            // the message is dropped.
            if (getActivity() == null)
                return;
            Resources resources = getResources();
            String message = "";
            switch (msg.what) {
            case -2:
                message = resources.getString(R.string.share_completed);
                break;
            case 1:
                message = resources.getString(R.string.share_completed);
                break;
            case 2:
                message = resources.getString(R.string.share_canceled);
                break;
            case 3:
                message = resources.getString(R.string.share_failed);
                break;
            case -7:
                message = resources.getString(R.string.share_failed);
                break;
            default:
                break;
            }

            Activity activity = getActivity();
            if (activity == null)
                return;

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            // Every handled message closes the dialog, so one share attempt ends the sheet
            // whatever its outcome.
            dismiss();
            if (mode == 1) {
                // Mode 1 callers get RESULT_OK with an empty intent for success and failure alike,
                // the same as for the cancel button.
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
            }
		}
	};

	/**
	 * 缓存图片
	 */
	private void cacheImage() {
		// Only the first media item is looked up, in its ADAPT variant. The returned path becomes
		// imagePath even when several media were passed.
		StorageCacheService fileTransferService = (StorageCacheService) SysaLinManager
				.getInstance().getService("STORAGE_CACHE_SERVICE");
		imagePath = fileTransferService
				.getCachePathAsync(medias.get(0).getResourceId(), medias
						.get(0).getBucketId(), MediaVariant.ADAPT, null);
	}

	/**
	 * Replaces any dialog already added under the SharePlatformDialog tag and adds this one on the
	 * back stack. Arguments must be set here, before the fragment is created, because onCreate
	 * reads them.
	 */
	public void show(String source, FragmentManager fm, Bundle args) {
		this.source = source;

		Fragment dialogFrag = fm
				.findFragmentByTag("SharePlatformDialog");
		FragmentTransaction ft = fm.beginTransaction();
		if (dialogFrag != null) {
			ft.remove(dialogFrag);
		}

		ft.add(this, "SharePlatformDialog");
		ft.addToBackStack(null);
		if (args != null) {
			setArguments(args);
		}

		// Allowing state loss lets show run after the activity has saved its state, at the cost of
		// the transaction being dropped on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// Pops the back-stack entry added in show, so closing the dialog also undoes that
		// transaction.
		getFragmentManager().popBackStack();
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		if (dialog != null) {
			getDialog().getWindow().setGravity(Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL);
			// Width always fills the screen; height fills it only in mode 1, matching the
			// edit-photo layout.
			int height = (mode == 1) ? ViewGroup.LayoutParams.MATCH_PARENT
					: ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
					height);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView;
		// Both layouts must contain tv_title, layout_share and btn_cancel, which are looked up
		// below.
		if (mode == 1)
			rootView = inflater.inflate(R.layout.dlg_share_editphoto, container,
					false);
		else
			rootView = inflater.inflate(R.layout.dlg_share_platform, container,
					false);

		TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		tvTitle.setText(title);

		targetLayout = (GridLayout) rootView.findViewById(R.id.layout_share);
		rootView.findViewById(R.id.btn_cancel).setOnClickListener(this);

		// Needs targetLayout assigned first and the dialog window present, since the column width
		// is read from that window's display.
		buildShareButtons();

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ActionSheetDialogStyle);

        Bundle args = getArguments();
        // Without ARGS_MEDIAS the list stays null and no image is cached.
        if (args.getSerializable("ARGS_MEDIAS") != null) {
            medias = (List<Media>) args.getSerializable("ARGS_MEDIAS");
        }
        title = args.getString("ARGS_TITLE");
        text = args.getString("ARGS_TEXT");
        subject = args.getString("ARGS_SUBJECT", "");
        // Defaults to sharing a photo, so a caller that sets only ARGS_MODE still gets the photo
        // target list.
        actionType = args.getInt("ARGS_ACTION_TYPE", ACTION_TYPE_SHARE_PHOTO);
        mode = args.getInt("ARGS_MODE", 0);
        imageResId = args.getInt("ARGS_IMAGE_RESID", -1);
        imageUri = args.getParcelable("ARGS_IMAGE_URI");
        wechatContent = args.getString("ARGS_WechatContent", null);

        // The uri's path becomes the image path for platform shares, while the uri itself is kept
        // for MMS and email attachments.
        if (imageUri != null)
            imagePath = imageUri.getPath();

        // Runs after the uri step, so cached media take precedence over an explicit image uri.
        if (medias != null && medias.size() > 0) {
            cacheImage();
        }
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Cancel mirrors a finished share: the dialog closes and, in mode 1, the host activity
		// finishes with RESULT_OK.
		case R.id.btn_cancel:
			dismiss();
			if (mode == 1) {
				FragmentActivity activity = getActivity();
				if (activity != null) {
					activity.setResult(
							FragmentActivity.RESULT_OK,
							new Intent());
					activity.finish();
				}
			}
			break;
		}
	}

	private GridLayout targetLayout;
	/**
	 * Rebuilt by setTargets on each buildShareButtons call; its order is the order of the grid.
	 */
	private ArrayList<ShareTarget> targets = null;
	private int actionType = ACTION_TYPE_SHARE_PHOTO;
	/**
	 * Label passed to the logging calls; set by show and empty otherwise.
	 */
	private String source = "";
	
	/**
	 * Values accepted in ARGS_ACTION_TYPE. Each one selects a fixed target list and a logging
	 * label in buildShareButtons.
	 */
	private static final int ACTION_TYPE_SHARE_PHOTO = 1;
	private static final int ACTION_TYPE_TELL_FRIEND = 2;
	private static final int ACTION_TYPE_SHARE_APP = 3;
	private static final int ACTION_TYPE_INVITE_FRIEND = 4;
	
	private void buildShareButtons() {
		
		// Each action type logs a start event here; shareTo logs the matching end event under the
		// same source.
		if(actionType == ACTION_TYPE_SHARE_PHOTO){
			logEventStart(source, "share_photo", "share_photo");
			setTargets(new int[] {
					ShareTarget.TYPE_WECHAT_MOMENTS,
					ShareTarget.TYPE_WECHAT_CONTACTS,
					ShareTarget.TYPE_SINA_WEIHBO,
					ShareTarget.TYPE_MMS,
					ShareTarget.TYPE_EMAIL, });
		}else if(actionType == ACTION_TYPE_TELL_FRIEND)
		{
			logEventStart(source, "tell_friend", "tell_friend");
			setTargets(new int[] {
					ShareTarget.TYPE_WECHAT_CONTACTS,
					ShareTarget.TYPE_SMS,
					ShareTarget.TYPE_EMAIL, });
		}else if(actionType == ACTION_TYPE_INVITE_FRIEND){
			logEventStart(source, "invite_friend", "invite_friend");
			setTargets(new int[] {
					ShareTarget.TYPE_SINA_WEIHBO,
					ShareTarget.TYPE_WECHAT_CONTACTS,
					ShareTarget.TYPE_WECHAT_MOMENTS,
					ShareTarget.TYPE_SMS,
					ShareTarget.TYPE_EMAIL, });
		}else if(actionType == ACTION_TYPE_SHARE_APP){
			logEventStart(source, "share_app", "share_app");
			setTargets(new int[] {
					ShareTarget.TYPE_WECHAT_MOMENTS,
					ShareTarget.TYPE_WECHAT_CONTACTS,
					ShareTarget.TYPE_SINA_WEIHBO,
					ShareTarget.TYPE_SMS,
					ShareTarget.TYPE_EMAIL, });
		} else {
			setTargets(targetIds);
		}

        // Layout
		targetLayout.removeAllViews();

        // Calculate column width.
        Display display = getDialog().getWindow().getWindowManager()
                .getDefaultDisplay();

        Point screenSize = new Point();
        display.getSize(screenSize);
        // Screen width is split evenly across the grid's columns with integer division. For
        // example, a 1080-pixel width with 4 columns gives 270 pixels per button, and rows take
        // their content height.
        int colWidth = screenSize.x / targetLayout.getColumnCount();

        // Populate grid.
        for (ShareTarget target : targets) {
            // Each button gets fresh layout params because createShareButton inflates it without a
            // parent, which discards the XML root's params.
            View view = createShareButton(target);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    new ViewGroup.MarginLayoutParams(colWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setLayoutParams(params);
            targetLayout.addView(view);
        }
    }

    private View createShareButton(ShareTarget target) {
        LayoutInflater inflator = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflator.inflate(R.layout.layout_sharebuttons, null);
        TextView title = (TextView) view.findViewById(R.id.share_title);
        ImageView iconView = (ImageView) view.findViewById(R.id.share_icon);
        iconView.setImageResource(target.iconResId);
        title.setText(target.title);
        // The platform type is stored as the view tag as well as in the target held by the click
        // listener.
        view.setTag(Integer.valueOf(target.type));
        view.setOnClickListener(new ShareClickListener(this, target)); 
        return view;
    }
    
    /***
     * 分享
     * @param context
     * @param target
     */
    final void shareTo(Context context, ShareTarget target){
    	// Any exception while dispatching is only printed. No handler message is posted, so the
    	// dialog stays open.
    	try{
			// No recipient is supplied to the SMS and MMS helpers.
			String to = "";        	
        	// The SDK is initialised with the given context on every call, before any platform
        	// lookup below.
        	ShareSDK.initSDK(context);
        	switch (target.type) {
            case ShareTarget.TYPE_SMS: {
            	logEventEnd(source, "click_ShareButton", "platform_type_sms");
               
            	ShareUtil.sendSms(context, to, text);
                break;
            }
            case ShareTarget.TYPE_MMS: {
            	logEventEnd(source, "click_ShareButton", "platform_type_mms");
                
                ArrayList<Uri> mediaUris = new ArrayList<Uri>();
                if ( imageUri != null)
                	mediaUris.add(imageUri);
                
                // A non-empty media list replaces the list holding imageUri rather than adding to
                // it, so the uri is attached only when there are no media.
                if ( medias!= null && medias.size()!=0){
                	mediaUris = ShareUtil.prepareMediaUris(medias);
                }
                 
                ShareUtil.shareViaMms(context, to, text, mediaUris, subject);
                break;
            }
            case ShareTarget.TYPE_EMAIL: {
            	logEventEnd(source, "click_ShareButton", "platform_type_email");
                // The email helper receives no recipient addresses.
                String[] addresses = null;
                
                ArrayList<Uri> mediaUris = new ArrayList<Uri>();
                if ( imageUri != null)
                	mediaUris.add(imageUri);
                
                // Same precedence as for MMS: media replace the uri.
                if ( medias!= null && medias.size()!=0){
                	mediaUris = ShareUtil.prepareMediaUris(medias);
                }
                ShareUtil.shareViaEmail(context, addresses, text, mediaUris, subject);
                
                break;
            }
            case ShareTarget.TYPE_TWITTER: {
            	logEventEnd(source, "click_ShareButton", "platform_type_twitter");
                // Twitter, Google+, Weibo and Instagram first show an editable copy of text, with
                // a callback built from this fragment.
                ShareEditDialog dialog = new ShareEditDialog(context, target.title, text,
                        new ShareEditCallback(this));
                dialog.show();
                break;
            }
            case ShareTarget.TYPE_GOOGLE_PLUS: {
            	logEventEnd(source, "click_ShareButton", "platform_type_googleplus");
                ShareEditDialog dialog = new ShareEditDialog(context, target.title, text,
                        new GooglePlusShareEditCallback(this));
                dialog.show();
                break;
            }
            case ShareTarget.TYPE_FACEBOOK: {
            	logEventEnd(source, "click_ShareButton", "platform_type_facebook");
            	// Facebook skips the edit dialog and hands a bitmap to the host activity instead.
            	shareFacebook();
                break;
            }
            case ShareTarget.TYPE_SINA_WEIHBO: {
            	logEventEnd(source, "click_ShareButton", "platform_type_sinaweibo");
                ShareEditDialog dialog = new ShareEditDialog(context, target.title, text,
                        new WeiboShareEditCallback(this));
                dialog.show();
                break;
            }
            case ShareTarget.TYPE_INSTRAGRAM: {
            	logEventEnd(source, "click_ShareButton", "platform_type_instragram");
                ShareEditDialog dialog = new ShareEditDialog(context, target.title, text,
                        new InstagramShareEditCallback(this));
                dialog.show();
                break;
            }
            case ShareTarget.TYPE_WECHAT_CONTACTS: {
            	logEventEnd(source, "click_ShareButton", "platform_type_wechat");
            	shareWechat(text);
            	break;
            }
            case ShareTarget.TYPE_WECHAT_MOMENTS: {
            	logEventEnd(source, "click_ShareButton", "platform_type_wechat_moments");
            	// A non-blank wechatContent replaces text for Moments only; WeChat contacts always
            	// receive text.
            	if(StringUtil.isBlank(wechatContent))
            		shareWechatMoments(text);
            	else
            		shareWechatMoments(wechatContent);
        		break;
        	}
            default:
                break;
        	}
    	}catch (Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Read from ARGS_WechatContent; null or blank means Moments falls back to text.
     */
    private String wechatContent = null;
    
    private void shareWechatMoments(String text){
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		// An image share sends only the path, with no text; otherwise text is sent with an empty
		// title. Unlike the other platforms, imageResId is not consulted.
		if(!StringUtil.isBlank(imagePath)){
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);
		}else{
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setText(text);
			sp.setTitle("");
		}
		
		Platform weixin = ShareSDK.getPlatform(WechatMoments.NAME);
		// The result returns through ShareActionListener as a handler code, which closes the
		// dialog.
		weixin.setPlatformActionListener(new ShareActionListener(this)); 
		weixin.share(sp);
    }
    
    private void shareWechat(String text){
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// Same choice as for Moments, on the WeChat contacts platform.
		if(!StringUtil.isBlank(imagePath)){
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);
		}else{
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setText(text);
			sp.setTitle("");
		}
		
		Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
		weixin.setPlatformActionListener(new ShareActionListener(this)); 
		weixin.share(sp);
    }
    
    /***
	 * 分享到sina weibo
	 */
	final void shareSinaWeibo(String text) {
		// This handle, fetched with the activity, only drops the stored account; the share goes
		// through a second handle obtained below.
		Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
		weibo.removeAccount();
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		// Image source priority is imagePath, then the decoded imageResId drawable, then a
		// text-only post; text goes with every case.
		if(!StringUtil.isBlank(imagePath)){
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);
			sp.setText(text);
        }else if(imageResId != -1) {
        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageData(bitmap);
            sp.setText(text);
        }else{
        	sp.setShareType(Platform.SHARE_TEXT);
        	sp.setText(text);
			sp.setTitle("");
		}
		Platform weixin = ShareSDK.getPlatform(SinaWeibo.NAME);
		weixin.setPlatformActionListener(new ShareActionListener(this)); 
		weixin.share(sp);
	}
	
	/**
	 * 分享到twitter
	 */
	final void shareTwitter(String text) {
		Platform twitter = ShareSDK.getPlatform(getActivity(),
				Twitter.NAME);
		twitter.removeAccount();
		Twitter.ShareParams sp = new Twitter.ShareParams();
		// Same image priority as for Weibo.
		if(!StringUtil.isBlank(imagePath)){
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);
			sp.setText(text);
        }else if(imageResId != -1) {
        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageData(bitmap);
            sp.setText(text);
        }else{
        	sp.setShareType(Platform.SHARE_TEXT);
        	sp.setText(text);
			sp.setTitle("");
		}
		// Clear all the Cookies
		twitter = ShareSDK.getPlatform(Twitter.NAME);
		
		// createInstance must come before CookieSyncManager.getInstance, which throws otherwise.
		// All WebView cookies in the app are removed, not only Twitter's.
		CookieSyncManager.createInstance(twitter.getContext());
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// Although removeAccount already ran above, the account is removed again if this handle
		// still reports a valid session.
		if (twitter.isValid()) {
			twitter.removeAccount();
		}
		
		twitter.setPlatformActionListener(new ShareActionListener(this)); 
		twitter.share(sp);
	}
	

	protected void shareFacebook() {
		FragmentActivity activity = getActivity();
		// A host activity implementing BitmapCallback replaces any earlier callback.
		if (activity != null && activity instanceof BitmapCallback) {
			this.bitmapCallback = (BitmapCallback) activity;
		}
		if (bitmapCallback == null) {
			Log.e("SharePlatformDialog",
					"cannot share to Facebook, no FacebookHelper exists");
		} else {
			// Tries the image file first, then imageResId. With neither, nothing is sent and no
			// handler message follows, so the dialog stays open. The url passed is always empty.
			if (!TextUtils.isEmpty(imagePath)) {
				String url = "";
				Bitmap bitmap = BitmapFactory
						.decodeFile(imagePath);

				bitmapCallback.onBitmapResult(bitmap, url);
			} else if (imageResId != -1) {
				String url = "";
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageResId);

				bitmapCallback.onBitmapResult(bitmap, url);
			}
		}

	}
	
	final void shareInstagram(String text) {
		// Without Instagram installed, code -7 is posted, which the handler shows as share_failed
		// before dismissing.
		if (isInstagramInstalled(getActivity())) {
			Instagram.ShareParams sp = new Instagram.ShareParams();
			if (!StringUtil.isBlank(imagePath)) {
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImagePath(imagePath);
				sp.setText(text);
			} else if (imageResId != -1) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						imageResId);
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImageData(bitmap);
				sp.setText(text);
			} else {
				sp.setShareType(Platform.SHARE_TEXT);
            	sp.setText(text);
    			sp.setTitle("");
			}

			Platform instragram = ShareSDK.getPlatform(Instagram.NAME);
			instragram.setPlatformActionListener(new ShareActionListener(this));
			instragram.share(sp);
		} else {
			Message msg = handler.obtainMessage();
			msg.what = -7;
			handler.sendMessage(msg);
		}
	}

	final void shareGooglePlus(String text) {
		// As with Weibo, one handle drops the stored account and a second one shares, using the
		// same image priority.
		Platform weibo = ShareSDK.getPlatform(getActivity(), GooglePlus.NAME);
		weibo.removeAccount();
		GooglePlus.ShareParams sp = new GooglePlus.ShareParams();
		if(!StringUtil.isBlank(imagePath)){
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setImagePath(imagePath);
			sp.setText(text);
        }else if(imageResId != -1) {
        	Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageResId);
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageData(bitmap);
            sp.setText(text);
        }else{
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setText(text);
			sp.setTitle("");
		}

		Platform googlePlus = ShareSDK.getPlatform(GooglePlus.NAME);
		googlePlus.setPlatformActionListener(new ShareActionListener(this));
		googlePlus.share(sp);
	}
	
	private static boolean isInstagramInstalled(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();
		// Scans every launcher activity for a package name starting with com.instagram.android; an
		// empty result means not installed.
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		boolean installed = false;
		for (ResolveInfo info : activities) {
			if( info.activityInfo.packageName.startsWith("com.instagram.android")){
				installed = true;
				break;
			}
		}
		
		return installed;

	}
	
	/**
	 * 根据ID添加平台
	 * @param ids
	 */
	public void setTargets(int[] ids) {
        // The list is replaced rather than appended to, and keeps the order of ids.
        targets = new ArrayList<ShareTarget>();
        
        for (int i = 0; i < ids.length; i++) {
        	// An id outside the ten TYPE_ codes gives a null entry from createTarget.
        	targets.add(createTarget(ids[i]));
        }
    }
	
	/**
	 * Maps a TYPE_ code to its label and icon resources. MMS reuses the SMS label and icon, so
	 * those two buttons look identical and differ only in type.
	 */
	private ShareTarget createTarget(int id){
		Resources res = getResources();
		ShareTarget st = null;
		switch (id) {
        case ShareTarget.TYPE_SMS:
        	st = new ShareTarget(this, res.getString(R.string.gallery_sms),
                     R.drawable.logo_message, ShareTarget.TYPE_SMS);
             break;
        case ShareTarget.TYPE_EMAIL:
        	st = new ShareTarget(this, res.getString(R.string.gallery_e_mail),
                     R.drawable.logo_email, ShareTarget.TYPE_EMAIL);
             break;
        case ShareTarget.TYPE_MMS:
        	st = new ShareTarget(this, res.getString(R.string.gallery_sms),
                     R.drawable.logo_message, ShareTarget.TYPE_MMS);
             break;
        case ShareTarget.TYPE_FACEBOOK:
        	st = new ShareTarget(this, res.getString(R.string.gallery_facebook),
                     R.drawable.logo_facebook, ShareTarget.TYPE_FACEBOOK);
             break;
        case ShareTarget.TYPE_TWITTER:
        	st = new ShareTarget(this, res.getString(R.string.gallery_twitter),
                     R.drawable.logo_twitter, ShareTarget.TYPE_TWITTER);
             break;
        case ShareTarget.TYPE_SINA_WEIHBO:
			st = new ShareTarget(this, res.getString(R.string.gallery_sina_weibo),
					R.drawable.logo_sinaweibo, ShareTarget.TYPE_SINA_WEIHBO);
			break;
        case ShareTarget.TYPE_INSTRAGRAM:
        	st = new ShareTarget(this, res.getString(R.string.gallery_instagram),
					R.drawable.logo_instagram, ShareTarget.TYPE_INSTRAGRAM);
			break;
        case ShareTarget.TYPE_GOOGLE_PLUS:
        	st = new ShareTarget(this, res.getString(R.string.gallery_google_plus),
        R.drawable.logo_googleplus, ShareTarget.TYPE_GOOGLE_PLUS);
			break;
        case ShareTarget.TYPE_WECHAT_CONTACTS:
        	st = new ShareTarget(this, res.getString(R.string.gallery_wechat_contacts),
					R.drawable.logo_wechat, ShareTarget.TYPE_WECHAT_CONTACTS);
			break;
        case ShareTarget.TYPE_WECHAT_MOMENTS:
        	st = new ShareTarget(this, res.getString(R.string.gallery_wechat_moments),
					R.drawable.logo_wechatmoments, ShareTarget.TYPE_WECHAT_MOMENTS);
			break;
        default:
            break;
        }
        
        return st;
	}
}
