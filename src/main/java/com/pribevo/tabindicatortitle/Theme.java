package com.pribevo.tabindicatortitle;

import android.content.Context;

import com.pmph.pmphcloud.R;

/**
 * Gives the tab indicator's default colors and height, taking a static override when one is set
 * and otherwise reading the app resource.
 */
public class Theme
{
	/**
	 * -1 means no override; any other value is returned in place of the resource.
	 */
	public static int	def_indicator_color	= -1;
	public static int	def_text_color		= -1;
	public static int	def_indicator_height	= -1;
	public static int	def_extra_color		= -1;
	
	public static int getValue(Context context, int id)
	{
		if (id == R.color.def_indicator_color)
			return def_indicator_color == -1 ? context.getResources().getColor(
					R.color.def_indicator_color)
					: def_indicator_color;
		else if (id == R.color.def_text_color)
			return def_text_color == -1 ? context.getResources().getColor(
					R.color.def_text_color) : def_text_color;
		else if (id == R.dimen.def_indicator_height)
			return def_indicator_height == -1 ? context.getResources()
					.getDimensionPixelOffset(R.dimen.def_indicator_height)
					: def_indicator_height;
		else if (id == R.color.def_extra_color)
			return def_extra_color == -1 ? context.getResources().getColor(
					R.color.def_extra_color) : def_extra_color;
		// An id that is not one of the four handled resources returns 0.
		return 0;
	}
}
