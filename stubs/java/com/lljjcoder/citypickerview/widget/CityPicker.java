// Small working replacement for the city picker (see stubs/ in the README).
package com.lljjcoder.citypickerview.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.City;
import com.lljjcoder.citypickerview.model.Prov;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the city picker: a bottom dialog built in code over the provinces
 * given to setProv (and, unless onlyShowProvince, the cities of the chosen province), two lists side
 * by side. 确定 delivers [省名, 省id] or [省名, 省id, 市名, 市id]; 取消, back or a tap outside calls onCancel.
 * The cyclic options are accepted and ignored (plain lists do not wrap).
 */
public class CityPicker {

	public interface OnCityItemClickListener {
		void onSelected(String... citySelected);

		void onCancel();
	}

	public static class Builder {
		private final Context context;
		private int textSize = 18;
		private String titleTextColor = "#000000";
		private int backgroundPop = 0xa0000000;
		private int textColor = Color.BLACK;
		private int visibleItemsCount = 5;
		private int itemPadding = 5;
		private String title = "";
		private boolean onlyShowProvince;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder textSize(int textSize) {
			this.textSize = textSize;
			return this;
		}

		public Builder titleTextColor(String titleTextColor) {
			this.titleTextColor = titleTextColor;
			return this;
		}

		public Builder backgroundPop(int backgroundPop) {
			this.backgroundPop = backgroundPop;
			return this;
		}

		public Builder textColor(int textColor) {
			this.textColor = textColor;
			return this;
		}

		public Builder provinceCyclic(boolean cyclic) {
			return this;
		}

		public Builder cityCyclic(boolean cyclic) {
			return this;
		}

		public Builder districtCyclic(boolean cyclic) {
			return this;
		}

		public Builder visibleItemsCount(int count) {
			this.visibleItemsCount = count;
			return this;
		}

		public Builder itemPadding(int itemPadding) {
			this.itemPadding = itemPadding;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		/** 省市两级 (未选只显示省时即为两级) */
		public Builder onlyShowProvinceAndCity(boolean only) {
			// The argument is ignored. This stub never builds a district column, so it always
			// shows province and city unless onlyShowProvince is set. The library's picker instead
			// adds a district wheel unless this flag is true.
			return this;
		}

		public Builder onlyShowProvince(boolean only) {
			this.onlyShowProvince = only;
			return this;
		}

		public CityPicker build() {
			return new CityPicker(this);
		}
	}

	private final Builder b;
	private List<Prov> provs;
	private OnCityItemClickListener listener;
	private int provIndex, cityIndex;
	private Column provColumn, cityColumn;

	private CityPicker(Builder builder) {
		this.b = builder;
	}

	public void setProv(List<Prov> provs) {
		this.provs = provs;
	}

	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (provs == null || provs.isEmpty()) {
			return;
		}
		Context ctx = b.context;
		float density = ctx.getResources().getDisplayMetrics().density;
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.BOTTOM);
		root.setBackgroundColor(b.backgroundPop);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		LinearLayout panel = new LinearLayout(ctx);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		panel.setClickable(true);
		root.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout bar = new LinearLayout(ctx);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = barText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView title = barText(b.title);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.parseColor(b.titleTextColor));
		TextView ok = barText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] selected = selected();
				if (selected != null) {
					dialog.dismiss();
					if (listener != null) {
						listener.onSelected(selected);
					}
				}
			}
		});
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok);
		panel.addView(bar);

		int rowHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSize, ctx.getResources().getDisplayMetrics()) * 1.4f
				+ 2 * b.itemPadding * density);
		LinearLayout lists = new LinearLayout(ctx);
		panel.addView(lists, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight * b.visibleItemsCount));
		List<String> provTitles = new ArrayList<String>();
		for (Prov prov : provs) {
			provTitles.add(prov.title);
		}
		provColumn = new Column(provTitles, rowHeight);
		lists.addView(listView(provColumn, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				provIndex = position;
				provColumn.select(position);
				if (cityColumn != null) {
					cityIndex = 0;
					cityColumn.titles = cityTitles();
					cityColumn.select(0);
				}
			}
		}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		if (!b.onlyShowProvince) {
			cityColumn = new Column(cityTitles(), rowHeight);
			lists.addView(listView(cityColumn, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					cityIndex = position;
					cityColumn.select(position);
				}
			}), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}

		dialog.setContentView(root);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.show();
	}

	/** 当前选中项; 省市模式下所选省没有市时为 null */
	private String[] selected() {
		Prov prov = provs.get(provIndex);
		if (b.onlyShowProvince) {
			return new String[]{prov.title, String.valueOf(prov.id)};
		}
		if (prov.cityList == null || cityIndex >= prov.cityList.size()) {
			return null;
		}
		City city = prov.cityList.get(cityIndex);
		return new String[]{prov.title, String.valueOf(prov.id), city.title, String.valueOf(city.id)};
	}

	private List<String> cityTitles() {
		List<String> titles = new ArrayList<String>();
		List<City> cities = provs.get(provIndex).cityList;
		if (cities != null) {
			for (City city : cities) {
				titles.add(city.title);
			}
		}
		return titles;
	}

	private TextView barText(String text) {
		TextView view = new TextView(b.context);
		int pad = (int) (12 * b.context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setTextSize(16);
		view.setTextColor(b.textColor);
		view.setText(text);
		return view;
	}

	private ListView listView(Column column, AdapterView.OnItemClickListener l) {
		ListView list = new ListView(b.context);
		list.setAdapter(column);
		list.setOnItemClickListener(l);
		return list;
	}

	/** 一列可选项, 选中行加灰底 */
	private class Column extends BaseAdapter {
		List<String> titles;
		int selected;
		final int rowHeight;

		Column(List<String> titles, int rowHeight) {
			this.titles = titles;
			this.rowHeight = rowHeight;
		}

		void select(int position) {
			selected = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(b.context);
			row.setMinHeight(rowHeight);
			row.setGravity(Gravity.CENTER);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.textSize);
			row.setTextColor(b.textColor);
			row.setText(titles.get(position));
			row.setBackgroundColor(position == selected ? 0xffe0e0e0 : Color.TRANSPARENT);
			return row;
		}
	}
}
