/*
 * Feeds a navigation drawer list in which each row shows a model's title and icon. The row at the
 * selected position gets a white background, and every other row gets one fixed color. The last
 * row never shows as selected. selectedPosition only stores the index, so the new highlight
 * appears when rows are next drawn.
 */
package com.MelmeNo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MelmeNo.R;
import com.MelmeNo.models.NavigationDrawerItemModel;

import java.util.ArrayList;

@SuppressLint({"ViewHolder", "InflateParams"})
public class DrawerListAdapterTerminal extends BaseAdapter {

	private Context context;
	// Starts at 0, so the first row is highlighted until another is chosen.
	private int currentSelectedPosition = 0;
	private ArrayList<NavigationDrawerItemModel> navDrawerItems;
	private LayoutInflater mInflater;

	public DrawerListAdapterTerminal(Context context,ArrayList<NavigationDrawerItemModel> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
		mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public NavigationDrawerItemModel getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		
		if (convertView == null) {

			// Inflated without a parent, so layout params from the row's root tag are not applied.
			convertView = mInflater.inflate(R.layout.drawer_list_item, null, true);

			holder = new ViewHolder(convertView);
			// The holder is kept in the tag, so reused rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txtTitle.setText(getItem(position).getTitle());
		holder.imageView.setImageResource(getItem(position).getIcon());
		// Both branches set a color because rows are reused. For example, with 5 items and
		// selection 4, every row, including the last, gets the unselected color.
		if((currentSelectedPosition == position) && (position != getCount()-1))
		{
			holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}else{
			holder.rowLayout.setBackgroundColor(Color.parseColor("#5e0000"));
		}

		return convertView;
	}

	public void selectedPosition(int currentSelectedPosition) {
		this.currentSelectedPosition = currentSelectedPosition;
	}

	static class ViewHolder {
		TextView txtTitle;
		LinearLayout rowLayout;
		ImageView imageView;

		public ViewHolder(View view) {

			rowLayout=view.findViewById(R.id.kek);
			imageView = view.findViewById(R.id.image);
			txtTitle = view.findViewById(R.id.text);
		}

	}
	
	
}
