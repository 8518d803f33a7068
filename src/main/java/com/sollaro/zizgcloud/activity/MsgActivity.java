/*
 * Shows the user's history of system messages as a vertical list, falling back to an empty or
 * error view when there is nothing to show. initData wraps an empty view in a BaseViewStateLayout
 * and adds it to the linear container. The layout's obtionData hook starts setRequestData, whose
 * callback picks the empty, error or success state; on success, setMsgData fills the recycler
 * created by obtionView. Tapping a row opens MsgDetialsActivity with that message and asks the
 * server to mark it read, and onRestart redraws the rows so a changed isRead flag shows.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.RecyclerViewItemDecoration;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.BaseActivity;
import com.app.base.data.BaseMessage;
import com.app.http.AppHttpRequest;
import com.app.utils.JSONTool;
import com.app.utils.SystemPrintl;
import com.app.utils.TransformController;
import com.app.view.BaseViewStateLayout;
import com.app.xutils.MyCallBack;
import com.app.xutils.Xutils;
import com.pmph.pmphcloud.R;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.msg)
public class MsgActivity extends BaseActivity
{
	@ViewInject(R.id.back)TextView back;
	@ViewInject(R.id.recycler)RecyclerView recycler;
	@ViewInject(R.id.linear)LinearLayout linear;
	BaseViewStateLayout baseViewStateLayout;
	/**
	 * Stays null until a non-empty list arrives, which is why onRestart checks it before
	 * refreshing.
	 */
	CommonAdapter adapter;
	@Override
	public void initSucessView()
	{
	}

	@Override
	public void initViewHandler()
	{
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		//加载Empty进行替换
		View emptyView = View.inflate(QXApplication.getContext(), R.layout.base_view_state_empty, null);
		// The shared empty layout is reused, but its centre text is swapped for the no-messages
		// string and made visible.
		TextView center_text_view = (TextView) emptyView.findViewById(R.id.center_text_view);
		center_text_view.setText(R.string.no_app_msg);
		center_text_view.setVisibility(View.VISIBLE);
		
		baseViewStateLayout = new BaseViewStateLayout(this, emptyView)
		{
			@Override
			public View obtionView()
			{
				//加载成功的布局,只能在加载请求数据成功后才可调用
				View sucess = View.inflate(QXApplication.getContext(), R.layout.base_recycler, null);
				sucess.setVisibility(View.VISIBLE);
				// Replaces the injected recycler field with the list inside the success layout, so
				// setMsgData configures and fills this inflated list.
				recycler = (RecyclerView) sucess.findViewById(R.id.recycler);
				return sucess;
			}
			
			@Override
			public Object obtionData()
			{
				// Only starts the asynchronous request; the callback sets the final state itself,
				// so the constant returned here is all the layout gets straight away.
				setRequestData();
				return DELFAUTSTATE;
			}
		};
		//加载失败的空态view
		baseViewStateLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams sucessParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
	                                                                     ViewGroup.LayoutParams.MATCH_PARENT);
		if (baseViewStateLayout != null && linear != null)
			linear.addView(baseViewStateLayout, sucessParams);
	}

	private void setRequestData()
	{
		// No query parameters are sent. A response that passes JSONTool.isStatus with a non-empty
		// messList goes to setMsgData; a failed status or an empty list shows the empty view, and
		// a transport error shows the error view.
		Xutils.Get(Xutils.getDomainHost() + "/sysmessage/gethistorymesslist", null,
				   new MyCallBack<String>()
				   {
					   @Override
					   public void onSuccess(String result)
					   {
						   super.onSuccess(result);
							   if(JSONTool.isStatus(result)){
								   List<BaseMessage> msgs = JSONTool.jsonDefaluTranClazzs(result, "messList",BaseMessage.class);
								   if(isRequestList(msgs))
								   {
									   setMsgData(msgs);
								   }else{baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
									   baseViewStateLayout.stateView();}
							   }else{
								   baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_EMPTY);
								   baseViewStateLayout.stateView();
							   }
					   }

					   @Override
					   public void onError(Throwable ex, boolean isOnCallback)
					   {
						   super.onError(ex, isOnCallback);
						   baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_ERROE);
						   baseViewStateLayout.stateView();
					   }
				   });
	}

	private void setMsgData(List<BaseMessage> msgs)
	{
		if(isRequestList(msgs)){
			baseViewStateLayout.setThreadOrState(BaseViewStateLayout.BaseViewState.STATE_SUCESS);
			baseViewStateLayout.stateView();
			//设置布局管理器
			LinearLayoutManager layoutVerManager = new LinearLayoutManager(QXApplication.getContext());
			layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
			recycler.addItemDecoration(new RecyclerViewItemDecoration(0,
	                                                                  getResources().getColor(R.color.divide),
	                                                                  3, 0, 0));
			recycler.setLayoutManager(layoutVerManager);
			adapter = new CommonAdapter<BaseMessage>(QXApplication.getContext(), R.layout.item_msg, msgs)
			{
				@Override
				protected void convert(ViewHolder holder, final BaseMessage message, int
					position)
				{
					holder.setText(R.id.item_title, message.content);
					holder.setText(R.id.item_time,message.sendTime);
					// isRead 0 gets the item_msg_select icon and any other value gets
					// item_msg_normal.
					final int isRead = message.isRead;
					holder.setBackgroundRes(R.id.item_icon, isRead == 0 ? R.drawable.item_msg_select : R
							.drawable.item_msg_normal);
				}
			};
			adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position)
				{
					// The tapped row's message is taken from the adapter data by position, handed
					// to MsgDetialsActivity, and its id sent under mess_ids to the update
					// endpoint.
					final BaseMessage msg = (BaseMessage) adapter.getDatas().get(position);
					TransformController.transformControllerModel(MsgActivity.this,MsgDetialsActivity.class,msg);
					//请求后台接口
					mapKeys.put("mess_ids",String.valueOf(msg.id));
					AppHttpRequest.appQuitState("/sysmessage/updatemessisread", mapKeys, new
							AppHttpRequest.OnAppHttpListener()
							{
								@Override
								public void onAppHttpState(boolean isState, String result)
								{
									// Only a successful update sets the local flag to 1; after the
									// user comes back from the details screen, onRestart rebinds
									// the row and it is drawn with the normal icon.
									if(isState){
										SystemPrintl.systemPrintl("");
										msg.isRead = 1;
									}
								}
							});
				}
	
				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder
						holder, int position)
				{
					return false;
				}
			});
			recycler.setAdapter(adapter);
		}
	}
	
	@Event(R.id.back)
	private void viewOnClick(View v)
	{
		switch (v.getId())
		{
			case R.id.back:
				finish();
				break;
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Rebinds every row so isRead flags changed while the details screen was open are drawn
		// again.
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
}
