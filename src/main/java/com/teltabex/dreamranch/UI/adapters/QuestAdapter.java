/*
 * Builds the quest list shown in a TRMenuPopup: the constructor filters a store category's items
 * down to quests that can still be shown, orders them, and then drops quests whose prizes are all
 * claimed, all by editing the category's own item list in place. getCount and getView read that
 * same list, so rows follow its final order, and getView binds each row from the StoreQuest and
 * the user's RanchQuest for that item. The adapter borrows bitmap caches, the list view and click
 * listeners from the popup, and rows pass their position or quest id to those listeners through
 * view tags. A running tutorial narrows the list and highlights its first row.
 */
package com.teltabex.dreamranch.UI.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.ranch.TRRewardModel;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.util.Util;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import java.util.ArrayList;
import java.util.HashMap;

public class QuestAdapter extends BaseAdapter {

	private Context context;
	TRMenuPopup menupopup;
	private com.seltalix.gapi.storemodel.StoreCategoryModel category = null;
	/**
	 * Bitmap caches keyed by strings such as "4_9_120_thumb"; they are the popup's own maps,
	 * assigned in the constructor, so icons cached here stay available to the popup and to later
	 * adapters.
	 */
	private HashMap<String, Bitmap> virtualItemBitmapHashMap;
	private HashMap<String, Bitmap> categoryBitmapHashMap;
	private KRanchObjectType currentKRanchObjectType;
	ListView virtualItemListView;

	HashMap<Button, Integer> VgItemHashMap = new HashMap<Button, Integer>();
	TextView downloadingText = null;


	/**
	 * Holds the child views of one inflated quest row; getView stores it as the row's tag and
	 * reuses it when the list recycles that row, so findViewById runs only once per inflated row.
	 */
	public class ViewHolder{
		RelativeLayout arrowLayout_questRow;
		RelativeLayout iconImageLayout;
		ImageView newtag;
		public ImageButton questInfoImageButton;
		TextView txtName;
		TextView txtCoin;
		TextView txtBuck;
		ImageView questStar;
		TextView txtXp;
		int position;
		RelativeLayout questRowParent;
		TextView questAcceptedText;
		ImageButton questSpeedupButton;
		RelativeLayout questAcceptedLayout;
		Button questClaimRewardButton;
		TextView questStatusText;
		RelativeLayout questPrizeLayout;
		RelativeLayout questBuckLayout;
		ImageView questCoinIcon;
	}

	/**
	 * Reads its caches, list view and object type from the popup, so the popup must have set them
	 * up before this adapter is built. It then edits categ.items in place: it filters, sorts and
	 * prunes claimed quests, and it may show the "No Quest is Available" text instead.
	 */
	public QuestAdapter(Context ctx,StoreCategoryModel categ,TRMenuPopup tr){

		context=ctx;
		category=categ;
		String storeName = categ.getName();
		menupopup = tr;
		virtualItemBitmapHashMap = menupopup.virtualItemBitmapHashMap;
       	categoryBitmapHashMap = menupopup.categoryBitmapHashMap;
       	virtualItemListView = menupopup.virtualItemListView;
		currentKRanchObjectType = menupopup.currentKRanchObjectType;

		// The store name is matched ignoring case, so a category named "quests" is also titled
		// "Ranch Quests".
		if(storeName.equalsIgnoreCase("Quests")) {
			menupopup.titleTextView.setText("Ranch Quests");
		}else{
			menupopup.titleTextView.setText(storeName);
		}

		menupopup.categoryShowing = true;
		menupopup.categoryShowing = false;

		// With no item list the message is shown and nothing else runs; getCount then reports 0.
		if(category.items==null)
		{
			TextView noItemTxt=(TextView)tr.view.findViewById(R.id.noItemTxt);
			noItemTxt.setText("No Quest is Available");
			noItemTxt.setVisibility(View.VISIBLE);
		}
		else{	
			StoreManager sm = null;
			StoreQuest virtualItem = null;


			// Removes items that exist in the store but are flagged as not displayed. The index
			// steps back after each removal because the next item has shifted into slot i; without
			// that the item following each removed one would be skipped.
			for(int i=0;i<category.items.size();i++){
				sm = StoreManager.sharedManager();
				VirtualItem storeItem = sm.getVirtualItem(menupopup.currentKRanchObjectType, category.items.get(i).getVisible_id());
				if(storeItem != null && !storeItem.isDisplayInStore()){
					category.items.remove(i);
					i--;
				}
			}


			// Iterates over a copy so that removing from category.items inside the loop does not
			// disturb the iteration.
			ArrayList<IStoreItemModel> items = new ArrayList<IStoreItemModel>(category.items);
			for(IStoreItemModel stm:items) {

				sm = StoreManager.sharedManager();
				virtualItem = (StoreQuest)sm.getVirtualItem(menupopup.currentKRanchObjectType, stm.getVisible_id());
				// Items with no StoreQuest are dropped here, so the sort below and getView can
				// cast and dereference the lookup result for every remaining item.
				if(virtualItem == null) {
					category.items.remove(stm);
					continue;
				}
				RanchQuest rq = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(virtualItem.getObjectId());


				// A time-limited offer with no time left is removed even when the user has no
				// ranch quest for it.
				if(virtualItem.getLimitedOfferType().equalsIgnoreCase("time") && virtualItem.remainingOfferTime() <= 0) {
					category.items.remove(stm);
				}
				// Hides quests the user dropped, fully claimed or let expire; quests with no ranch
				// quest yet stay in the list.
				if(rq != null && (rq.getQuestStatus() == TRQuestStatus.TR_QUEST_DROPED || rq.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_CLAIMED || rq.isQuestExpired())) {
					category.items.remove(stm);
				}

			}

			// An empty list after filtering shows the message and returns early, which skips the
			// sort, the tutorial reordering and updateQuestRewardStatus.
			if(category.items.size() == 0) {
				TextView noItemTxt=(TextView)tr.view.findViewById(R.id.noItemTxt);
				noItemTxt.setText("No Quest is Available");
				noItemTxt.setVisibility(View.VISIBLE);
				return;
			}

			// Order quests: completed and partially claimed first, then by store position and required level
			int n = category.items.size();  
			// A bubble sort of adjacent pairs, with n-1 passes. Each pair looks up both
			// StoreQuests and ranch quests again, so any change to the quest state during the sort
			// would affect later comparisons.
			for(int i=0;i<n-1;i++) {
				for(int j=0;j<n-i-1;j++) {
					sm = StoreManager.sharedManager();
					StoreQuest virtualItem1 = (StoreQuest)sm.getVirtualItem(menupopup.currentKRanchObjectType, category.items.get(j).getVisible_id());
					StoreQuest virtualItem2 = (StoreQuest)sm.getVirtualItem(menupopup.currentKRanchObjectType, category.items.get(j+1).getVisible_id());
					RanchQuest rq1 = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(virtualItem1.getObjectId());
					RanchQuest rq2 = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(virtualItem2.getObjectId());

					// When both quests have ranch quests, a completed or partially claimed one
					// moves ahead of one that is not. Example: accepted then completed swaps, and
					// completed then accepted is blocked by the two negated clauses. Otherwise the
					// pair is ordered by store position.
					if(rq1 != null && rq2!=null) {

						if((rq1.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED || rq2.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED 
								|| rq1.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED || rq2.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED 
								|| virtualItem1.getStoreItemModel().getPosition() > virtualItem2.getStoreItemModel().getPosition())
								&& !(rq1.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED && rq2.getQuestStatus() != TRQuestStatus.TR_QUEST_COMPLETED)
								&& !(rq1.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED && rq2.getQuestStatus() != TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED)) {
							IStoreItemModel stmOld = category.items.get(j);
							category.items.set(j, category.items.get(j+1));
							category.items.set(j+1,stmOld);

						}

					}else if(rq1 == null && rq2 != null && ((rq2.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED) || rq2.getQuestStatus() == TRQuestStatus.TR_QUEST_REWARD_PARTIALLY_CLAIMED)) {
						IStoreItemModel stmOld = category.items.get(j);
						category.items.set(j, category.items.get(j+1));
						category.items.set(j+1,stmOld);
					}else if(virtualItem1.getStoreItemModel().getPosition() > virtualItem2.getStoreItemModel().getPosition() && rq1 == null) {
						if(virtualItem1.getLevelRequired() >= virtualItem2.getLevelRequired()) {
							IStoreItemModel stmOld = category.items.get(j);
							category.items.set(j, category.items.get(j+1));
							category.items.set(j+1,stmOld);
						}
					}else if(virtualItem1.getLevelRequired() > virtualItem2.getLevelRequired() && rq1 == null) {
						IStoreItemModel stmOld = category.items.get(j);
						category.items.set(j, category.items.get(j+1));
						category.items.set(j+1,stmOld);
					}
				}
			}

			// During the tutorial the milk quest is moved to the first row, which the step-14
			// arrow in getView points at.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning()) {
				setMilkAtTop();	
			}
			updateQuestRewardStatus();
		}
	}

	/**
	 * Removes quests whose prizes have all been claimed. A quest counts as fully claimed when the
	 * number of claimed prizes stored in the database equals the number of reward items in its
	 * reward model, for example 3 of 3. Only quests with a reward id of 0 or more are checked. The
	 * item is removed only if fullyClaimReward reports kMessageSuccess, and i steps back so that
	 * the shifted item is not skipped.
	 */
	public void updateQuestRewardStatus() {
		for(int i=0;i<category.items.size();i++){
			StoreManager sm = StoreManager.sharedManager();
			StoreQuest virtualItem = (StoreQuest)sm.getVirtualItem(menupopup.currentKRanchObjectType, category.items.get(i).getVisible_id());
			if(virtualItem != null && virtualItem.getRewardId() >= 0) {
				HashMap<String, String> claimedPrizes = DatabaseInterface.sharedInterface().getClaimedPrizeOfStoreId(virtualItem.getObjectId());
				if(claimedPrizes != null && claimedPrizes.size() > 0) {
					TRRewardModel rewardModel = GameState.sharedState().getCurrentUser().getRanch().getRewardModelForQuest(virtualItem.getObjectId());
					if(rewardModel != null && rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0 && claimedPrizes.size() == rewardModel.getRewardItems().size()) {

						RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(virtualItem.getObjectId());
						if(ranchQuest != null) {
							Message m = new Message();
							ranchQuest.fullyClaimReward(m);
							ranchQuest.getQuestStatus();
							if(m.getType() == KMessageType.kMessageSuccess) {
								category.items.remove(i);
								i--;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Swaps every item whose name matches the tutorial milk quest (ignoring case) into slot 0, and
	 * the item that was in slot 0 takes its place. With a single match the list order is otherwise
	 * unchanged.
	 */
	public void setMilkAtTop() {
		int n = category.items.size();  
		for(int i=0;i<n;i++) {
			if(category.items.get(i).getName().equalsIgnoreCase("Collect and sell 8 regular milk bottles")) {
				IStoreItemModel milk = category.items.get(i);
				category.items.set(i, category.items.get(0));
				category.items.set(0,milk);
			}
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
		int size = 0;
		// At tutorial steps 14 and 15 the list reports at most two rows, never more than the item
		// count.
		if(TRUserLayer.sharedUserLayer().isTutorialRunning() && (GameState.sharedState().currentTutorialNum == 14 ||GameState.sharedState().currentTutorialNum == 15)){
			size = (category != null && category.items != null) ? Math.min(2, category.items.size()) : 0;
			return size;}

		// Outside those tutorial steps every remaining item gets a row, and a null category or
		// item list gives 0.
		if(category!=null && category.items!=null)
			return category.items.size();
		else	
			return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Any exception while binding is logged and the current row view is returned, or an empty
		// view when no row was inflated.
		try{
			// A missing item list or StoreQuest yields an empty placeholder view instead of a
			// quest row.
			if(category.items == null) {
				return new View(context);
			}

			StoreManager sm = StoreManager.sharedManager();
			StoreQuest virtualItem = (StoreQuest)sm.getVirtualItem(menupopup.currentKRanchObjectType, category.items.get(position).getVisible_id());

			if(virtualItem == null) {
				return new View(context);
			}

			TRRewardModel rewardModel = GameState.sharedState().getCurrentUser().getRanch().getRewardModelForQuest(virtualItem.getObjectId());

			ViewHolder holder;
			// Inflate only if the view is null or not a quest row
			if(convertView==null || !(convertView.getTag() instanceof ViewHolder)){		
				// The row layout is looked up by its resource name "questrow", and only freshly
				// inflated rows are scaled, so a recycled row is not scaled twice.
				convertView = (RelativeLayout)  View.inflate(context, context.getResources().getIdentifier("questrow","layout", context.getPackageName()), null);        	// Inflate the view
				holder = new ViewHolder();

				holder.txtName=(TextView)convertView.findViewById(R.id.txtName);
				holder.questInfoImageButton=(ImageButton)convertView.findViewById(R.id.questInfoImageButton);

				holder.questRowParent = (RelativeLayout)convertView.findViewById(R.id.questRowParent);

				holder.arrowLayout_questRow=(RelativeLayout)convertView.findViewById(R.id.arrowLayout_questRow);

				holder.questAcceptedText = (TextView)convertView.findViewById(R.id.questAcceptedText);
				holder.questSpeedupButton = (ImageButton)convertView.findViewById(R.id.questSpeedUpButton);
				holder.questAcceptedLayout = (RelativeLayout)convertView.findViewById(R.id.questAcceptedLayout);
				holder.questClaimRewardButton = (Button)convertView.findViewById(R.id.questClaimRewardButton);
				holder.questClaimRewardButton.setTypeface(Util.getTypeFace());	
				holder.questStatusText = (TextView)convertView.findViewById(R.id.questStatusText);
				holder.questPrizeLayout = (RelativeLayout)convertView.findViewById(R.id.questPrizeLayout);
				holder.newtag=(ImageView)convertView.findViewById(R.id.newtag);
				holder.txtCoin=(TextView)convertView.findViewById(R.id.txtCoin);
				holder.questBuckLayout = (RelativeLayout)convertView.findViewById(R.id.questBuckLayout);
				holder.txtBuck=(TextView)convertView.findViewById(R.id.txtBuck);
				holder.questCoinIcon = (ImageView)convertView.findViewById(R.id.questCoinIcon);
				holder.questStar=(ImageView)convertView.findViewById(R.id.questStar);
				holder.iconImageLayout = (RelativeLayout)convertView.findViewById(R.id.iconImageLayout);
				holder.txtXp=(TextView)convertView.findViewById(R.id.txtXp);
				convertView.setTag(holder);

				ViewFactory.getInstance().scaleView(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// The locked background is the default, and the expired and level-locked branches
			// below replace it.
			Drawable d1 = getContext().getResources().getDrawable(R.drawable.cell_bg_locked);
			holder.questRowParent.setBackgroundDrawable(d1);


			// Outside the tutorial the arrow is always hidden, because a recycled row may still
			// show it from a tutorial bind.
			if(TRUserLayer.sharedUserLayer().isTutorialRunning() == false && holder.arrowLayout_questRow != null) {
				holder.arrowLayout_questRow.setVisibility(View.INVISIBLE);
			}

			if(TRUserLayer.sharedUserLayer().isTutorialRunning())	  		{


				// At tutorial step 14 only the first row stays enabled and shows the animated
				// arrow, and every later row is disabled with its arrow hidden.
				if(GameState.sharedState().currentTutorialNum==14 &&position==0)	  			{

					menupopup.startArrowAnimation(holder.arrowLayout_questRow,false);
					if(holder.arrowLayout_questRow != null) {
						holder.arrowLayout_questRow.setVisibility(View.VISIBLE);
					}
					holder.questInfoImageButton.setEnabled(true);
					convertView.setEnabled(true);	  			}
				else if(GameState.sharedState().currentTutorialNum==14 &&position>0)	  			{
					holder.questInfoImageButton.setEnabled(false);
					convertView.setEnabled(false);
					menupopup.hideArrowAnimation(holder.arrowLayout_questRow);
					if(holder.arrowLayout_questRow != null) {
						holder.arrowLayout_questRow.setVisibility(View.INVISIBLE);
					}
				}

			}


			holder.questInfoImageButton.setVisibility(View.VISIBLE);
			// The popup's shared listeners get the row's position from the tag; the item behind
			// that position is category.items at the same index.
			holder.questInfoImageButton.setTag(Integer.valueOf(position));
			holder.questInfoImageButton.setOnClickListener(menupopup.questLayoutClickListener);


			holder.questSpeedupButton.setOnClickListener(menupopup.questSpeedUpClickListener);
			holder.questSpeedupButton.setTag(Integer.valueOf(position));


			// Defaults for a quest the user has not started: the accepted text, speed-up button
			// and claim button are hidden, and the accepted layout is visible.
			holder.questAcceptedText.setVisibility(View.GONE);
			holder.questAcceptedText.setTypeface(Util.getTypeFace());
			holder.questAcceptedLayout.setVisibility(View.VISIBLE);
			holder.questSpeedupButton.setVisibility(View.INVISIBLE);
			holder.questClaimRewardButton.setVisibility(View.GONE);


			holder.questRowParent.setOnClickListener(menupopup.questLayoutClickListener);


			RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(virtualItem.getObjectId());

			if(ranchQuest != null) {
				// Accepted quests show the accepted text and speed-up button. Completed or
				// partially claimed quests swap these for the claim button. Claimed or dropped
				// quests hide the whole row.
				switch(ranchQuest.getQuestStatus()){
				case TR_QUEST_ACCEPTED:
					holder.questAcceptedText.setVisibility(View.VISIBLE);				
					holder.questSpeedupButton.setVisibility(View.VISIBLE);
					break;
				case TR_QUEST_COMPLETED:
				case TR_QUEST_REWARD_PARTIALLY_CLAIMED:
					holder.questAcceptedLayout.setVisibility(View.GONE);				
					holder.questSpeedupButton.setVisibility(View.GONE);
					holder.questClaimRewardButton.setVisibility(View.VISIBLE);
					// The claim button carries the quest's object id, not the row position, so the
					// listener reaches the same quest even if the list order changes.
					holder.questClaimRewardButton.setTag(Integer.valueOf(virtualItem.getObjectId()));
					holder.questClaimRewardButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The static TRMenuPopup.isClicked flag is set before the claim runs,
							// so further taps are ignored while it stays set. The listener parses
							// the id back from the tag, claims the gifts, drops the matching
							// featured quest if there is one, and closes the store menu.
							if (TRMenuPopup.isClicked == false) {
								TRMenuPopup.isClicked = true;
								int questId = Integer.parseInt(v.getTag().toString());
								RanchQuest ranchQuest = GameState.sharedState().getCurrentUser().getRanch().getRanchQuestByStoreId(questId);
								Message m = new Message();
								ranchQuest.questRewardForMultipleGifts(m);

								if (GameState.sharedState().getCurrentUser()
										.getFeaturedQuestForStoreId(questId) != null) {
									TRUserLayer.sharedUserLayer().getControlPanel()
											.dropFeaturedQuest(questId);
								}

								menupopup.closeStoreMenu();
							}
						}
					});


					break;
				case TR_QUEST_REWARD_CLAIMED:
					convertView.setVisibility(View.GONE);
					break;
				case TR_QUEST_DROPED:
					convertView.setVisibility(View.GONE);
					break;

				}
			}
			// The prize layout is shown only when the quest's reward model lists at least one
			// item; the coin check further down can still hide it.
			if(rewardModel != null && rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0) {
				holder.questPrizeLayout.setVisibility(View.VISIBLE); } 	  	  	else
					holder.questPrizeLayout.setVisibility(View.INVISIBLE); 	  	  	
					// The status text is chosen in priority order: an expired ranch quest, then a
					// time-limited offer (expired, or its remaining time), then a required level
					// above the user's level, and otherwise it is left empty.
					if(ranchQuest != null && ranchQuest.isQuestExpired()) {
						Drawable d = getContext().getResources().getDrawable(R.drawable.cell_bg_expired);
						holder.questRowParent.setBackgroundDrawable(d);
						holder.questStatusText.setText("QUEST EXPIRED");
					} else if(virtualItem.getLimitedOfferType().equalsIgnoreCase("time")) {
						if(virtualItem.remainingOfferTime() <= 0) {
							Drawable d = getContext().getResources().getDrawable(R.drawable.cell_bg_expired);
							holder.questRowParent.setBackgroundDrawable(d);
							holder.questStatusText.setText("QUEST EXPIRED");
						} else {
							holder.questStatusText.setText(Util.getRemainingLimitedOfferTime(virtualItem.remainingOfferTime()));
						}
					} else if(virtualItem.getLevelRequired() > GameState.sharedState().getCurrentUser().getLevel()) {
						Drawable d = getContext().getResources().getDrawable(R.drawable.cell_bg_normal);
						holder.questRowParent.setBackgroundDrawable(d);

						// The required level is cast to int, so a level of 12.0 reads "Quest opens
						// at Level 12".
						holder.questStatusText.setText("Quest opens at Level " + (int)virtualItem.getLevelRequired());
					}else {
						holder.questStatusText.setText("");
					}

					if(virtualItem.getName()!=null)
						holder.txtName.setText(virtualItem.getName());

					if(virtualItem.isNew())
					{
						holder.newtag.setVisibility(View.VISIBLE);
					}
					else
						holder.newtag.setVisibility(View.GONE);

					/********start asynchronous downloading*************/

					if(holder.iconImageLayout.findViewById(1) != null){
						ImageView iconImage = (ImageView)holder.iconImageLayout.findViewById(1);
						holder.iconImageLayout.removeView(iconImage);
					}

					ImageView iconImage = new ImageView(context);
					iconImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					iconImage.setId(1);
					holder.iconImageLayout.addView(iconImage);


					if(holder.iconImageLayout.findViewById(2) != null){
						ProgressBar iconSpinner = (ProgressBar)holder.iconImageLayout.findViewById(2);
						holder.iconImageLayout.removeView(iconSpinner);
					}

					ProgressBar iconSpinner = new ProgressBar(context);
					iconSpinner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					iconSpinner.setPadding(5, 5, 5, 5);
					iconSpinner.setId(2);
					holder.iconImageLayout.addView(iconSpinner);

					if(virtualItem.isServerItem()) {
						// Cache key built from store id, category id and object id. Example: store
						// 4, category 9 and object 120 give "4_9_120_thumb".
						String mkey = category.getStore_id()+"_"+category.getId()+"_"+virtualItem.getObjectId()+"_"+"thumb";

						Bitmap bitmap = virtualItemBitmapHashMap.get(mkey);
						if(bitmap !=null && !bitmap.isRecycled()) {
							iconSpinner.setVisibility(View.GONE);
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);
						} else {

							// On a cache miss the spinner shows and the icon is fetched from the
							// store server's image endpoint into the item's server directory as
							// "store.png". FetchIconListener receives the views, the key and the
							// caches. No request is made when the item has no server store item,
							// so the spinner stays.
							FetchIconListener iconListener = new FetchIconListener(iconImage, iconSpinner,mkey,false,categoryBitmapHashMap,virtualItemBitmapHashMap,virtualItemListView);
							iconImage.setVisibility(View.GONE);
							iconSpinner.setVisibility(View.VISIBLE);

							IconLoader iconLoader = IconLoader.getInstance(3,0); 
							if(virtualItem.getServerStoreItem() != null) {
								ConnectResponse response = GameLoader.getResponseObject();
								String url = response.getStoreServer()+"image?key="+virtualItem.getServerStoreItem().getKey();

								// The directory name array is indexed by the type's value minus
								// one, so a type whose value is 1 uses entry 0.
								String str = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
								String filePath = Settings.getServerObjectDirectory(virtualItem.getObjectId(), str);

								WebDownloadRequest request = new WebDownloadRequest(url,null,filePath,"store.png");
								iconLoader.fetchIcon(request, iconListener);
							}
						}
					} else {
						String mkey = category.getStore_id()+"_"+category.getId()+"_"+virtualItem.getObjectId()+"_"+"thumb";

						Bitmap bitmap = virtualItemBitmapHashMap.get(mkey);
						if(bitmap !=null && !bitmap.isRecycled()) {
							iconSpinner.setVisibility(View.GONE);
							iconImage.setVisibility(View.VISIBLE);
							iconImage.setImageBitmap(bitmap);
						} else {

							String str = Settings.getDirectoriesName()[currentKRanchObjectType.value()-1];
							String filePath = Settings.getObjectDirectory(virtualItem.getObjectId(), str);
							// Local items load "store.png" from their object directory. Expand
							// items use one fixed image. A maker whose image is missing falls back
							// to the directory of object id minus one, for example 119 for 120.
							if(currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand) {
								bitmap = menupopup.getBitmap("Images/Expand/store.png");
							} else {
							bitmap = menupopup.getBitmap(filePath+"store.png");
							if(bitmap == null && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) {
								filePath = Settings.getObjectDirectory(virtualItem.getObjectId() -1, str);
								bitmap = menupopup.getBitmap(filePath+"store.png");
							}
							}
							
							// Only local images that loaded are cached here. A failed load leaves
							// the spinner showing, and nothing retries it in this method.
							if(bitmap !=null && !bitmap.isRecycled()) {
								iconSpinner.setVisibility(View.GONE);
								iconImage.setVisibility(View.VISIBLE);
								iconImage.setImageBitmap(bitmap);
								virtualItemBitmapHashMap.put(mkey,bitmap);
							} else {
								iconImage.setVisibility(View.GONE);
								iconSpinner.setVisibility(View.VISIBLE);
							}
							}

					}

					/********end asynchronous downloading*************/

					if(virtualItem.getRc() == 0) {
						holder.txtCoin.setText(virtualItem.getCoins() + " coins");
						holder.questBuckLayout.setVisibility(View.GONE); 
						holder.txtBuck.setVisibility(View.GONE);
					} else {
						holder.txtCoin.setText(virtualItem.getCoins()+"");
						holder.txtBuck.setVisibility(View.VISIBLE);
						holder.questBuckLayout.setVisibility(View.VISIBLE); 
						if(virtualItem.isSurpriseGift()) {
							holder.txtBuck.setText("?");
						} else {
							holder.txtBuck.setText(virtualItem.getRc()+"");
						}
					}

					// A quest worth no coins hides the prize layout and shows the gift icon
					// instead of the coin icon. Otherwise the prize layout is shown again only if
					// the reward model has items.
					if(virtualItem.getCoins() == 0) {
						holder.questPrizeLayout.setVisibility(View.GONE);
						holder.questCoinIcon.setBackgroundResource(R.drawable.questgift);
						holder.txtCoin.setVisibility(View.GONE);
					}else {
						if(rewardModel != null && rewardModel.getRewardItems() != null && rewardModel.getRewardItems().size() > 0) {
							holder.questPrizeLayout.setVisibility(View.VISIBLE);
						}
						holder.questCoinIcon.setBackgroundResource(R.drawable.coin);
						holder.txtCoin.setVisibility(View.VISIBLE);

					}

					if(virtualItem.getXp() == 0) {
						holder.txtXp.setVisibility(View.GONE);
						holder.questStar.setVisibility(View.GONE);
					} else {
						// XP is cast to int before display, so 25.0 becomes "+25 XP".
						holder.txtXp.setText("+"+(int)virtualItem.getXp()+" "+"XP");
						holder.questStar.setVisibility(View.VISIBLE);
						holder.txtXp.setVisibility(View.VISIBLE);
					}

					return convertView;

		} catch(Exception e) {
			// Any exception while binding is logged, and the row is returned in whatever state it
			// reached.
			Log.e(getClass().getName(), e);
			Log.i("getView", "error");
		}
		return convertView != null ? convertView : new View(context);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};


}//class
