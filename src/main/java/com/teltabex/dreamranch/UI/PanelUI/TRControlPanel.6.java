package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.TRIconLoaderSprite;
import com.teltabex.dreamranch.backend.model.store.StoreGift;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.tapfriends.model.User;

import java.util.ArrayList;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRControlPanel extends CCLayer 
{
	public boolean glow;
	
	int featureQuestOneGlowIndex;
	
	int featureQuestTooGlowIndex;
	
	public boolean isQuestGlowing;
	public int questGlowIndex;
	
	
	/**
	 * Static, so every panel shares this scale.
	 */
	public static float itemSacle=1.0f;

	public CCMenu menu = null;
	float leftScreenMrgin = 35.0f;
	public float bottomScreenMrgin = 33.0f;

	/**
	 * Scheduled tick that blinks the featured-quest glow sprites (tag 315 in menu 1990, tag 316 in
	 * menu 1992) between bgIcon1.png and bgIcon2.png.
	 */
	public void startFeatureQuestGlow(float dt){
		// With only one quest glowing, the turn counter is forced to that quest's number so its
		// block below runs.
		if(!isFeatureQuestOneGlowing && isFeatureQuestTooGlowing){
			numberOfGlowingFeatureQuests=2;
		}
		if(!isFeatureQuestTooGlowing && isFeatureQuestOneGlowing){
			numberOfGlowingFeatureQuests=1;
		}
		
		if(isFeatureQuestOneGlowing && numberOfGlowingFeatureQuests==1){
			if(featureQuestOneGlowIndex==2)
				featureQuestOneGlowIndex=1;
			else
				featureQuestOneGlowIndex=2;
			if (this.getChild(1990)!= null && this.getChild(1990).getChild(questToGlowOne)!= null){
				CCSprite featureGlowImage=(CCSprite)this.getChild(1990).getChild(questToGlowOne).getChild(315);
				if (featureGlowImage!= null)
					featureGlowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("bgIcon"+featureQuestOneGlowIndex+".png"));
			}
			// With both glowing and the counter at 1, this hands over to slot two, which runs in
			// the same call and sets it back to 1, so both blink on every tick.
			if(isFeatureQuestTooGlowing)
				numberOfGlowingFeatureQuests=2;
		}
		
		if(isFeatureQuestTooGlowing && numberOfGlowingFeatureQuests==2){
			if(featureQuestTooGlowIndex==2)
				featureQuestTooGlowIndex=1;
			else
				featureQuestTooGlowIndex=2;
			
			if (this.getChild(1992)!= null && this.getChild(1992).getChild(questToGlowToo)!= null){
				CCSprite featureGlowImage=(CCSprite)this.getChild(1992).getChild(questToGlowToo).getChild(316);
				if (featureGlowImage!= null)
					featureGlowImage.setTexture(CCTextureCache.sharedTextureCache().addImage("bgIcon"+featureQuestTooGlowIndex+".png"));
			}
			if(isFeatureQuestOneGlowing)
				numberOfGlowingFeatureQuests=1;
		}
	}
	int questToGlowOne;
	int questToGlowToo;
	boolean isFeatureQuestOneGlowing;
	boolean isFeatureQuestTooGlowing;
	int numberOfGlowingFeatureQuests;
	/**
	 * Clears the glow of whichever slot holds questId; both slots are checked, since the same id
	 * can only be found in the menu that shows it.
	 */
	public void stopFeatureQuestGlow(int questId){
		if (isFeatureQuestOneGlowing){
			CCMenu m   = (CCMenu)this.getChild(1990);
			if (m != null){
				CCMenuItem mi = (CCMenuItem)m.getChild(questId);
				if (mi!= null){
					CCSprite sp = (CCSprite)mi.getChild(315);
					if (sp != null){
						isFeatureQuestOneGlowing=false;
						featureQuestOneGlowIndex=1;
						mi.removeChild(sp, true);
						// The shared schedule is stopped only once neither slot is glowing.
						if(!isFeatureQuestTooGlowing)
							unschedule("startFeatureQuestGlow");
					}
					
					// During the tutorial the button is disabled even when no glow sprite was
					// found.
					if (TRUserLayer.sharedUserLayer().isTutorialRunning()){
						this.setButton(0, false, 1990);
						mi.setIsEnabled(false);
					}
	
				}
			}
		}
		if (isFeatureQuestTooGlowing){
			CCMenu m   = (CCMenu)this.getChild(1992);
			if (m != null){
				CCMenuItem mi = (CCMenuItem)m.getChild(questId);
				if (mi!= null){
					CCSprite sp = (CCSprite)mi.getChild(316);
					if (sp != null){
						isFeatureQuestTooGlowing=false;
						featureQuestTooGlowIndex=2;
						mi.removeChild(sp, true);
						if(!isFeatureQuestOneGlowing)
							unschedule("startFeatureQuestGlow");
					}

					
					if (TRUserLayer.sharedUserLayer().isTutorialRunning()){
						this.setButton(0, false, 1992);
						mi.setIsEnabled(false);
					}
				}
			}
		}
	}
	/**
	 * Only one glow sprite is removed, and 315 wins over 316 when both are present.
	 */
	public void removeIcon(int miTag, int menuTag){
		CCMenu menu=(CCMenu)this.getChild(menuTag);
		CCMenuItem menuItem=null;
		if(menu!=null)
			menuItem=(CCMenuItem)menu.getChild(miTag);
		if(menuItem!=null){
			if(menuItem.getChild(315)!=null){
				CCSprite sp=(CCSprite)menuItem.getChild(315);
				sp.removeFromParentAndCleanup(true);
			}
			else if(menuItem.getChild(316)!=null){
				CCSprite sp=(CCSprite)menuItem.getChild(316);
				sp.removeFromParentAndCleanup(true);
			}
			
			// The icon loader sits under this fixed tag on every quest item.
			TRIconLoaderSprite iconLoader=(TRIconLoaderSprite)menuItem.getChild(987656789);
			if(iconLoader!=null){
				iconLoader.removeImage();
			}
		}
			

	}

	/**
	 * Drops the featured quest for storeId from the current user's list and fills its panel slot.
	 * Menu 1990 is slot one and 1992 slot two; each item is tagged with the object id of the quest
	 * it shows. Returns after the first match, so removing at index i never skips an element.
	 */
	public void dropFeaturedQuest(int storeId){
		StoreQuest sq=GameState.sharedState().getCurrentUser().getFeaturedQuestForStoreId(storeId);
		TRControlPanel panel=TRUserLayer.sharedUserLayer().getControlPanel();
		if(sq!=null){
			ArrayList<StoreQuest> fqArray=GameState.sharedState().getCurrentUser().getFeatureQuest();
			if(fqArray!=null){
				for(int i=0;i< fqArray.size();i++){
					if(sq.getObjectId()== fqArray.get(i).getObjectId()){
						fqArray.remove(i);
						CCMenu m= (CCMenu)panel.getChild(1990);
						CCMenu mToo   = (CCMenu)panel.getChild(1992);
						if(m==null && mToo==null)
							return;
						
						CCMenuItem item=null;
						CCMenuItem itemToo=null;
						if(m!=null)
							item =(CCMenuItem)m.getChild(sq.getObjectId());
						if(mToo!=null)
							itemToo=(CCMenuItem)mToo.getChild(sq.getObjectId());
						
						if(item!=null){
							
							
							// Looks through the first two remaining quests for the one slot two
							// already shows, so slot one can be given a different quest.
							for(int z=0;z<fqArray.size() && z!=2;z++){
								itemToo=(CCMenuItem)mToo.getChild(fqArray.get(z).getObjectId());
								if(itemToo!=null){
									break;
								}
							}
							// With two or more left, the emptied slot takes quest 0 unless the
							// other slot already shows it, else quest 1. Example: remaining ids
							// [7, 9] with slot two tagged 7 gives slot one tag 9.
							if(fqArray.size()>1){
								TRUserLayer.sharedUserLayer().getControlPanel().removeIcon(item.getTag(), 1990);
								if(itemToo.getTag()!=fqArray.get(0).getObjectId()){									
									item.setTag(fqArray.get(0).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(0));
									return;
								}
								else{
									item.setTag(fqArray.get(1).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(1));
									return;
								}
								
							}
							else{
								// One or no quest left: slot one's menu goes away and slot two's
								// item moves into slot one's old position.
								CGPoint pos=item.getPosition();
								panel.removeChild(m, true);
								if(itemToo!=null){
									itemToo.setPosition(pos);
								}
								return;
							}	
						}
						else if(itemToo!=null){
							// Mirror of the slot-one search, looking in menu 1990 for what slot
							// one already shows.
							for(int z=0;z<fqArray.size() && z!=2;z++){
								item=(CCMenuItem)m.getChild(fqArray.get(z).getObjectId());
								if(item!=null){
									
									break;
								}
							}
							
							if(fqArray.size()>1){
								TRUserLayer.sharedUserLayer().getControlPanel().removeIcon(itemToo.getTag(), 1992);
								if(item.getTag()!=fqArray.get(0).getObjectId()){									
									itemToo.setTag(fqArray.get(0).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(0));
									return;
								}
								else{
									itemToo.setTag(fqArray.get(1).getObjectId());
									TRUserLayer.sharedUserLayer().getControlPanel().downloadIconQuest(fqArray.get(1));
									return;
								}
							}
							else{
								panel.removeChild(mToo, true);
								return;
							}
						}
						return;
					}
				}
			}

		}
	}

	public void startGiftGlow(float dt){
		
	}
	/**
	 * Also persists the glow flag as false, so the quest glow stays off after a restart, and
	 * removes the glow node tagged 117.
	 */
	public void stopQuestGlow()
	{
		unschedule("startGlow");
		glow = false;
		isQuestGlowing=glow;
		SharedPreferenceManager.putBoolean("isQuestGlowing", isQuestGlowing);
		questGlowIndex=2;
		
		CCNode n=getChild(117);
		if (n!= null){
			this.removeChild(n, true);
		}
	}
	public void stopGiftGlow()
	{
	}

	  Dialog niegbhorAlertDialog = null;
	  
	
	  /**
	   * call to check whether the usermessage icon is currently in menu
	   */
	  public boolean isUserMessageIcon() {
	    // Expects the menu tagged 100 to exist; its children are read without a null check.
	    CCNode menu=this.getChild(100);
	    if (menu.getChild(118) != null) {
	      return true;
	    }
	    return false;
	  }
	  
	  
	  
	  /**
	   * open quest
	   * @param sender the menu item that triggered the call
	   */
	   public void openQuest(Object sender) {
		   
		   // Ignored while a menu is open. Tutorial step 13 advances to step 14 here.
		   if(!TRUserLayer.sharedUserLayer().isMenuShowing){
		   		TRUserLayer.sharedUserLayer().isTutorialBtnCrossed = true;
		   		if (TRUserLayer.sharedUserLayer().isTutorialRunning()) {
		   			if(GameState.sharedState().currentTutorialNum == 13)
		   			{
		   				TRUserLayer.sharedUserLayer().getTutorialWindow().removeArrowDownFromGameLayer();
		   				TRUserLayer.sharedUserLayer().getTutorialWindow().doNextTutorialTask(14);
		   			}
		   		}
		   		
		   		
		   		stopQuestGlow();
		   		// show tip
		   		final boolean showQuestTip = SharedPreferenceManager.getBoolean("showQuestTip", true);		   		
		   		new Handler(Looper.getMainLooper()).post(new Runnable() {
		   			
		   			@Override
		   			public void run() {
		   				TRMenuPopup menu = new TRMenuPopup();
		   				menu.showStore(KRanchObjectType.kRanchObjectQuest);
		   				
		   				if (showQuestTip) 
						{
		   					// Posted a second time so the tip dialog is built after the store
		   					// popup, on a later pass of the main loop.
		   					new Handler(Looper.getMainLooper()).post(new Runnable() {
		   						
		   						@Override
		   						public void run() {
		   							TRUserLayer.sharedUserLayer().setEnableUserControls(false);
		   							
		   							Context context = CCDirector.sharedDirector().getActivity();
		   							
		   							LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		   							final View view = layoutInflater.inflate(R.layout.questimportanttippopup, null);
		   							ViewFactory.getInstance().scaleView(view);
		   							final Dialog optionMenuDialog1 = new Dialog(context, R.style.Transparent);
		   							
		   							RelativeLayout tutorialArrowLayout = (RelativeLayout)view.findViewById(R.id.okArrowLayout);
		   							if(tutorialArrowLayout != null)
		   							{
		   								if(TRUserLayer.sharedUserLayer().isTutorialRunning())
		   								{
		   									tutorialArrowLayout.setVisibility(View.VISIBLE);
		   									startQuestTipArrowAnimation(tutorialArrowLayout);
		   								}
		   								else
		   								{
		   									finishQuestTipArrowAnimation();
		   									tutorialArrowLayout.setVisibility(View.GONE);
		   								}
		   							}
		   							
		   							optionMenuDialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
										
										@Override
										public boolean onKey(DialogInterface dialog,
												int keyCode, KeyEvent event) {
											
											// During the tutorial, back and search are swallowed
											// so the tip cannot be closed without pressing OK.
											if ((keyCode==android.view.KeyEvent.KEYCODE_BACK && TRUserLayer.sharedUserLayer().isTutorialRunning())
													|| (keyCode==android.view.KeyEvent.KEYCODE_SEARCH && TRUserLayer.sharedUserLayer().isTutorialRunning()) )
											{
												return true;
											} 
											return false;
										}
									});
		   							optionMenuDialog1.setContentView(view);
		   							optionMenuDialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
										
										@Override
										public void onDismiss(DialogInterface dialog) {
											finishQuestTipArrowAnimation();
										}
									});
		   							
		   							
		   							Button okBtn = (Button)view.findViewById(R.id.questTipOkButton);
		   							okBtn.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		   							okBtn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) 
										{
											
											TRUserLayer.sharedUserLayer().isTutorialBtnCrossed = false;
											
											
											if(TRUserLayer.sharedUserLayer().isTutorialRunning())
											{
												int currentTutorialNum = GameState.sharedState().currentTutorialNum;
											}
											
											// The hide checkbox's selected state decides whether
											// the tip shows next time.
											Button hideButton = (Button) view.findViewById(R.id.questHideTip);
							   				User user = User.getSharedUser();
							   			 	if (hideButton.isSelected()) 
											{
												SharedPreferenceManager.putBoolean("showQuestTip", false);
											} 
											else
											{
												SharedPreferenceManager.putBoolean("showQuestTip", true);
											}
											optionMenuDialog1.cancel();
										}
									});
		   							
		   							Button hideBtn = (Button)view.findViewById(R.id.questHideTip);
		   							
		   							// At tutorial step 14 the tip cannot be turned off.
		   							if(TRUserLayer.sharedUserLayer().isTutorialRunning() && 
		   									GameState.sharedState().currentTutorialNum == 14)
		   							{
		   								(hideBtn).setEnabled(false);
		   							}
		   							else
		   							{
		   								(hideBtn).setEnabled(true);
		   							}
		   							
		   							hideBtn.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v)
										{
											// The selected flag doubles as checkbox state; the
											// background drawable only mirrors it.
											if(v.isSelected())
											{
												v.setSelected(false);
												Drawable d1 = v.getContext().getResources().getDrawable(R.drawable.checkbox1);
												v.setBackgroundDrawable(d1); 
												
											}
											else
											{
												v.setSelected(true);
												Drawable d1 = v.getContext().getResources().getDrawable(R.drawable.checkbox2);
												v.setBackgroundDrawable(d1); 
											}
										}
									});
		   							
		   							optionMenuDialog1.show();
		   							
		   							
		   						}
		   					});
							
							
	   					}
		   			}
		   		});
		   		// Runs right after posting, before the dialog exists.
		   		SharedPreferenceManager.putBoolean("showQuestTip", showQuestTip);
		   		
		   }
		  
	    }
	   
	  /**
	   * Blocks a second bookmark dialog while one is open. It is cleared by every listener of the
	   * limit dialog and by the bookmark dialog's dismiss listener.
	   */
	  private boolean bookmarkMainBtnClicked = false;
	  public void addBookmarkButton()
	  {	
		  
		  // Item tag 121 sits in menu tag 122; removeBookmarkButton removes it by that menu tag.
		  CCMenuItem bookmarkButton=CCMenuItemImage.item("addbookmarknormal.png", "addbookmarkselected.png", this, "addBookmark");
		  bookmarkButton.setTag(121);
		  bookmarkButton.setScale(itemSacle);
		  CCMenu menu=CCMenu.menu(bookmarkButton);
		  menu.setTag(122);
		  menu.setPosition(CGPoint.ccp(leftScreenMrgin, bottomScreenMrgin));
		  this.addChild(menu);   
	  }
	  
	  public void removeBookmarkButton()
	  {
		  this.removeChild(122, true);
	  }
	  
	  public void addBookmark(Object sender) {
		  
		  if (bookmarkMainBtnClicked == false)
		  {
		  bookmarkMainBtnClicked = true;
		  if (!GameState.sharedState().canBookmarkBeAdded())
		  {
			  String messageStrFormat = "You have reached " +
			  			   "maximum limit of %d bookmarks.";
			  // The text shown reads "maximum limit of 100 bookmarks".
			  String messageStr = String.format(messageStrFormat, 
					  Short.valueOf((short) 100));
			  
			  TRDialogManager.getInstance(CCDirector.theApp).show(messageStr, "Cannot Add Bookmark", "OK", "", true, false, new TRDialogNotificationListener() {
					
					@Override
					public void onOk() {bookmarkMainBtnClicked = false;}
					
					@Override
					public void onDismiss() {bookmarkMainBtnClicked = false;}

					@Override
					public void onCancel() {bookmarkMainBtnClicked = false;}
				});
			return;
			  
		  }
		  
		  String userName = GameState.sharedState().getCurrentUser().getName();
		  if (userName != null && userName.length() <= 1)
		  {
			  
		  }
		  
		  this.alertView(1, "dsad");
		  }
		  
	  }

	  /**
	   * Swallows only the search key. Back still closes the dialog, which goes through dismiss and
	   * clears the click guard.
	   */
	  private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				
				if ((keyCode==android.view.KeyEvent.KEYCODE_SEARCH))
				{
					return true;
				}
				return false;
			}
		};
		
		/**
		 * Cancel also ends in dismiss on an Android Dialog, so both the cancel button and the back
		 * key reach this.
		 */
		DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				bookmarkMainBtnClicked = false;
				
			}
		};
		
	  public void alertView(Integer buttonIndex, String username)
	   {
		   // Dialogs must be created on the Android main thread, not the cocos2d thread.
		   new Handler(Looper.getMainLooper()).post(new Runnable() {
		  
		  @Override
		  public void run()
		  {
			LayoutInflater layoutInflater = (LayoutInflater) CCDirector.theApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View neighborAlertDialogView = layoutInflater.inflate(R.layout.addbookmarkeditbox, null);
			ViewFactory.getInstance().scaleView(neighborAlertDialogView);
			
			final EditText udidText = (EditText) neighborAlertDialogView.findViewById(R.id.udideditbox);
				
			
		  		Button okButton = (Button) neighborAlertDialogView.findViewById(R.id.ok);
		  		okButton.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		  		// The edit box travels as the OK button's tag, so a shared click listener can
		  		// reach the text from the clicked view.
		  		okButton.setTag(udidText);
		  		okButton.setOnClickListener(onOkPressed);
		  		
		  		Button cancelButton = (Button) neighborAlertDialogView.findViewById(R.id.cancel);
		  		cancelButton.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());
		  		cancelButton.setOnClickListener(onCancelPressed);
		  		
		  		
		  		// Each call replaces this field, so onCancelPressed always closes the latest
		  		// bookmark dialog.
		  		niegbhorAlertDialog = new Dialog(CCDirector.theApp, R.style.Transparent);
		  		
		  		niegbhorAlertDialog.setContentView(neighborAlertDialogView);
		  		niegbhorAlertDialog.setOnDismissListener(onDismiss);
		  		niegbhorAlertDialog.setOnKeyListener(dialogOnKeyListener);
		  		
		  		
		  		niegbhorAlertDialog.show();
		
		  }
		  
			});
		  
	  }
	  
	View.OnClickListener onCancelPressed = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (niegbhorAlertDialog!= null){
				niegbhorAlertDialog.cancel();
			}			
		}
	};
	  
	public void dismissAlertView(Object sender)
	{
		
	}
	
	 public void dismissAlertViewWithYes(Object sender)
	 {
		
	 }
	  
	 public void dismissAlertViewWithNo(Object sender)
	 {
		 
	 }
	  
	 public void uploadPhotoSuccessfull()
	 {
		 
	 }
	
	 public void uploadPhotoUnsuccessfull()
	 {
		 
	 }
	 
	 ///////////////////////////////////////////////////////////////
	   //                                                           //
	   //                     Gift Section                          //
	   //                                                           //
	   ///////////////////////////////////////////////////////////////
	 
	  public void verifyGiftClaimDate(Object sender)
	  {
		  
	  }
	  
	   public void claimGift(StoreGift gift)
	   {
		   
	    
	   }
	   
	   public void showGiftMessage(StoreGift gift)
	   {
		   
	   }
	   	
	   public boolean isGiftUnlockToday()
	   {
		   return false;
	   }
	   
	   public void addGiftbox()
	   {
		   com.teltabex.dreamranch.backend.model.User user=GameState.sharedState().getCurrentUser();
		   // A neighbour's ranch in offline mode never gets a gift box.
		   if(user.getIsNeighbor() && user.getIsOfflineMode())
			   return;
		   
		   // Also returns when the gift icon, tag 120 under menu 100, is already there.
		   if(this.getChild(100)!= null){
			   if(this.getChild(100).getChild(120)!= null)
			   {
				   return;
			   }
		   }else
		   {
			   return;   
		   }
		   
	   }
	   
	   public void removeGiftAndAddNextGift()
	   {
		    // Expects menu 100 and its gift icon to exist; neither is checked for null.
		    CCNode menu=getChild(100);
		    CCNode giftIcon=menu.getChild(120);
		    menu.removeChild(giftIcon, true);
	   }
	   	
	   public boolean isGiftIconAdded()
	   {
		   if(this.getChild(100)!= null && this.getChild(100).getChild(120)!= null)
			   return true;
		   return false;
	   }
	   
	   public void addReceivedGift()
	   {
	   }
	   
	   public void addBubble()
	   {
		   // Added once only; tag 145 marks the bubble, and its count label is tag 144.
		   if(getChild(145) == null)
		   {
			   int count = 0;

			   CCSprite bubble = CCSprite.sprite("bubble.png");
			   this.addChild(bubble, 10);
			   bubble.setPosition(CGPoint.ccp(45, 75));
			   bubble.setTag(145);
			   
				CCLabel countLabel = CCLabel.makeLabel(String.valueOf(count), "Arial-BoldMT", 12);
				countLabel.setColor(ccColor3B.ccc3(255, 255, 255));
				// Offset is relative to the bubble's anchor point, e.g. (13.5, 10.5) for a centred
				// anchor of (0.5, 0.5).
				countLabel.setPosition(CGPoint.ccpAdd(bubble.getAnchorPoint(), CGPoint.ccp(13, 10)));
				countLabel.setTag(144);
				bubble.addChild(countLabel);	

		   }
	   }

	
	   
}
