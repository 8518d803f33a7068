/*
 * Lists the user's course certificates; each row shows course dates, teachers, progress and score,
 * with buttons to apply for, view or preview a certificate. initData wraps an empty view in a
 * BaseViewStateLayout inside content_layout, and that empty view carries a button back to
 * MainActivity and a formatted hint. The layout's obtionData hook starts setRequestData, whose
 * callback builds the adapter and chooses the success, empty or error state. Any certificate popup
 * opened from a row is kept in myCertPopupWindow, so the back key can dismiss it before the screen
 * is left.
 */
package com.sollaro.zizgcloud.activity;

import android.icu.text.MessageFormat;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseCertificate;
import com.app.http.AppHttpRequest;
import com.app.utils.ApplicationTokenErrorUtils;
import com.app.utils.CommonUtil;
import com.app.utils.JSONTool;
import com.app.utils.PopuPreviewCertificate;
import com.app.utils.PromptManager;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.view.CustomScrollRecyclerView;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.my_certificate)
public class MyCertificateActivity extends BaseActivity
{
	@ViewInject(R.id.back)private TextView back;
	@ViewInject(R.id.recycler)private RecyclerView recycler;
	@ViewInject(R.id.content_layout)private CustomScrollRecyclerView content_layout;
	/**
	 * Holds the last popup opened from a row; onKeyDown reads it and clears it.
	 */
	private PopupWindow myCertPopupWindow;
	@ViewInject(R.id.empty_hint)private TextView empty_hint;
	private BaseViewStateLayout baseViewStateLayout;
	@Override
	public void initSucessView()
	{
	
	}
	
	@Override
	public void initViewHandler()
	{
		//设置布局管理器
		LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
		layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler.setLayoutManager(layoutVerManager);
	}
	
	@Override
	public void initData(Bundle savedInstanceState)
	{
		//加载Empty进行替换
		View emptyView = View.inflate(QXApplication.getContext(), R.layout.my_no_certificate, null);
		baseViewStateLayout = new BaseViewStateLayout(this, emptyView)
		{
			@Override
			public View obtionView()
			{
				//加载成功的布局,只能在加载请求数据成功后才可调用
				View sucess = View.inflate(QXApplication.getContext(), R.layout.base_recycler, null);
				sucess.setVisibility(View.VISIBLE);
				// Replaces the recycler field with the list inside the success layout, which
				// setRequestData then gives its adapter.
				recycler = (RecyclerView) sucess.findViewById(R.id.recycler);
				return sucess;
			}
			
			@Override
			public Object obtionData()
			{
				// Starts the request without the pull-refresh flag; the callback sets the real
				// state later.
				setRequestData(false);
				return DELFAUTSTATE;
			}
		};
		//加载失败的空态view
		baseViewStateLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams sucessParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                                                                     ViewGroup.LayoutParams.MATCH_PARENT);
		if (baseViewStateLayout != null && content_layout != null)
			content_layout.addView(baseViewStateLayout, sucessParams);
		emptyView.findViewById(R.id.new_study).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The empty view's new_study button sends the user to MainActivity.
				TransformController.transformController(MyCertificateActivity.this,MainActivity.class);
			}
		});
		// The hint fills the cretificate_no_content pattern with the app name and with one of two
		// site strings, chosen by the isAppPmph flag.
		String  hint = MessageFormat.format(getString(R.string.cretificate_no_content),
		                                   getString(R.string.app_name),isAppPmph?
				"http://demo.example":"http://portal.example");
		((TextView)emptyView.findViewById(R.id.empty_hint)).setText(hint);
	}
	
	public void setRequestData(boolean isUpPullRefress)
	{
		// Sends mapKeys as parameters. After the token check, an unusable response string shows
		// you_no_certificate in the empty view. An empty data list shows the plain empty state,
		// and a non-empty list gets a fresh adapter and the success state; a transport error shows
		// the error view.
		Xutils.Get(Xutils.getDomainHost() + "/mobi/getCredentailsList", mapKeys,
				   new MyCallBack<String>()
				   {
					   @Override
					   public void onSuccess(String result)
					   {
						   super.onSuccess(result);
						   // When applicationTokenError reports true, nothing further runs here
						   // and the state layout is left as it was.
						   if (!ApplicationTokenErrorUtils.applicationTokenError(result))
						   {
							   if(isRequestStr(result)){
								   final List<BaseCertificate> baseCertificates = JSONTool.requestJSONfindName(result,"data", BaseCertificate.class);
								   if(isRequestList(baseCertificates))
								   {
									   CommonAdapter<BaseCertificate> adapter = new
											   CommonAdapter<BaseCertificate>(QXApplication.getContext(), R.layout
													   .item_certificate, baseCertificates)
											   {
												   @Override
												   protected void convert(final ViewHolder holder, final BaseCertificate baseCert,
														int position)
												   {
													   // The click listener below reads the row's current
													   // status from baseCert, not this copy.
													   final String applycertStatus = baseCert.applyCert_status;
													   final int course_id = baseCert.id;
													   int showCert_status = baseCert.showCert_status;
													   List<String> teachers = baseCert.teacherlists;
													   String teacherStr = CommonUtil.Join(",", teachers);
													   holder.setText(R.id.item_certificate_course_name,baseCert.name);
													   holder.setText(R.id.item_course_start_v,baseCert.course_begin);
													   holder.setText(R.id.item_course_end_v,baseCert.course_end);
													   holder.setText(R.id.item_course_teacher_v,teacherStr);
													   holder.setText(R.id.item_course_study_v,baseCert.finish_status);
													   holder.setText(R.id.item_course_achievement_v,String.valueOf
															   (baseCert.score));
													   // showCert_status 0 gives the greyed preview icon,
													   // and the preview click below then does nothing; any
													   // other value gives the active icon.
													   holder.setTextDrawableLeft(R.id.item_course_preview_certificate,showCert_status==0?R.drawable.preview_certificate_unselect:R.drawable.preview_certificate);
													   holder.setTextClick(R.id.item_course_achievement_look,true);
													   // applyCert_status picks the action icon: "0" the
													   // unselected apply icon, "1" the apply icon, and any
													   // other value, such as "2", the look icon. The click
													   // listener acts only on "2" and "1", so tapping a
													   // "0" row does nothing.
													   if(applycertStatus.equals("0")){
														   holder.setTextDrawableLeft(R.id.item_course_achievement_look,
														                              R.drawable.apply_certificate_unselect);
														   holder.setTextClick(R.id.item_course_achievement_look,true);
													   }else if(applycertStatus.equals("1")){
														   holder.setTextDrawableLeft(R.id.item_course_achievement_look,
														                              R.drawable.apply_certificate);
													   }else{
														   holder.setTextDrawableLeft(R.id.item_course_achievement_look,
														                               R.drawable.look_certificate);
													   }
													   holder.setOnClickListener(R.id.item_course_achievement_look, new View.OnClickListener()
													   {
														   @Override
														   public void onClick(final View view)
														   {
															   // Status "2" opens the certificate popup from
															   // lookCertInfo, anchored on the back view; status
															   // "1" first applies through getApplyCert.
															   if(baseCert.applyCert_status.equals("2")
																	   ){
																   myCertPopupWindow =
																		   PopuPreviewCertificate
																		   .showPopuWinDeleteCourse(
																				   back,
																		   baseCert.id,"/mobi/lookCertInfo");
															   }else if(baseCert.applyCert_status.equals("1"))
															   {
																   AppHttpRequest.getApplyCert(course_id, new AppHttpRequest.AppHttpCallBack()
																   {
																	   @Override
																	   public void callBack(boolean isSucess)
																	   {
																		   // On failure nothing changes: the row keeps its
																		   // apply icon and status "1", so the user can tap
																		   // again.
																		   if (isSucess)
																		   {
																			   // Changes only this holder's icon at once; setting
																			   // the model to "2" keeps the look icon when the row
																			   // is bound again.
																			   holder.setTextDrawableLeft(R.id
																					                              .item_course_achievement_look,
																			                              R.drawable.look_certificate);
																			   PromptManager.showToast(R.string.applyCert_sucess);
																			   // With the model at "2" the next click opens the
																			   // certificate instead of applying again.
																			   baseCert.applyCert_status = "2";
																			   // Anchored on the tapped view and stored so the back
																			   // key can close it.
																			   myCertPopupWindow =
																					   PopuPreviewCertificate
																							   .showPopuWinDeleteCourse(
																									   view,
																									   baseCert.id,"/mobi/lookCertInfo");
																		   }
																	   }
																   });
															   }
														   }
													   });
													   //证件预览
													   holder.setOnClickListener(R.id.item_course_preview_certificate, new View.OnClickListener()
													   {
														   @Override
														   public void onClick(View view)
														   {
															   // Uses the status captured at bind time, so the
															   // showCertMsg popup opens only for rows bound with a
															   // non-zero showCert_status.
															   if(showCert_status!=0)
															   myCertPopupWindow =
																		   PopuPreviewCertificate
																				   .showPopuWinDeleteCourse(view,
																		                                    baseCert.id,"/mobi/showCertMsg");
														   }
													   });
												   }
											   };
									   recycler.setAdapter(adapter);
									   MyCertificateActivity.this.baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
									   MyCertificateActivity.this.baseViewStateLayout.stateView();
								   }else{MyCertificateActivity.this.baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
									   MyCertificateActivity.this.baseViewStateLayout.stateView();}
								   
								   
							   }else{
								   // The no-certificate text is written into the state layout's
								   // center_text_view before the empty state is shown.
								   TextView center_text_view = (TextView)
										   MyCertificateActivity.this.baseViewStateLayout.findViewById(R.id.center_text_view);
								   center_text_view.setVisibility(View.VISIBLE);
								   center_text_view.setText(R.string.you_no_certificate);
								   MyCertificateActivity.this.baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
								   MyCertificateActivity.this.baseViewStateLayout.stateView();
							   }
						   }
					   }

					   @Override
					   public void onError(Throwable ex, boolean isOnCallback)
					   {
						   super.onError(ex, isOnCallback);
						   MyCertificateActivity.this.baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
						   MyCertificateActivity.this.baseViewStateLayout.stateView();
					   }
				   });
	}
	
	@Event(R.id.back)
	private void backOnClick(View v)
	{
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Becomes the return value and is true only when the back press was used to close an open
		// popup.
		Boolean isstate = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
		{
			// A first back press (repeat count 0) closes an open popup and consumes the key; with
			// no popup showing, it finishes the activity instead. Held-key repeats and every other
			// key return false.
			if (myCertPopupWindow != null && myCertPopupWindow.isShowing())
			{
				myCertPopupWindow.dismiss();
				myCertPopupWindow = null;
				isstate = true;
			} else
			{
				finish();
			}
		}
		return isstate;
	}
	
}
