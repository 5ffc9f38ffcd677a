/*
 * Shows a bottom share popup and, when the user picks a target, posts prepared content through the
 * Umeng social service and may then ask the server for a share award. The constructor copies the
 * share fields into static state, registers the platform handlers, then attaches one content
 * object per platform; the click handler and share callback later read that same state. The award
 * request is posted through the application's Volley queue. Every field is static, so building a
 * new board replaces the values that any earlier board would use.
 */
package com.brilevio.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.ShareTextEntity;
import com.brilevio.entitys.base.BaseResponseWrapper;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills the whole width at content height; taps on a target start the share and close the popup.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	private static final String TAG = "CustomShareBoard";

	/**
	 * Static and shared by every instance; the static configuration methods below need these, so
	 * each new board overwrites what the previous one set.
	 */
	private static Activity mActivity;
	private static Context mContext;
	private static UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.soexample");
	private static String url = null;
	private static String content = null;
	private static String title = null;
	private static String image = null;
	private static String type = null;
	private static String shareIntroduction = null;
	private static String pathUrl = null;
	private static ShareTextEntity mShareEntity;
	private static String isAward;
	private static String shareCode;
	private static SweetAlertDialog mProgressDialog;

	public CustomShareBoard(Context mContext, Activity activity, String path,
			ShareTextEntity response) {
		super(activity);
		// Must be set before initView, which reads mActivity to resolve the background colour.
		this.mActivity = activity;
		this.mContext = mContext;
		initView(activity);
		this.mShareEntity = response;
		// Title, url, content and image must all be assigned before configPlatforms and
		// setShareContent, because those static methods read the fields rather than taking
		// arguments.
		title = response.getShareTitle();
		// For these codes, an empty server url falls back to path. For example, code
		// "redPacketDetailShare" with an empty shareUrl uses path. Any other code keeps shareUrl
		// even when it is empty.
		if (response.getShareCode().equals("redPacketDetailShare")
				|| response.getShareCode().contains("advertisementShare")) {
			if (!TextUtils.isEmpty(response.getShareUrl())) {
				url = response.getShareUrl();
			} else {
				url = path;
			}
		} else {
			url = response.getShareUrl();
		}
		content = response.getShareContent();
		shareIntroduction = response.getShareIntroduction();
		image = response.getShareImg();
		configPlatforms();
		setShareContent();
		// Assigned last because only getAward reads them, after a share completes.
		isAward = response.getIsAward();
		shareCode = response.getShareCode();
	}

	private void initView(Context context) {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.custom_board, null);
		View mCancel = dialogView.findViewById(R.id.cancel_btn);
		View mWX = dialogView.findViewById(R.id.share_wx);// 微信好友
		View mWXCircle = dialogView.findViewById(R.id.share_wxpyq);// 微信朋友圈
		View mQQ = dialogView.findViewById(R.id.qq);// QQ
		View mQQRoom = dialogView.findViewById(R.id.share_qqroom);// QQ空间
		View mSianWB = dialogView.findViewById(R.id.share_wb);// sina微博
		mWX.setOnClickListener(this);
		mWXCircle.setOnClickListener(this);
		mQQ.setOnClickListener(this);
		mQQRoom.setOnClickListener(this);
		mSianWB.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		setContentView(dialogView);

		// Full width with wrap-content height; focusable so the popup takes focus and input while
		// shown.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(
				mActivity.getResources().getColor(R.color.gl_layout_bg_color_alpha));
		this.setBackgroundDrawable(dw);
		this.setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each target button starts the share and dismisses at once; the share callback calls
		// dismiss again. Ids that match no case are ignored.
		switch (id) {
		case R.id.share_wx:
			performShare(SHARE_MEDIA.WEIXIN);
			dismiss();
			break;
		case R.id.share_wxpyq:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			dismiss();
			break;
		case R.id.qq:
			performShare(SHARE_MEDIA.QQ);
			dismiss();
			break;
		case R.id.share_qqroom:
			performShare(SHARE_MEDIA.QZONE);
			dismiss();
			break;
		case R.id.share_wb:
			performShare(SHARE_MEDIA.SINA);
			dismiss();
			break;

		case R.id.cancel_btn:
			dismiss();
			break;
		}
	}

	/**
	 * Sends the request only when isAward is exactly "0". Success is only logged, and failure
	 * shows a short toast.
	 */
	private void getAward() {
		if (isAward.equals("0")) {
	        GsonRequest<BaseResponseWrapper.EmptyEntity> gsonRequest = new GsonRequest<BaseResponseWrapper.EmptyEntity>(
	                Request.Method.POST, BizConstants.SHARE_SUCCESS_BACK_URL,
	                BaseResponseWrapper.EmptyEntity.class,
	                new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
	                    @Override
	                    public void onResponse(BaseResponseWrapper.EmptyEntity response) {
	                        Log.d(TAG, "获取分享奖励成功");
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        Toast.makeText(mActivity, "获取分享奖励失败", Toast.LENGTH_SHORT).show();
	                    }
	                }) {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError {
	                Map<String, String> params = new HashMap<String, String>();
	                params.put("shareCode", shareCode);
	                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(
	                        params, null, true);
	                return paramsWrapper.getParams();
	            }
	        };
	        // Runs asynchronously on the application-wide queue; the listeners are called back
	        // later.
	        MyApplication.getInstance().getRequestQueue().add(gsonRequest);
		}
	}

	/** 分享操作 */
	private void performShare(SHARE_MEDIA platform) {
		// onComplete runs whatever eCode is, so a failed share also dismisses the board; only a
		// share that went through (200) asks for the award.
		mController.postShare(mActivity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
				Log.e("分享开始", "分享开始onStart");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				Log.e("分享完成", "分享成功分享成功分享成功!");
				// A code of 200 counts as a successful share; other codes skip the award but still
				// close the board.
				if (eCode == 200) {
					getAward();
				}
				dismiss();
			}
		});
	}

	/**
	 * 配置各分享平台
	 */
	private static void configPlatforms() {

		Log.d("ShareUtil", "URL:" + url);

		// 关闭内置的"Toast"提示
		mController.getConfig().closeToast();
		// 添加QQ平台
		addQQPlatform();
		// 添加微信平台
		addWXPlatform();
		// 添加新浪微博平台
		setSinaPlatform();
	}

	/**
	 * 添加微信平台
	 */
	private static void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// Two handlers share one id and secret. The second is marked setToCircle(true) so it
		// serves WEIXIN_CIRCLE instead of WEIXIN.
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appId, appSecret);
		wxHandler.setTargetUrl(url);
		wxHandler.setTitle(title);
		wxHandler.showCompressToast(true);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appId,
				appSecret);
		wxCircleHandler.setTargetUrl(url);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 添加QQ平台
	 */
	private static void addQQPlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// QQ and QZONE use the same id and key. Both get only the target url; title and image come
		// from QQShareContent.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId,
				appKey);
		qqSsoHandler.setTargetUrl(url);
		qqSsoHandler.addToSocialSDK();

		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId,
				appKey);
		qZoneSsoHandler.setTargetUrl(url);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * 设置新浪平台微博分享
	 */
	private static void setSinaPlatform() {
		// Not added through addToSocialSDK like the others; it is installed as the config's SSO
		// handler.
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		sinaSsoHandler.setTargetUrl(url);
		mController.getConfig().setSsoHandler(sinaSsoHandler);
	}

	/**
	 * 设置分享内容
	 */
	private static void setShareContent() {
		UMImage umImage = new UMImage(mActivity, R.drawable.abc_ab_share_pack_holo_dark);
		// A non-null name is appended to BizConstants.IMAGE_URL to load a remote image. A null
		// name uses the launcher icon. An empty string is not null, so it yields the bare prefix.
		if (image != null) {
			umImage = new UMImage(mActivity, BizConstants.IMAGE_URL + image);
		} else {
			umImage = new UMImage(mActivity, R.drawable.ic_launcher);
		}

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(content);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(umImage);
		// Each platform gets its own content object; setShareMedia keys them by type, so later
		// calls do not replace earlier ones.
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(url);
		circleMedia.setShareImage(umImage);
		mController.setShareMedia(circleMedia);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		SinaShareContent sinaContent = new SinaShareContent();
		// Sina gets no image, and the url is appended directly to the text with no separator. For
		// example, content "abc" and url "xyz" become "abcxyz".
		sinaContent.setShareContent(content + url);
		sinaContent.setTitle(title);
		sinaContent.setTargetUrl(url);
		mController.setShareMedia(sinaContent);
	}
}
