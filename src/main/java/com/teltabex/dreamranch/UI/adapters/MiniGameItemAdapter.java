/*
 * Lists mini-game names in the menu popup, one row per game, each with a Play button. The
 * constructor sets the popup's title and theme text and shows the empty-state text when the list
 * is empty. getView inflates or reuses a minigamerow row, fills in the name, and sends clicks on
 * both the button and the whole row to the popup's shared listener. The game name is set as the
 * tag on both views.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;

import java.util.ArrayList;

public class MiniGameItemAdapter extends BaseAdapter {

	private Context context;
	ArrayList<String> games = null;
	TRMenuPopup menuPopUp;

	public MiniGameItemAdapter(Context context, ArrayList<String> gamelist, TRMenuPopup menuPopUp) {
		this.context = context;
		this.games = gamelist;

		menuPopUp.titleTextView.setText("Mini Games");
		this.menuPopUp = menuPopUp;
		Typeface myTypeface = Util.getTypeFace();

		menuPopUp.titleTextViewTheme = (TextView) menuPopUp.view.findViewById(R.id.txtTheme);
		menuPopUp.titleTextViewTheme.setVisibility(View.VISIBLE);
		menuPopUp.titleTextViewTheme.setText("Choose a game");
		menuPopUp.titleTextViewTheme.setTypeface(myTypeface);

		// An empty list shows the popup's no-event-prize text instead of rows, and a non-empty
		// list hides it.
		if (games.size() == 0) {
			menuPopUp.noEventPrizeTextView.setVisibility(View.VISIBLE);
		} else {
			menuPopUp.noEventPrizeTextView.setVisibility(View.GONE);
		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		if (games != null && games.size() != 0) {
			return games.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, since rows are keyed by index into games.
		return position;
	}

	class ViewHolder {
		RelativeLayout arrowLayoutVirtualItemRow;
		RelativeLayout iconImageLayout;
		Button buyButton;
		TextView txtName;
		TextView txtBuy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {

			if (games == null) {
				return null;
			}

			String game = games.get(position);

			// A null entry gives no view for that position.
			if (game == null) {
				return null;

			}

			ViewHolder holder = null;

			if (convertView == null) {

				convertView = (RelativeLayout) android.view.View.inflate(
						context,
						R.layout.minigamerow,
						null);
				holder = new ViewHolder();
				holder.arrowLayoutVirtualItemRow = (RelativeLayout) convertView.findViewById(R.id.virtual_item_relativelayout);
				holder.iconImageLayout = (RelativeLayout) convertView.findViewById(R.id.iconImageLayout);
				// The icon background is chosen only when a row is inflated: position 1 gets the
				// puzzle art and every other position the memory art.
				if (position == 1) {
					holder.iconImageLayout.setBackgroundResource(R.drawable.puzzlegame);
				} else {
					holder.iconImageLayout.setBackgroundResource(R.drawable.memorygame);
				}

				holder.buyButton = (Button) convertView.findViewById(R.id.btnNext);
				holder.txtBuy = (TextView) convertView.findViewById(R.id.txtBuy);
				holder.txtName = (TextView) convertView.findViewById(R.id.txtHarvestTime);
				holder.txtBuy.setTypeface(Util.getTypeFace());
				convertView.setTag(holder);
				ViewFactory.getInstance().scaleView(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtName.setVisibility(View.VISIBLE);
			holder.txtName.setText(game);
			// The game name set two lines later replaces this position tag, so the listener
			// receives the name.
			holder.buyButton.setTag(position);
			holder.txtBuy.setText("Play");
			holder.buyButton.setTag(game);
			holder.buyButton.setOnClickListener(menuPopUp.MinigameListemer);
			// Tagging the row layout with the same name lets one listener handle both button and
			// row taps.
			holder.arrowLayoutVirtualItemRow.setTag(game);
			holder.arrowLayoutVirtualItemRow.setOnClickListener(menuPopUp.MinigameListemer);
			return convertView;
		} catch (Exception e) {
			// Any failure is logged and the incoming or freshly inflated row is returned
			// unchanged.
			Log.e(this.getClass().getName(), e);
			Log.i("getView", "error");
			return convertView;
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
}
