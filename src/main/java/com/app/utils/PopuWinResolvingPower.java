/*
 * Shows a narrow drop-down list of resolution choices below an anchor view and reports the picked
 * entry through ResolvingRowerState. showPopuWinDeleteCourse creates the popup, stores it in a
 * static field, and fills a vertical RecyclerView through a CommonAdapter that shows each entry's
 * title. A tap passes the entry and its position to the listener and then closes the popup through
 * popuDismiss. Because the popup lives in one static field, a second call replaces the reference,
 * and popuDismiss then closes only the latest window.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.app.adapter.recycler.CommonAdapter;
import com.app.adapter.recycler.MultiItemTypeAdapter;
import com.app.adapter.recycler.base.ViewHolder;
import com.app.application.QXApplication;
import com.app.base.data.BaseResolvingPower;
import com.pmph.pmphcloud.R;

import java.util.List;

/**
 * 清晰度下拉框
 * 
 */
public class PopuWinResolvingPower {
	public enum ResolvingType {
		BIAOQING, GAOQING, CHAOQING
	}

	public interface ResolvingRowerState {
		public void state(BaseResolvingPower resolving, int position);
	}

	/**
	 * Shared by every call; it holds only the most recently shown popup and keeps it referenced
	 * after dismissal.
	 */
	private static PopupWindow popupWindow;

	@SuppressWarnings("deprecation")
	public static PopupWindow showPopuWinDeleteCourse(View anchor,
			List<BaseResolvingPower> resolvs,
			final ResolvingRowerState state) {
		LayoutInflater mInflater = (LayoutInflater) QXApplication.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.base_recycler, null);
		// The width is 50 dp converted to pixels, and the height wraps the list.
		popupWindow = new PopupWindow(contentView,
				CommonUtil.dip2px(QXApplication.getContext(), 50),
				LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(anchor);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		RecyclerView recycler = (RecyclerView) contentView
				.findViewById(R.id.recycler);
		LinearLayoutManager layoutVerManager = new LinearLayoutManager(
				QXApplication.getContext());
		layoutVerManager.setOrientation(LinearLayoutManager.VERTICAL);
		recycler.setLayoutManager(layoutVerManager);

		@SuppressWarnings("rawtypes")
		CommonAdapter adapter = new CommonAdapter<BaseResolvingPower>(
				QXApplication.getContext(), R.layout.item_resolving, resolvs) {
			@Override
			protected void convert(ViewHolder holder,
					BaseResolvingPower baseResolvingPower, int position) {
				holder.setText(R.id.reso_title, baseResolvingPower.title);
			}
		};
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder,
					int position) {
				@SuppressWarnings("unchecked")
				BaseResolvingPower resolving = (BaseResolvingPower) adapter
						.getDatas().get(position);
				// The listener runs before dismissal, with the entry taken from the adapter's own
				// data list at the tapped position.
				state.state(resolving, position);
				popuDismiss();
			}

			@Override
			public boolean onItemLongClick(View view,
					RecyclerView.ViewHolder holder, int position) {
				// Returning false leaves long presses unhandled.
				return false;
			}
		});
		recycler.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		return popupWindow;
	}

	private static void popuDismiss() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}
}
