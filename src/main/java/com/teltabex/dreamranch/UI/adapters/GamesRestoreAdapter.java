/*
 * Lists GameRestoreStruct entries as rows, each showing the game's name, level and XP with a
 * restore button. The constructor sets the given title to "Restore Game". getView inflates the
 * "restoreitemrow" layout by resource name and keeps its child views in a ViewHolder stored in the
 * row's tag.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.restore.GameRestoreStruct;

import java.util.ArrayList;

public class GamesRestoreAdapter extends BaseAdapter
{
	private Context context = null;

	/**
	 * Entries shown, one per row, indexed directly by list position.
	 */
	private ArrayList<GameRestoreStruct> category = null;


	public GamesRestoreAdapter(Context context, ArrayList<GameRestoreStruct> category, TextView title) {
		this.context = context;
		this.category = category;

		title.setText("Restore Game");


	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getCount()
	{
		int totalItems = 0;

		// A null or empty list gives a count of 0.
		if((category!= null)&&(category.size()>0))
			totalItems = category.size();
		return totalItems;
	}

	/**
	 * Items are addressed by position alone, so the adapter returns no item objects or ids.
	 */
	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		try
		{
			// Any non-null convertView is treated as a row with a ViewHolder tag.
			if (convertView == null)
			{
				convertView = (RelativeLayout) View.inflate(this.context, this.context.getResources().getIdentifier("restoreitemrow", "layout", this.context.getPackageName()), null);

				holder = new ViewHolder();

				holder.gameName = ((TextView) convertView.findViewById(R.id.gamename));
				holder.gameLevel = ((TextView) convertView.findViewById(R.id.gamelevel));
				holder.gameXp = ((TextView) convertView.findViewById(R.id.gamexp));

				holder.iconImageLayout = ((RelativeLayout) convertView.findViewById(R.id.iconImageLayout));
				holder.btnRestore = (Button) convertView.findViewById(R.id.btnrestore);


				convertView.setTag(holder);

				ViewFactory.getInstance().scaleView(convertView);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Stored names map case-insensitively: "tra" shows "Tap Ranch" and "tapranch-dream"
			// shows "Dream Ranch". Any other name leaves the text unchanged.
			if(category.get(position).gameName.equalsIgnoreCase("tra"))
			{
				holder.gameName.setText("Tap Ranch");
			}
			else if(category.get(position).gameName.equalsIgnoreCase("tapranch-dream"))
			{
				holder.gameName.setText("Dream Ranch");
			}

			// A level of 5 and an XP of 120 show as "Level : 5" and "Xp : 120".
			holder.gameLevel.setText("Level : " + category.get(position).level);
			holder.gameXp.setText("Xp : " + category.get(position).xp);


			holder.btnRestore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {


				}
			});

		}
		catch (Exception e)
		{
			// Errors are logged and convertView is returned as it stands, which may be null when
			// inflation failed.
			Log.e(getClass().getName(), e);
			Log.i("getView", "error");
		}

		return convertView;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {


		}
	};

	/**
	 * Caches the row's child views so that reused rows skip findViewById.
	 */
	class ViewHolder
	{

		TextView gameName, gameLevel, gameXp;
		Button btnRestore;
		RelativeLayout iconImageLayout;

		ViewHolder()
		{
		}
	}
}
