package it.ixtelix.SPALL2014;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * The lists' adapter: binds the row maps as SimpleAdapter does, sizes each row to the board
 * (rowHeight in units of 1920 for the board's height) and writes its text in the colour that the
 * row's lblColor cell names.
 */
public class SpecialAdapter extends SimpleAdapter {

	private XCActivity activity;
	private float rowHeight;

	public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, XCActivity activity, int imgBack, float rowHeight) {
		super(context, data, resource, from, to);
		this.activity = activity;
		this.rowHeight = rowHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		View bordo = activity.findViewById(R.id.Bordo);
		ViewGroup.LayoutParams lp = row.getLayoutParams();
		// The row height scales with the board: rowHeight 120 on a board 960 high gives 120 * 960
		// / 1920 = 60.
		lp.height = (int) (rowHeight * bordo.getLayoutParams().height / 1920f);
		row.setLayoutParams(lp);
		// Every row needs lblColor holding a colour that parseColor reads, such as #RRGGBB;
		// anything else throws IllegalArgumentException.
		int color = Color.parseColor(((TextView) row.findViewById(R.id.lblColor)).getText().toString());
		setTextColor((ViewGroup) row, color);
		return row;
	}

	/**
	 * Recurses into nested groups, so every text in the row takes the colour, lblColor's own text
	 * included.
	 */
	private void setTextColor(ViewGroup group, int color) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView)
				((TextView) v).setTextColor(color);
			else if (v instanceof ViewGroup)
				setTextColor((ViewGroup) v, color);
		}
	}
}
