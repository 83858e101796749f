package com.teltabex.dreamranch.UI.PanelUI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.model.TRIconLoaderSprite;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.seltalix.gapi.activity.BaseActivity;
import org.cocos2d.actions.ease.CCEaseBackIn;
import org.cocos2d.actions.ease.CCEaseBackOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Control panel layer. Its buttons and menus are found by numeric tags on this layer and on
 * parent_, so those tags must stay in step with whatever builds the panel.
 */
public class TRControlPanel extends CCLayer {
	boolean isPanelOut;
	EditText superUserext = null;
	Dialog superUserDialog = null;
	private boolean superFincCalled;
	private boolean qaBtnCLicked;
	// Swallows the search and back keys so the dialog stays open
	private DialogInterface.OnKeyListener dialogSuperOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			case KeyEvent.KEYCODE_BACK:
				return true;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Clears both flags on any dismissal so superUser can open the dialog again. Without this
	 * reset the button would stay dead after the first use.
	 */
	DialogInterface.OnDismissListener onSuperDismiss = new DialogInterface.OnDismissListener() {		
		
		@Override
		public void onDismiss(DialogInterface dialog) {		
			superOkClicked = false;
			superFincCalled = false;
		}
	};
	
	public void removeBubble()
	{
		// The bubble is the child tagged 145. Nothing happens if it is already gone.
		CCNode n=getChild(145);
		if(n!=null)
		{
			n.removeFromParentAndCleanup(true);
		}
	}
	
	public void updateReceivedGiftsCount()
	{
	}
	
	public void flashReceivedGift()
	{
	}

	
	public void addReceivedGiftImage()
	{
	}
	
	public void startReceivedGiftGlow(float time)
	{
	}
	
	
	public void stopReceivedGiftGlow()
	{
	}
	
	public void water(Object sender)
	{
		TRUserLayer ul=TRUserLayer.sharedUserLayer();
		// Watering is used up here. Button 108 is updated even when canWater was already false.
		if(ul.canWater)
		{
			ul.canWater=false;
		}
		this.setButton(108, false);
	}
	public void openPetQuest(Object sender)
	{
	}
	
	public void playBackgroundMusic() {
  }
	
	  public void musicToggle(Object sender) {
	  }
	  public void visibilityOff(Object sender) {
		    CCMenuItemToggle temp = (CCMenuItemToggle) sender;
		    // Selected index 0 means trees and buildings are shown.
		    TRUserLayer.sharedUserLayer().setVisibilityOfTreesAndBuildings(temp.selectedIndex()==0);
	  }
	  

	  public void setEnableSoundControl(boolean enable)
	  {
		  // The sound toggle is child 11 of node 10, and the visibility toggle is child 13 of node
		  // 12.
		  CCMenuItem soundBut= (CCMenuItem) this.getChild(10).getChild(11);
		  soundBut.setIsEnabled(enable);
	  }
	  public void setEnableVisibilityControl(boolean enable)
	  {
		  CCMenuItem visibilityButton= (CCMenuItem) this.getChild(12).getChild(13);
		  visibilityButton.setIsEnabled(enable);
	  }
	  public void superUser(Object sender) {
		  // Guards against a second dialog while one is already open. The flag is cleared only by
		  // onSuperDismiss.
		  if (!superFincCalled) {
				superFincCalled = true;
				
				// Posted to the main looper because Android views and dialogs must be created on
				// the UI thread, not on the thread running the cocos2d callback.
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
	
					@Override
					public void run() {
						final int maxLength = 20;
						LayoutInflater inflater = (LayoutInflater) CCDirector.theApp.getSystemService
								(Context.LAYOUT_INFLATER_SERVICE);
						View addCacheDialogView = inflater.inflate(R.layout.addbookmarkeditbox, null);
						TextView messageText = (TextView) addCacheDialogView.findViewById(R.id.textView1);
						messageText.setText("Enter Username to get GameState");
						
						superUserext = (EditText) addCacheDialogView.findViewById(R.id.udideditbox);
						superUserext.setHint("Enter Username To get GameState");
						InputFilter[] FilterArray1 = new InputFilter[1];
			    		// Caps the typed username at 20 characters.
			    		FilterArray1[0] = new InputFilter.LengthFilter(maxLength);
			    		superUserext.setFilters(FilterArray1);
			    		
						Button okButton = (Button) addCacheDialogView.findViewById(R.id.ok);
						okButton.setText("Ok");
						okButton.setOnClickListener(onSuperOkPressed);
						Button cancelButton = (Button) addCacheDialogView.findViewById(R.id.cancel);
						cancelButton.setOnClickListener(onSuperCancelPressed);
						superUserDialog = new Dialog(CCDirector.theApp, R.style.Transparent);
						superUserDialog.setContentView(addCacheDialogView);
						superUserDialog.setOnDismissListener(onSuperDismiss);
						// Back and search are swallowed, so the dialog closes only through its own
						// buttons.
						superUserDialog.setOnKeyListener(dialogSuperOnKeyListener);
						superUserDialog.show();
					}
				});
			}
	  }
	  public void qaUser(Object sender) {
		  
		  // Guards against stacking QA dialogs. The flag is reset only by the "ok" button
		  // listener, so any other way of closing the dialog leaves the button inactive.
		  if(qaBtnCLicked==false){
		   qaBtnCLicked=true;
		  
		  Handler handler = new Handler(Looper.getMainLooper());
		  handler.post(new Runnable() {
		  		@Override
		  		public void run() {
		  			AlertDialog.Builder ab = new AlertDialog.Builder(CCDirector.sharedDirector().getActivity());
		  			ab.setMessage("QA user Btn pressed");
		  			ab.setTitle("QA user Dialog");
		  			ab.setNegativeButton("ok", oklis);
		  			
		  			ab.create().show();
		  		}
		  	});
		  }
	  }
	  
	  DialogInterface.OnClickListener oklis = new DialogInterface.OnClickListener() {		
		  @Override
		public void onClick(DialogInterface dialog, int which) {
			qaBtnCLicked=false;
		}
	};
	  
	  /**
	   * Reads a meta-data entry from the app's manifest. Returns null when the key is absent or
	   * the package lookup fails.
	   */
	  protected Object getMetaData(String infoTag) {
		  PackageManager manager = BaseActivity.getContext().getPackageManager();
		  Object result = null;
		  try {
		   ApplicationInfo info = manager.getApplicationInfo(
		     BaseActivity.getContext().getPackageName(),
		     PackageManager.GET_META_DATA);
		   result = info.metaData.get(infoTag);
		  } catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		  }
		  return result;
		 }
	  	  
	  /**
	   * Finds the quest's menu item by object id in menu 1990, then in menu 1992. The icon sprite
	   * is tagged 987656789 inside that item.
	   */
	  public void downloadIconQuest(StoreQuest quest) {
		 	CCMenu featureMenu = (CCMenu) this.getChild(1990);
			
			CCMenuItem featureQuestMenu = (CCMenuItem) featureMenu.getChild(quest.getObjectId());
			if(featureQuestMenu == null) {
				featureMenu = (CCMenu) this.getChild(1992);
				featureQuestMenu = (CCMenuItem) featureMenu.getChild(quest.getObjectId());
			}
			TRIconLoaderSprite iconImageView = (TRIconLoaderSprite) featureQuestMenu.getChild(987656789);
			
			 int barnId = quest.getBarnId();
			 int storeId = quest.getStoreId();
	
			 String [] dir = Settings.getDirectoriesName();
			 // Directory names are indexed by type value minus one, so type values start at 1. For
			 // example, value 3 reads dir[2].
			 String baseDirectory = dir[KRanchObjectType.kRanchObjectQuest.value() - 1];
			 String filePath = "";
			 if(quest.isServerItem())
				 filePath = Settings.getServerObjectDirectory(quest.getObjectId(), baseDirectory);
			 else
				 filePath = Settings.getObjectDirectory(quest.getObjectId(), baseDirectory);
				
			 // Stays true for non-server quests, so the fallback block below runs only when
			 // loading a server quest's icon has failed.
			 boolean flag = true;
			 if(quest.isServerItem())
	     		flag = iconImageView.loadIconWithServerItem(quest.getServerStoreItem(), filePath, quest);
	    	if (! flag) {
		    	 
				filePath =  Settings.getObjectDirectory(quest.getObjectId(), baseDirectory);
				iconImageView.setImage(filePath+"store.png");
	    	     CCSprite sp = CCSprite.sprite(filePath+"/store.png");
				// No local store.png for the quest. Falls back to the linked barn item's icon, or
				// else to the store item's icon.
				if(sp == null) {
					if (barnId != 0) {
						BarnItem bItem = StoreManager.sharedManager().getBarnItem(barnId);
						// A type value of 0 is excluded because it would index directory[-1]
						// below.
						if (bItem != null && bItem.getStoreId() != 0 && bItem.getType().value() != 0) {					
							VirtualItem vItem = bItem.getVirtualItem();
							if(vItem != null) {
								String []directory = Settings.getDirectoriesName();
								String basDirectory = directory[bItem.getType().value() - 1];
								 String imageName;
								if(vItem.isServerItem())
									 imageName = Settings.getServerObjectDirectory(vItem.getObjectId(), basDirectory);
								 else
									 imageName = Settings.getObjectDirectory(vItem.getObjectId(), basDirectory);
								 
								    			
					    	   iconImageView.loadIconWithServerItem(vItem.getServerStoreItem(), imageName, quest);
					    	}						
						}
					} else if (storeId != 0) {
						String directory = Settings.getDirectoriesName()[quest.getType().value() - 1];
						VirtualItem vItem = quest.getVirtualItem();
						if(vItem != null) {
							String imageName;
							// Expand, helper and cloud quests use one image per type directory
							// rather than one per object.
							if(quest.getType() == KRanchObjectType.kRanchObjectExpand || quest.getType() == KRanchObjectType.kRanchObjectHelper || quest.getType() == KRanchObjectType.kRanchObjectCloud)
							{	
								imageName  = Settings.getDirectory(directory);
								iconImageView.setImage(imageName+"/store.png");
								
							}else { // if server object then take server image properties...
								if(vItem.isServerItem()) {  	
									 imageName = Settings.getServerObjectDirectory(vItem.getObjectId(), directory);
								} else {
									 imageName = Settings.getObjectDirectory(vItem.getObjectId(), directory);
								}
						    	
							   if(vItem.isServerItem()) {
								
								 iconImageView.loadIconWithServerItem(vItem.getServerStoreItem(), imageName, quest);
							   }
							   else {			
								   sp = CCSprite.sprite(imageName+"/store.png");
								   // When this object's store.png is missing, the image of the
								   // previous object id is used instead. For example, id 42 falls
								   // back to 41.
								   if(sp == null) {
									   imageName = Settings.getObjectDirectory(vItem.getObjectId()-1, directory);					   
					    	    		   
								   }								   
								   sp = CCSprite.sprite(imageName+"/store.png");
								   iconImageView.setImage(imageName+"/store.png");
							   }
							 }	
						}
					}
				}
	       	}
			
	   }
		
	  

	  /**
	   * Slides the labels and sprites tagged 1001, 1002, 3001 and 3002 on the parent down 45 units
	   * over 0.75 s. Offsets are relative to the current position, so calls must alternate with
	   * moveUpCloudAndMagicHandPosition or the nodes drift.
	   */
	  public void moveDownCloudPosition()
	  {
		  CCLabel mc = (CCLabel)parent_.getChild(1001);
		  if (mc != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc.getPosition().x, mc.getPosition().y - 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  mc.runAction(easeAction);
		  }
		  
		  CCSprite mcs = (CCSprite)parent_.getChild(1002);
		  if (mcs != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs.getPosition().x, mcs.getPosition().y - 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  	mcs.runAction(easeAction);
		  	  
		  }
		  
		  CCLabel mc1 = (CCLabel)parent_.getChild(3001);
		  if (mc1 != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc1.getPosition().x, mc1.getPosition().y - 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  mc1.runAction(easeAction);
		  }
		  
		  CCSprite mcs1 = (CCSprite)parent_.getChild(3002);
		  if (mcs1 != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs1.getPosition().x, mcs1.getPosition().y - 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
			  	mcs1.runAction(easeAction);
		  	  
		  }
	  }

	  /**
	   * Disabled icons are drawn at opacity 120 of 255, about 47%, and enabled ones at full
	   * opacity.
	   */
	  public void enableTopLeftIcons(boolean enable)
	  {
		  setButton(120, enable, 100);
		  setButton(0, enable, 1990);
		  setButton(0, enable, 1992);
		  setButton(3991, enable, 100);
		  float opacity=255;
		  if(!enable)
			  opacity=120;
		  CCLabel mc = (CCLabel)parent_.getChild(1001);
		  if (mc != null) {
			  	mc.setOpacity((int) opacity);
	      }
		  CCSprite mcs = (CCSprite)parent_.getChild(1002);
		  if (mcs != null) {
			  	mcs.setOpacity((int) opacity);
	      }
		  CCLabel mc1 = (CCLabel)parent_.getChild(3001);
		  if (mc1 != null) {
			  	mc1.setOpacity((int) opacity);
	      }
		  CCSprite mcs1 = (CCSprite)parent_.getChild(3002);
		  if (mcs1 != null) {
			  	mcs1.setOpacity((int) opacity);
	      }
		  CCSprite sp = (CCSprite)parent_.getChild(3992);
		  if (sp != null) {
			  	sp.setOpacity((int) opacity);
	      }
		  
	  }

	  /**
	   * Reverses moveDownCloudPosition by moving the same four nodes up 45 units with the same
	   * duration.
	   */
	  public void moveUpCloudAndMagicHandPosition()
	  {
		  CCLabel mc = (CCLabel)parent_.getChild(1001);
		  if (mc != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc.getPosition().x, mc.getPosition().y + 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  mc.runAction(easeAction);
		  	  
		  }
		  
		  CCSprite mcs = (CCSprite)parent_.getChild(1002);
		  if (mcs != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs.getPosition().x, mcs.getPosition().y + 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  	mcs.runAction(easeAction);
		  	  
		  }
		  
		  CCLabel mc1 = (CCLabel)parent_.getChild(3001);
		  if (mc1 != null) {
			  CGPoint temporaryStorage = CGPoint.make(mc1.getPosition().x, mc1.getPosition().y + 45);
			  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  mc1.runAction(easeAction);
		  	  
		  }
		  
		  CCSprite mcs1 = (CCSprite)parent_.getChild(3002);
		  if (mcs1 != null) {
			  	CGPoint temporaryStorage = CGPoint.make(mcs1.getPosition().x, mcs1.getPosition().y + 45);
			  	CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
			  	CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
			  	mcs1.runAction(easeAction);
		  	  
		  }
	  }
	  
	  /**
	   * Lowers items 120 and 3991 of menu 100 and the two menus 1990 and 1992 by 50 units, then
	   * the cloud nodes by 45, and marks the panel as not out.
	   */
	  public void moveDownMenuItems() 
	  {		  
		    CCMenu mc = (CCMenu)getChild(100);
	    	if (mc != null) {
	    			CCMenuItem temp = (CCMenuItem) mc.getChild(120);
				    if (temp != null) {
					  CGPoint temporaryStorage = CGPoint.make(temp.getPosition().x, temp.getPosition().y - 50);
					  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
					  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
					  temp.runAction(easeAction);
				   }
				  
				  CCMenuItem temp1 = (CCMenuItem) mc.getChild(3991);
				    if (temp1 != null) {
					  CGPoint temporaryStorage = CGPoint.make(temp1.getPosition().x, temp1.getPosition().y - 50);
					  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
					  CCEaseBackIn easeAction = CCEaseBackIn.action_2(move);
					  temp1.runAction(easeAction);
					  // Sprite 3992 moves with item 3991 and only when that item exists.
					  CCSprite sp = (CCSprite)this.getChild(3992);
					    if (sp != null) {
							  CGPoint temporaryStorageSp= CGPoint.make(sp.getPosition().x, sp.getPosition().y - 50);
							  CCMoveTo moveSp= CCMoveTo.action(0.75f, temporaryStorageSp);
							  CCEaseBackIn easeActionSp = CCEaseBackIn.action_2(moveSp);
							  sp.runAction(easeActionSp);
						   } 
				   } 
		  } 
		  
	    	CCMenu m = (CCMenu)getChild(1990);
	    	if (m != null) {
				  CGPoint temporaryStorage = CGPoint.make(m.getPosition().x, m.getPosition().y - 50);
				  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
				  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
				  m.runAction(easeAction);	
				  // During the tutorial these menus stop taking touches. This method never turns
				  // touch back on.
				  if(TRUserLayer.sharedUserLayer().isTutorialRunning())
					  m.setIsTouchEnabled(false);
		  } 
		  
		    CCMenu m2 = (CCMenu)getChild(1992);
	    	if (m2 != null) {
				  CGPoint temporaryStorage = CGPoint.make(m2.getPosition().x, m2.getPosition().y - 50);
				  CCMoveTo move= CCMoveTo.action(0.75f, temporaryStorage);
				  CCEaseBackOut easeAction = CCEaseBackOut.action_2(move);
				  m2.runAction(easeAction);	
				  if(TRUserLayer.sharedUserLayer().isTutorialRunning())
					  m2.setIsTouchEnabled(false);
		  } 
		  
		  moveDownCloudPosition();
			isPanelOut = false;
	  }  
}
