/*
 * Shows the full text of one message handed over by MsgActivity, with a back button that closes
 * the screen.
 */
package com.sollaro.zizgcloud.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.data.BaseMessage;
import com.pmph.pmphcloud.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.msg_detials)
public class MsgDetialsActivity extends BaseActivity
{
	@ViewInject(R.id.back)TextView back;
	@ViewInject(R.id.msg_content)TextView msg_content;
	BaseMessage msg;
	@Override
	public void initSucessView()
	{
		// msg must be set here before initData reads msg.content; it holds the BaseMessage passed
		// in through TransformController.
		msg = (BaseMessage) getTransModels();
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		msg_content.setText(setAttributeText(msg.content));
	}

	@Override
	public void initViewHandler()
	{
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
}
