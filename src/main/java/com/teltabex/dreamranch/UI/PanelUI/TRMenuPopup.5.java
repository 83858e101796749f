package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreAutomation;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreFertilizer;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.Util;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

// Store popup. buyItem() handles purchases and actions chosen from it: buying items and checking
// the rules for fuel, land, harvesting, fertilizers, expansions and ranch objects.
public class TRMenuPopup implements Handler.Callback {
	/**
	 * This flag is static, so it is shared by every popup instance. The dialog callbacks below set
	 * it back to false.
	 */
	public static boolean isClicked = false;
	private Context context;
	public Handler dialogHandler;
	public KRanchObjectType currentKRanchObjectType;
	public VirtualItem currentVirtualItem;
	private int notification;
	Dialog waitingDialog;
	private boolean isBuyExpand = false;
	private boolean canExpand = false;
	private TRDialogNotificationListener notificationListener;

	/**
	 * Fuel, ranch land and autoharvest are handled entirely in their own branches. Every other
	 * type passes the decoration and fertilizer checks, then selects a tool or applies the item.
	 */
	public void buyItem() {
		if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFuel) {
			// Fuel is bought one unit at a time. The result text from the message is shown as an
			// animated label at the screen center.
			Message m = new Message();
			GameState.sharedState().getCurrentUser()
					.buyFuelandCountWithMessage(currentVirtualItem, 1, m);
			
			
			CGPoint mesgPoint  = Util.CenterScreen();
			CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(), mesgPoint, ccColor3B.ccWHITE);
			if (label != null) {
				// The z-order of 10000 draws the label above siblings with a lower z-order.
				TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
			}
		} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectRanchLand) {
			TRDialogManager.getInstance(context).show("Are you sure you would like to proceed with your purchase of the "+ currentVirtualItem.getName()+" Land ?",
					"", "Yes","No",true,true,new TRDialogNotificationListener() {
				
				@Override
				public void onOk() {
					// The store menu is closed before the land is created, so the outcome dialogs
					// and the map switch appear without the store on screen.
					closeStoreMenu();

					Message m = new Message();
					long created = GameState.sharedState().getCurrentUser().addNewRanchLand(currentVirtualItem, m);
					// addNewRanchLand() reports three outcomes through its result. Zero switches
					// the game to the new land, a positive value shows a purchase notice, and a
					// negative value shows an error notice.
					if (created == 0) {
						Util.saveVisitTime();
						Util.saveLastVisitedRanch(currentVirtualItem.getObjectId());
						// The key is the name of the land item for the id saved just above, and
						// the value is that id, so this must run after saveLastVisitedRanch().
						SharedPreferenceManager.putInteger(""+StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, Util.getLastVisitedRanchId()).getName(), Util.getLastVisitedRanchId());
						Util.isMapSwitched = true;
						((RanchActivity) CCDirector.sharedDirector().getActivity()).restoreGameState(5);
					} else if(created > 0){
						VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, currentVirtualItem.getObjectId());
						final String ranchName;
						if(vItem != null ) {
							ranchName = vItem.getName();
						} else {
							ranchName = "";
						}
						// The result dialogs are posted to the main looper's Handler, so they are
						// built on the UI thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							
							@Override
							public void run() {
								TRDialogManager.getInstance(context).show("You have purchased "+ranchName, "", "OK", "", true, false, new TRDialogNotificationListener() {
				        			@Override
				        			public void onOk() {
				        			}
				        			
				        			@Override
				        			public void onDismiss() {
				        			}
				        			
				        			@Override
				        			public void onCancel() {
				        			}
				        		});
							}
						});
					} else {
						VirtualItem vItem = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectRanchLand, currentVirtualItem.getObjectId());
						final String ranchName;
						if(vItem != null ) {
							ranchName = vItem.getName();
						} else {
							ranchName = "";
						}
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								TRDialogManager.getInstance(context).show("Sorry ! There is some error while purchasing "+ranchName+". Please try Again. ", "", "OK", "", true, false, new TRDialogNotificationListener() {
				        			@Override
				        			public void onOk() {
				        			}
				        			
				        			@Override
				        			public void onDismiss() {
				        			}
				        			
				        			@Override
				        			public void onCancel() {
				        			}
				        		});
							}
						});
					}
			
					// isClicked is reset in onOk, onDismiss and onCancel alike, so every way out
					// of the land dialog clears it.
					TRMenuPopup.isClicked = false;
				}
				
				@Override
				public void onDismiss() {
					TRMenuPopup.isClicked = false;
				}
				
				@Override
				public void onCancel() {
					TRMenuPopup.isClicked = false;
				}
			});
		} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoharvest) {
			// Autoharvest is refused during rain or an active greenhouse spell before
			// harvestability is checked. These two dialogs reset isClicked only on OK.
			if (TRUserLayer.sharedUserLayer().isRaining()) {
				TRDialogManager.getInstance(context).show("It is raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        			}
        			
        			@Override
        			public void onCancel() {
        			}
        		});
			} else if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()){
				TRDialogManager.getInstance(context).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "",
						"OK", "", true, false, new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        			}
        			
        			@Override
        			public void onCancel() {
        			}
        		});
			} else if (GameState.sharedState().getCurrentUser().canHarvestAll()) {
				TRDialogManager.getInstance(context).show("Are you sure you would like to proceed with your purchase of the One-click harvester?",
						"", "Yes","cancel",true,true,new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				new Handler(Looper.getMainLooper()).post(new Runnable() {
        					@Override
        					public void run() {
        						waitingDialog = showWaitingDialog();
        					}
        				});
        				android.os.Message msg = new android.os.Message();
        				msg.what = 1;
        				// The waiting dialog is posted to the main looper first, and the message
        				// with what = 1 reaches dialogHandler only after 1000 ms.
        				dialogHandler.sendMessageDelayed(msg, 1000);
                        TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onCancel() {
        				TRMenuPopup.isClicked = false;
        			}
        		});
			} else {
				TRDialogManager.getInstance(context).show("No crops/trees are fully grown to harvest!", "", "OK", "cancel", true, false, new TRDialogNotificationListener() {
        			@Override
        			public void onOk() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onDismiss() {
        				TRMenuPopup.isClicked = false;
        			}
        			
        			@Override
        			public void onCancel() {
        				TRMenuPopup.isClicked = false;
        			}
        		});
			}
		}
		else {
			// Only decorations marked as snow land are checked against the ranch's snow state.
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration) {
				StoreDecoration item = (StoreDecoration) currentVirtualItem;
				// check for snow land
				if (item.isSnowLand()) {
					Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
					boolean isSnowLand = ranch.hasSnowMaker();
					boolean isSnowinInventory = ranch.isSnowInInventory();
					// Nothing is bought and no message is shown when exactly one of hasSnowMaker()
					// and isSnowInInventory() holds. The purchase goes on when both are true or
					// both are false.
					if ((isSnowLand && !isSnowinInventory) || (!isSnowLand && isSnowinInventory)) {
						return;
					}
				}
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				if(item.isRain()) {
					if (TRUserLayer.sharedUserLayer().isRaining()) {
						// A rain fertilizer is refused while rain, a greenhouse spell or enchanted
						// rain is active, checked in that order. The first match shows its dialog
						// and returns before any payment or tool change.
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notificationListener);
						return;
					} else if (TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()) {
						TRDialogManager.getInstance(context).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, new TRDialogNotificationListener() {
		        			@Override
		        			public void onOk() {
		        				TRMenuPopup.isClicked = false;
		        			}
		        			
		        			@Override
		        			public void onDismiss() {
		        			}
		        			
		        			@Override
		        			public void onCancel() {
		        			}
		        		});
						return;
					} else if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "", true, false, new TRDialogNotificationListener() {
		        			@Override
		        			public void onOk() {
		        				TRMenuPopup.isClicked = false;
		        			}
		        			
		        			@Override
		        			public void onDismiss() {
		        			}
		        			
		        			@Override
		        			public void onCancel() {
		        			}
		        		});
						return;
					}
				} 
			}
			
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				// A greenhouse fertilizer checks for an active spell first, then rain, then
				// enchanted rain, and only then asks the user object whether a spell can be
				// applied.
				if(item.isGreenHouseFertilizer()) {
					TRDialogNotificationListener notification = new TRDialogNotificationListener() {
						@Override
	        			public void onOk() {
	        				TRMenuPopup.isClicked = false;
	        			}
	        			@Override
	        			public void onDismiss() {
	        			}
	        			@Override
	        			public void onCancel() {
	        			}
					};
					if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()) {
						//already one spell is in progress. 
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					}
					else {
						// The value -1 means no greenhouses and 0 means no eligible crops; both
						// stop the purchase. Any other value lets the spell go ahead.
						int status = GameState.sharedState().getCurrentUser().canApplyGreenHouseSpell();
						if(status==-1) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be applied as you do not have any greenhouses on your Ranch", "", "OK", "", true, false, notification);
							return;
						}
						else if(status==0) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("Greenhouse Spell cannot be used as there are no eligible crops to instant grow in any of your greenhouses.", "", "OK", "", true, false, notification);
							return;
						}
					}
				}
			}
			
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				final StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				// The enchanted rain uses the same three blocking checks, in the same order, as
				// the greenhouse spell.
				if(item.isEnchantedRain()) {
					TRDialogNotificationListener notification = new TRDialogNotificationListener() {
						@Override
	        			public void onOk() {
	        				TRMenuPopup.isClicked = false;
	        			}
	        			
	        			@Override
	        			public void onDismiss() {
	        			}
	        			
	        			@Override
	        			public void onCancel() {
	        			}
					};
					if(TRUserLayer.sharedUserLayer().isGreenHouseSpellInProgress()) {
						//already one spell is in progress. 
						TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("GreenHouse magic spell is already in progress. Please wait for it to stop.", "", "OK", "", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					} else if (TRUserLayer.sharedUserLayer().isEnchantedRaining()) {
						TRDialogManager.getInstance(context).show("It is already raining. Please wait for enchanted rain to stop.", "", "OK", "cancel", true, false, notification);
						return;
					} 
					else {
						// The value -1 means no eligible crops or trees and 0 means everything is
						// fully grown; both stop the purchase. Any other value lets the enchanted
						// rain go ahead.
						int status = GameState.sharedState().getCurrentUser().canApplyEnchantedRain();
						if(status==-1) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("You do not have any eligible crops/trees on your Ranch. Plant more crops/trees & use the Enchanted Rain to grow them instantly!", "", "OK", "", true, false, notification);
							return;
						}
						else if(status==0) {
							TRDialogManager.getInstance(CCDirector.sharedDirector().getActivity()).show("All crops / trees on your ranch are fully grown. Harvest them & plant more to use the Enchanted Rain on them!", "", "OK", "", true, false, notification);
							return;
						}
					}
				}
			}
			
			int coins = currentVirtualItem.getCoins(); 
			currentVirtualItem.getRc();
			int saleCash = currentVirtualItem.getSalePrice();
			if(saleCash > 0) {
				int currentPrice = 0;
				if(coins > 0) {
				    currentPrice = currentVirtualItem.getSalePrice();
				}
				else {
				    currentPrice = currentVirtualItem.getSalePrice();
				}
			}
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop) {
				TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconSeed.png");
				// Event crops never use the auto seeder. When seeding cannot proceed, the dialog
				// is posted and execution falls through to the plain seed tool below instead of
				// returning.
				if(TRUserLayer.sharedUserLayer().isAutoSeederOn() && !((StoreCrop)currentVirtualItem).isEventCrop())
                {
                    // The selected store id is set before canProceedAutoSeeding() is asked, so the
                    // auto seeder works on this crop.
                    TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
					// enough bucks/coins for the crop: seed it with the selected auto seeder
					if(TRUserLayer.sharedUserLayer().canProceedAutoSeeding())
					{
						TRUserLayer.sharedUserLayer().startSeedingWithAutoSeeder();
						TRUserLayer.sharedUserLayer().hideCurrentSelectedAutoSeeder();
						return;
					}
					else 
					{
						 // User does not have sufficient amount of coins and bucks 
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								TRDialogManager.getInstance(context).show("You don't have enough bucks/coins", "Sorry", "OK", "", true, false, new TRDialogNotificationListener() {
				        			@Override
				        			public void onOk() {
				        			}
				        			
				        			@Override
				        			public void onDismiss() {
				        			}
				        			
				        			@Override
				        			public void onCancel() {
				        			}
				        		});
							}
						});
					}
				}
				// A crop reaches this line either with the auto seeder off, with an event crop, or
				// after auto seeding was refused.
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SEED_TOOL);
				TRUserLayer.sharedUserLayer().setEnableUserControls(true);
			} else {
				// Every type other than crops starts with the multi tool. The branches below may
				// replace it with a create or seed tool.
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MULTI_TOOL);
			}
			
			if (currentKRanchObjectType == KRanchObjectType.kRanchObjectAnimal ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectAutoSeeder) {
				
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectCrop) {
				// Crops record the store id and type here as well, whichever path reached the seed
				// tool above.
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_SEED_TOOL);
			}
			else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectTree || currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration ||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectBuilding||
					currentKRanchObjectType == KRanchObjectType.kRanchObjectEventPlot) {
				TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
				TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
				TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				// Only decorations change the control panel icon. Trees, buildings and event plots
				// keep the current one.
				if (currentKRanchObjectType == KRanchObjectType.kRanchObjectDecoration) {
					TRUserLayer.sharedUserLayer().getControlPanel().changeRightBottomImage("storeIconDecoration.png");
				}
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectFertilizer) {
				StoreFertilizer item = (StoreFertilizer) currentVirtualItem;
				if (item.isRain()) {
					// Both rain paths resume the director before starting the weather. The
					// enchanted path also posts a touch blocker on the main thread first.
					CCDirector.sharedDirector().resume();
					TRUserLayer.sharedUserLayer().showRainForInterval(currentVirtualItem);
				} else if (item.isEnchantedRain()) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							TRTransparentTouchBlocker.sharedTransparentDialog().show("Preparing For Rain...");
						}
					});
					CCDirector.sharedDirector().resume();
					TRUserLayer.sharedUserLayer().showEnchantedRainForInterval(currentVirtualItem);
				} else if (item.isGreenHouseFertilizer()) {
					// The flag is raised before the animation starts, so the spell checks in the
					// fertilizer and autoharvest branches refuse a second weather or spell item
					// while this one runs.
					TRUserLayer.sharedUserLayer().setisGreenHouseSpellInProgress(true);
					TRUserLayer.sharedUserLayer().startShowSparkAnimation(currentVirtualItem);
				} else {
					TRUserLayer.sharedUserLayer().currenSelectedUIObjStoreId = currentVirtualItem.getObjectId();
					TRUserLayer.sharedUserLayer().currenSelectedUIObjType = currentKRanchObjectType;
					TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_CREATE_ANIMAL_MAKER_TOOL);
				}
			} else if (!isBuyExpand && currentKRanchObjectType == KRanchObjectType.kRanchObjectExpand) {
				isBuyExpand = true;
				Message m = new Message();
				boolean expand = GameState.sharedState().getCurrentUser().getRanch().expandRanchAndMessage((StoreExpand)currentVirtualItem,m);
				if(expand) {
					canExpand = true;
					TRUserLayer.sharedUserLayer().expandRanch(((StoreExpand)currentVirtualItem).getExpandSize());
					closeStoreMenu();
					CGRect screenRect = CGRect.make(0,0,Util.screenSize().x, Util.screenSize().y);
					CGPoint midlePoint  = CGPoint.ccp(screenRect.size.height / 2, screenRect.size.width / 2);
					
					CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(), midlePoint,ccColor3B.ccWHITE);
					if (label != null) {
						TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
					}
					
					// The congratulation dialog appears only when the level reaches the map unlock
					// level and "firsttime_NewLandPopup" is stored as false. When the key is
					// absent it reads as true, so no dialog is shown.
					if (GameState.sharedState().getCurrentUser().getLevel() >= GameState.sharedState().getGameConnection().getMapUnlockLevel() &&
							!SharedPreferenceManager.getBoolean("firsttime_NewLandPopup", true)) {
						int expandSize = ((StoreExpand)currentVirtualItem).getExpandSize();
						// For an expand size of 20, the text reads "expanded to 20X20".
						String expandMessage = "Your land has been successfully expanded to "+expandSize + "X"+expandSize;
						TRDialogManager.getInstance(context).show(expandMessage, "Congratulations!", "OK", "cancel", true, false, notificationListener);
					}
					
					TRUserLayer.sharedUserLayer().updateTopPanel();
					isBuyExpand = false;
				} else {
					canExpand = false;
					TRDialogManager.getInstance(context).show(m.getDescription(), "", "OK", "cancel", true, false, notificationListener);
					// notification is set to 3 only when an expansion fails.
					notification = 3;
					isBuyExpand = false;
				}
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectCloud) {
					Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();	
					// A cloud is created at the origin and added to the ranch before showing. The
					// same object is handed to showCloudsWithRanchObj(), so the effect is tied to
					// the stored object.
					RanchObject obj = ranch.createRanchObject(currentKRanchObjectType, currentVirtualItem.getObjectId(), TRPoint.make(0,0));
					Message mp = new Message();
					ranch.addRanchObject(obj, mp);
					
					CGPoint mesgPoint = CGPoint.make(Util.screenSize().y/2.0f, Util.screenSize().x/2.0f);
					CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, ccColor3B.ccWHITE);
					if (label.getVisible()) {
						TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
					}
					
					TRUserLayer.sharedUserLayer().showCloudsWithRanchObj(obj);
				
				
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectMagicalHand) {
				Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();	
				// The magical hand follows the same create, add and show sequence as the cloud
				// branch.
				RanchObject obj = ranch.createRanchObject(currentKRanchObjectType, currentVirtualItem.getObjectId(), TRPoint.make(0,0));
				Message mp = new Message();
				ranch.addRanchObject(obj, mp);
				CGPoint mesgPoint = CGPoint.make(Util.screenSize().y/2.0f, Util.screenSize().x/2.0f);
				CCLabel label = TRAnimations.getAnimatedLabel(mp.getDescription(), mesgPoint, ccColor3B.ccWHITE);
				if (label.getVisible()) {
					TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
				}
				TRUserLayer.sharedUserLayer().showMagicHandsWithRanchObj(obj);
			} else if (currentKRanchObjectType == KRanchObjectType.kRanchObjectHelper ||  currentKRanchObjectType == KRanchObjectType.kRanchObjectAutomation) {
				
				Message m = new Message();
				// Helpers and automation items are both treated as StoreAutomation. The top panel
				// and automation bar are refreshed afterwards so the new points appear.
				GameState.sharedState().getCurrentUser().buyAutomationPointsandMessage((StoreAutomation)currentVirtualItem, m);
				CGRect screenRect = CGRect.make(0,0,Util.screenSize().x, Util.screenSize().y);
				CGPoint midlePoint  = CGPoint.ccp(screenRect.size.height / 2, screenRect.size.width / 2);
			
				CCLabel label = TRAnimations.getAnimatedLabel(m.getDescription(), midlePoint, ccColor3B.ccWHITE);
				if (label != null) {
					TRUserLayer.sharedUserLayer().getParent().addChild(label, 10000);
				} 
				
				TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
				TRUserLayer.sharedUserLayer().getControlPanel().updateAutomationBar();
			}
		}
	}
}
