/*
 * Shows a full-size overlay with a rotating image and a message. It consumes every touch so the
 * views beneath ignore input while it is shown. The constructor settles the default message before
 * inflating the layout, because the layout displays it at once.
 */
package com.brilevio.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevio.R;

public class LoadingView extends FrameLayout {
	private final String TAG = LoadingView.class.getName();

	private String defaultMessage = "请稍等...";
	private  Activity activity;

	/**
	 * 以下为进度加载相关成员变量
	 */
	private View loadingView;
	private ImageView loadout;
	private ImageView loadin;
	private TextView messageView;
	private View noresultview;
	private Animation show;
	private View connectionisbadview;
	/**
	 * Stored by the setter for callers; the host decides when to use its callbacks.
	 */
	private View CheckingView;
	private ReloadListener reloadListener;

	private LinearLayout windowView;

	public interface ReloadListener {
		void reloadData();

		/**
		 * 去更新用户信息
		 */
		void toUpdateUserInfo(); 

		void checkingNet();
	}


	public ReloadListener getReloadListener() {
		return reloadListener;
	}

	public void setReloadListener(ReloadListener reloadListener) {
		this.reloadListener = reloadListener;
	}

	public LoadingView(Activity context,String defaultMessage) {
		super(context);
		activity=context;
		// A null or empty argument keeps the built-in default message.
		if (defaultMessage != null && defaultMessage.length() > 0) {
			this.defaultMessage=defaultMessage;
		}
		initLoadingView(context);
	}

	private void initLoadingView(Context context) {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch on the overlay, including ones over empty
				// areas.
				return true;
			}
		});
		loadingView();
	}

	/**
	 * Works only after loadingView has bound messageView; null or empty input restores the default
	 * message.
	 */
	public void setLoadingMessage(String loadingMessage) {
		if (loadingMessage != null && loadingMessage.length() > 0) {
			messageView.setText(loadingMessage);
		} else {
			messageView.setText(defaultMessage);
		}
	}
	
	public void setLoadingViewType(boolean bo){
		if (loadingView!=null) {
			if (bo) {
				// True gives an opaque white background that hides the content underneath; false
				// uses the translucent colour resource.
				loadingView.setBackgroundColor(0xffffffff);
			}else{
				loadingView.setBackgroundColor(getResources().getColor(R.color.default_layout_bg_color_alpha));
			}
		}
	}

	/**
	 * 加载加载进度界面
	 */
	public void loadingView() {
		// Each call inflates and adds another child and rebinds the fields to the newest copy.
		loadingView= LayoutInflater.from(activity).inflate(R.layout.loading_view, null);
        loadout = (ImageView) loadingView.findViewById(R.id.load_out);
        loadin = (ImageView) loadingView.findViewById(R.id.load_in);
        messageView = (TextView) loadingView.findViewById(R.id.loading_view_text);
        messageView.setText(defaultMessage);
        
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.anim_loadview_rotate);
        // setAnimation only schedules the animation; it starts when the view is next drawn.
        loadout.setAnimation(animation);

		FrameLayout.LayoutParams loadingViewParame = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		this.addView(loadingView, loadingViewParame);
	}
}
