/*
 * Collects the game's shared values in one interface: numeric codes, tags, limits, image file
 * names, key strings, user-facing messages and format templates, plus small enums that each pair a
 * constant with a fixed int code. Each enum exposes that code through value() and also returns it
 * from toString(), so string concatenation prints the code rather than the constant's name. Only
 * kRanchPrizeOfType adds a reverse lookup from a code to its constant. Most fields are
 * compile-time constants, which javac copies into the classes that read them, so changing one
 * means recompiling those classes. SCREENSHOT_SAVE_PATH and TrGooglePopup_url come from runtime
 * calls instead and are evaluated once, when the interface is initialized.
 */
package com.teltabex.dreamranch.global;

import android.os.Environment;

import com.seltalix.gapi.core.GapiCoreEngine;

/**
 * Fields declared in an interface are implicitly public, static and final, and nested enums are
 * implicitly static, so the explicit modifiers below change nothing; a class that implements this
 * interface can use the names unqualified.
 */
public interface Constants{
	
	/**
	 * Codes run 1 to 4 while ordinals run 0 to 3, so value() is always ordinal() + 1; for example,
	 * SKELETON_LEFT has ordinal 3 and value 4.
	 */
	enum SkeletonState{
		SKELETON_UP(1),
		SKELETON_DOWN(2),
		SKELETON_RIGHT(3),
		SKELETON_LEFT(4);
		
		/**
		 * The constructor always overwrites this 0 initializer, so no SkeletonState reports 0.
		 */
		int currentValue = 0;
		SkeletonState(int value){
			currentValue = value;
		}
		public int value(){
			return currentValue;			
		}

		@Override
		public String toString() {
			// Because this returns digits, Enum.valueOf cannot read it back:
			// SKELETON_UP.toString() gives "1", but valueOf needs "SKELETON_UP", which name()
			// still returns.
			return currentValue+"";
		}
	};
	/** This enum defines the event error types.*/
	enum TREventErrorType{
		/**
		 * Codes start at 1, so an int of 0 matches none of these error types.
		 */
		TREventErrorCrops(1),
		TREventErrorEnergy(2),
		TREventErrorNoEvent(3);

		/** The current value. */
		int currentValue = 0;

		/**
		 * Instantiates a new TR event error type.
		 *
		 * @param value the value
		 */
		TREventErrorType(int value)
		{
			currentValue = value;
		}

		/**
		 * This method returns the current value of the status.
		 * @return It returns the current value.
		 */
		public int value(){
			return currentValue;    		
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return currentValue + "";
		}
	}

	/**
	 * This enum defines the different status for crop quests.
	 */
	enum TRCropQuestStatus{
		/**
		 * Codes start at 0 here, so value() equals ordinal() for all three constants, unlike the
		 * enums whose codes start at 1.
		 */
		TR_CROP_QUEST_STATUS_NONE(0),
		TR_CROP_QUEST_STATUS_NOT_USED(1),
		TR_CROP_QUEST_STATUS_USED(2);

		int currentValue = 0;
		TRCropQuestStatus(int value){
			currentValue = value;
		}
		public int value(){
			return currentValue;			
		}

		@Override
		public String toString() {
			return currentValue+"";
		}
	}
	
	/**
	 * This enum defines the different status for  Event.
	 */
	enum TREventStatus{
		/**
		 * The codes 1 to 4 follow declaration order, so a status compared by code orders the same
		 * way as one compared by ordinal.
		 */
		TR_EVENT_IN_PROGRESS(1),
		TR_EVENT_COMPLETED(2),
		TR_EVENT_REWARD_CLAIMED(3),
		TR_EVENT_RESET(4);

		/** The current value. */
		int currentValue = 0;

		/**
		 * Instantiates a new TR event.
		 *
		 * @param value the value
		 */
		TREventStatus(int value)
		{
			currentValue = value;
		}

		/**
		 * This method returns the current value of the status.
		 * @return It returns the current value.
		 */
		public int value(){
			return currentValue;    		
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return currentValue + "";
		}
	}

	enum kFestivalActionType
	{
		/**
		 * The ten codes are consecutive from 1 in declaration order; for example,
		 * kFestivalActionResetScore has ordinal 9 and value 10. Inserting a constant in the middle
		 * shifts ordinals but not the codes written here.
		 */
		kFestivalActionPlantEventSeed(1),
		kFestivalActionUseCoinTrap(2),
		kFestivalActionUseBuckTrap(3),
		kFestivalActionCaptureCreature(4),
		kFestivalActionMissCreature(5),
		kFestivalActionMissCreatureAndGetReward(6),
		kFestivalActionHarvestEventSeed(7),
		kFestivalActionPlaceEventPlot(8),
		kFestivalActionBuyEnergyRefill(9),
		kFestivalActionResetScore(10);

		/** The current value. */
		int currentValue = 0;

		/**
		 * Instantiates a new festival action type.
		 *
		 * @param value the value
		 */
		kFestivalActionType(int value)
		{
			currentValue = value;
		}

		/**
		 * This method returns the current value of the action type.
		 * @return It returns the current value.
		 */
		public int value(){
			return currentValue;    		
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return currentValue+"";
		}
	}

	enum kRanchPrizeOfType
	{
		/**
		 * Declaration order is not code order. kRanchPrizeOfPuzzle has ordinal 1 but code 3, and
		 * kRanchPrizeOfInvite has ordinal 7 but code 6. Anything that relies on ordinal() or on
		 * the order of values() sees declaration order.
		 */
		kRanchPrizeOfEvent(1),
		kRanchPrizeOfPuzzle(3),
		kRanchPrizeOfQuest(2),
		kRanchPrizeOfUpdate(4),
		kRanchPrizeOfMemoryGame(5),
		kRanchPrizeOfHiddenTreasure(7),
		kRanchPrizeOfOrder(8),
		kRanchPrizeOfInvite(6),
		KRanchPrizeOfInApp(9);

		/** The current value. */
		int currentValue = 0;

		/**
		 * Instantiates a new ranch prize type.
		 *
		 * @param value the value
		 */
		kRanchPrizeOfType(int value)
		{
			currentValue = value;
		}

		/**
		 * This method returns the current value of the prize type.
		 * @return It returns the current value.
		 */
		public int value(){
			return currentValue;    		
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return currentValue+"";
		}

		/**
		 * Looks up the prize type with the given value.
		 * @return the matching prize type, or null if none matches.
		 */
		public static kRanchPrizeOfType getkRanchPrizeOfType(int type)
		{
			// values() returns a fresh copy of the constant array on every call, and the loop
			// scans its nine entries in declaration order.
			kRanchPrizeOfType[] list = values();
			// Stays null when no constant has the requested code, for example 0 or 10, so callers
			// must check for null before calling value().
			kRanchPrizeOfType key = null;
			for (int i = 0; i < list.length; i++)
			{
				// All nine codes are distinct, so the first match is the only one. A lookup of 6
				// passes the first seven entries and stops at kRanchPrizeOfInvite, index 7.
				if (list[i].value() == type)
				{
					key = list[i];
					break;
				}
			}
			return key;
		}
	}
	
	public enum kThemeReferencePoint
	{
	    /**
	     * The eight codes run 1 to 8 in declaration order.
	     */
	    kThemeReferenceZZ(1),
	    kThemeReferenceZH(2),
	    kThemeReferenceWZ(3),
	    kThemeReferenceWH(4),
	    kThemeReferenceW2H(5),
	    kThemeReferenceWH2(6),
	    kThemeReferenceW2Z(7),
	    kThemeReferenceZH2(8);
		
		/** The current value. */
		int currentValue = 0;

		/**
		 * Instantiates a new theme reference point.
		 *
		 * @param i the value
		 */
		kThemeReferencePoint(int i)
		{
			currentValue = i;
		}

		/**
		 * This method returns the current value of the reference point.
		 * @return It returns the current value.
		 */
		public int value(){
			return currentValue;    		
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return currentValue+"";
		}
	};


	/**
	 * Becomes the game parameter of TrGooglePopup_url's query string.
	 */
	public static final String GAME="TRA";
	public static final String SCREENSHOT_NAME = "DRPuzSnap";
	/**
	 * Not a compile-time constant: the File returned by the Environment call is turned into its
	 * path text and "/DRSnap" is appended. This happens once, at interface initialization, so a
	 * later change in the external storage location is not picked up.
	 */
	public static final String SCREENSHOT_SAVE_PATH = Environment.getExternalStorageDirectory()+"/DRSnap";
	public static final String SERVER_RETRY_MSG = "Would you like to retry?";
	/**
	 * A short holds at most 32767, so a literal above that will not compile here without a cast.
	 */
	public static final short TRUI_OBJECT_MAX_zINDEX 							= 25000;
	
	public static final short TRUI_IDLE_TIME_MAX_DURATION						=  180;
	
	public static final short TRUI_INPUT_IDLE_TIME_DURATION						= 30;

	public static final String PostLevelMethod="setUserLevel";

	public static final float CELL_WIDTH_OFFSET								= 1.5f;
	
	public static final float CELL_HEIGHT_OFFSET								= 6.0f;

	public static final String FLURRY_APPID = "YOUR_FLURRY_APP_ID";

														
	/**
	 * Code reading these strings uses their values, not the identifiers. Renaming a constant
	 * changes nothing at runtime, but editing its text changes what is matched.
	 */
	public static final String LAST_FRIEND_VISIT_KEY = "lastFriendVisit";
	public static final String LAST_NEIGHBOR_VISIT_KEY = "lastNeighborVisit";
	public static final String FRIEND_VISIT_COUNT_KEY = "FriendVisitCount";
	public static final String NEIGHBOR_VISIT_COUNT_KEY = "neighborVisitCount";

	public static final String SECRETKEY = "YOUR_SECRET_KEY";
	
	public static final String Current_Skin = "dreamranch";
	
	public static final String Current_Package = "com.teltabex.dreamranch";  
	
												
	public static final short kMaxBookmarks = 100;	// max number of bookmark for neighbors
	public static final short kMaxFriends = 100;		// max number of friends during a session
	public static final short kMaxNeighborVisitCount = 4;// max number of times to visit neighbor
	public static final short kMaxFriendsVisitCount = 10;// max number of times to visit friend
	/**
	 * These four neighbor types reuse small ints that other groups also use; for example, 1 is
	 * kNeighborTypeFriend here and NEIGHBORWITHUDID_TAG below, so a bare int does not show which
	 * group it belongs to.
	 */
	public static final int kNeighborTypeFriend = 1;
	public static final int kNeighborTypeBookMark = 2;
	public static final int kNeighborTypeRandom = 3;
	public static final int kNeighborTypeFacebook = 4;
	public static final String neighborBundle = "neighborbundle";
	public static final String neighborUdidBundle = "neighborudidbundle";
	public static final int kRanchObjectNone = 0;
	
 
	/**
	 * Built by a chain of calls on GapiCoreEngine, so the checkout server value is read once, at
	 * interface initialization, and later changes to it are not seen. The string ends with an
	 * empty showcase parameter, so text appended to it becomes that parameter's value.
	 */
	public static final String TrGooglePopup_url = GapiCoreEngine.getInstance().getResponseObject().getCheckOutServer()+"showcasejson?game="+GAME+"&showcase=";

	
 
	/**
	 * The leading space separates this text from whatever is placed before it.
	 */
	public static final String TR_TEXT_TO_POST_INVITE_CODE		= " to win exciting prizes!";
	public static final String SEND_INVITE_SMS					= "send_invite_sms";
	public static final String SEND_INVITE_EMAIL				= "send_invite_email";
	public static final String INVITE_BTN_PRESSED				= "Invite_btn_pressed";
	public static final String INVITE_ACCEPTED					= "Invite_accepted";
	 
	public static final String NO = "No";
	
	/**
	 * The width and height margins are separate literals that happen to be equal; changing one
	 * leaves the other at 400.
	 */
	public static final short TR_DIAMOND_LAYER_MARGIN_WIDTH = 400; 
	
	public static final short TR_DIAMOND_LAYER_MARGIN_HEIGHT = 400; 
	
	public static final short TR_AUTOMATION_BUTTON_TAG				 	= 14;

	public static final short MAX_BUTTONS_COUNT = 14;

	public static final short BUILDER_MAX_INPUTS = 3;

	public static final short BUILDER_MAX_OUTPUTS = 3;
	
	
	  	public static final String TrGooglePopup_NoOption = "No Billing Option is available.";	 		
 		public static final String TrGooglePopup_Error = "An Unexpected error occured. Please try Later.";
 
	/**
	 * Two in-app award states, 0 and 1.
	 */
	public static final int INAPP_STATUS_CURRENCY_NOT_AWARDED = 0;
	public static final int INAPP_STATUS_CURRENCY_SUCCESSFULLY_AWARDED = 1;


	/**
	 * Each speed axis has its own maximum of 30 but both share the minimum of 15; distances lie
	 * between 600 and 800.
	 */
	public final static int MAX_NO_OF_CLOUDS = 4;
	 
	public final static int CLOUD_MIN_SPEED = 15;
	public final static int CLOUD_MAX_SPEED_X = 30;
	public final static int CLOUD_MAX_SPEED_Y = 30;
	public final static int CLOUD_MIN_DISTANCE = 600;
	public final static int CLOUD_MAX_DISTANCE = 800;
	 
	public final static int CLOUD_REGENERATE_MAX_TIME  = 100;
	public static final int CLOUD_SHADOW_X			   = 6;
    public static final int CLOUD_SHADOW_Y			   = 250;
    /**
     * 1000+1 and 1000+2 are still constant expressions, folded at compile time to 1001 and 1002.
     */
    public static final int TR_CLOUD_TEXT_TAG = 1000+1;
	public static final int TR_CLOUD_IMAGE_TAG = 1000+2;

	 
	/**
	 * The jump codes 1, 5, 74, 75 and 100 are distinct from one another.
	 */
	public final static int TR_JUMP_TO_NEIGHBOUR_ACTIVITY					  =  1;

	public static final int TR_JUMP_TO_MULTILAND_ACTIVITY					  =  5;	

	public static final int TR_JUMP_TO_PUZZLE_GAME_ACTIVITY					=74;
	
	public static final int TR_JUMP_TO_MEMORY_GAME_ACTIVITY					=75;

	public static final int TR_JUMP_TO_MONKEYJUMP_ACTIVITY					=100;
	 
	/**
	 * Numbered separately from the kNeighborType values above, starting at 0.
	 */
	public static final int NEIGHBORRANDOM_TAG 								= 0;
	
	public static final int NEIGHBORWITHUDID_TAG 							= 1;
	
	/**
	 * Built only from constants, so it is still compile-time:
	 * "//data/data/com.teltabex.dreamranch/neighbour/". Changing Current_Package moves this
	 * directory. The trailing slash lets TR_NEIGHBOUR_DB_FILE_NAME be appended directly.
	 */
	public final static String NEIGHBOUR_DB_PATH = "//data/data/"+Current_Package+"/neighbour/";
	/**
	 * Joined to NEIGHBOUR_DB_PATH, this gives
	 * "//data/data/com.teltabex.dreamranch/neighbour/tapranchNeighbour.sqlite".
	 */
	public final static String TR_NEIGHBOUR_DB_FILE_NAME = "tapranchNeighbour.sqlite";
	public static final String NEIGHBOR_COINS = "nCoins";
	public static final String NEIGHBOR_XP = "nXp";
	
	  
	/**
	 * One above TR_MAX_LEVEL_VALUE (80), but the two are independent literals, so changing one
	 * does not move the other.
	 */
	public static final int MAX_LEVEL_SUPERUSER						      		= 81;
	
 
	/**
	 * Both limits are shorts; the giftable limit of 200 is a separate literal from the overall
	 * limit of 300.
	 */
	public final static short INVENTORY_MAX_LIMIT 										    = 300;
	public static final short GIFTABLE_INVENTORY_MAX_LIMIT                                  = 200;
	 
	 public static final int TR_BUTTONS_DISABLE_STATE_OPACITY = 120;
	

	/**
	 * HOME is 0 and the five states that follow are 1 to 5, so all six values are distinct.
	 */
	public static final int HOME = 0;

	public static final int LOCKED = 1;
	public static final int TIMED = 2;
	public static final int COMING_SOON	= 3;
	public static final int PURCHASED = 4;
	public static final int NOT_PURCHASED = 5;

	public static final int Collection_type = 1;
	 
	  
	public static final String user_last_visited_time = "user_last_visited_time";
	
	public static final String TR_HAPPY_RANCH_KEY = "happyRanchKey";

	/**
	 * The "gain 2 XP" wording in TR_TUTORIAL_6 is a literal, so changing this value does not
	 * update that text.
	 */
	public static final short TR_HAPPPY_XP = 2;
	
	
	public static final String TR_IMAGES_AUTOHARVEST_DIRECTORY 	= "AutoHarvest";
	public static final String TR_IMAGES_MAGICHANDS_DIRECTORY 	= "MagicHands";
	public static final String TR_IMAGES_QUESTS_DIRECTORY 	= "Quests";
	public static final String TR_IMAGES_CREATURE_DIRECTORY = "Creature";
	public static final String TR_IMAGES_ANIMALS_DIRECTORY 	= "Animals";
	public static final String TR_IMAGES_BARN_DIRECTORY 	= "Barn";
	public static final String TR_IMAGES_BUILDINGS_DIRECTORY 	= "Buildings";
	public static final String TR_IMAGES_CLOUDS_DIRECTORY 	= "Clouds";
	public static final String TR_IMAGES_CROPS_DIRECTORY 	= "Crops";
	public static final String TR_IMAGES_DECORATIONS_DIRECTORY 	= "Decorations";
	public static final String TR_IMAGES_EVENT_DIRECTORY 	= "Event";
	/**
	 * This name contains a space, so any path built from it does too.
	 */
	public static final String TR_IMAGES_EVENT_PLOT_DIRECTORY 	= "Event Plots";
	public static final String TR_IMAGES_EVENT_TRAP 	= "Traps";
	public static final String TR_IMAGES_EXPAND_DIRECTORY 	= "Expand";
	public static final String TR_IMAGES_FERTILIZERS_DIRECTORY 	= "Fertilizers";
	public static final String TR_IMAGES_GIFTCARDS_DIRECTORY 	= "GiftCards";
	public static final String TR_IMAGES_HELPERS_DIRECTORY 	= "Helpers";
	public static final String TR_IMAGES_MAKERS_DIRECTORY 	= "Makers";
	public static final String TR_IMAGES_PUZZLE_TIME_DIRECTORY 	= "Timer";
	public static final String TR_IMAGES_RANCHPRODUCTS_DIRECTORY 	= "ReadyProducts";
	public static final String TR_IMAGES_RANCH_LAND 	= "Ranch";
	public static final String TR_IMAGES_SEEDER_DECORATIONS_DIRECTORY 	= "AutoSeeder";
	public static final String TR_IMAGES_SEEDER_FUEL_DIRECTORY 	= "Fuel";
	public static final String TR_IMAGES_TREES_DIRECTORY 	= "Trees";
	

	
	/**
	 * Folded at compile time to 3001 and 3002.
	 */
	public static final int TR_MAGICHAND_TEXT_TAG = 3000+1;
	public static final int TR_MAGICHAND_IMAGE_TAG = 3000+2;


	public static final String fileVersion = "fileVersion";
	
	/**
	 * These two tutorial ids and the two swipe popup ids below reuse 0 and 1, so these ints only
	 * mean something together with the group they came from.
	 */
	public static final int TR_SHOP_TUTORIAL				 = 0;
	
	public static final int TR_ORDER_TUTORIAL				 = 1;
	 
	public static final int TR_SWIPE_TUTORIAL_SEED_POPUP		= 0;
	public static final int TR_SWIPE_TUTORIAL_HARVEST_POPUP			= 1;
	

	public static final String ORDER_COMPLETED = "order_completed";
	/**
	 * Five snapshot states, numbered 0 to 4.
	 */
	public static final short RP_Snap_READY						= 0;
	public static final short RP_Snap_INITIATED					= 1;
	public static final short RP_Snap_CAPTURED					= 2;
	public static final short RP_Snap_CORRUPTED					= 3;
	public static final short RP_Snap_RETAKE					= 4;
	
	
	
	/**
	 * The embedded \n breaks and padding spaces set the line layout of each message, so editing
	 * the spacing changes how it wraps.
	 */
	public final static String TR_TUTORIAL_0 = "Welcome!\n\n Tap on the bottom right menu to   \n     select plow tool.    ";
	public final static String TR_TUTORIAL_1 = " \nTap on area on the patch to plow.    ";
	public final static String TR_TUTORIAL_2 = "Great! \n Now select alfalfa seeds from the \nseeds category under the store.";
	public final static String TR_TUTORIAL_3 = " \n Tap on the plowed patch\n to plant your alfalfa.";
	public final static String TR_TUTORIAL_4 = "Awesome! \nYour Alfalfa will be ready in 4 Hours.\n Now select multi tool from the menu.";
	public final static String TR_TUTORIAL_5 = " \n Tap on any of the grown alfalfa crops\n to harvest them,\n they will be moved to your barn.";
	public final static String TR_TUTORIAL_6 = " Touch the screen and drag \nsideways to view your cow! Love \nyour animals by taping on them \nonce every 2 hours and gain 2 XP";
	public final static String TR_TUTORIAL_6a = " \n Tap on the ready milk bottle to\n collect it from the cow ";
	public final static String TR_TUTORIAL_7 = " \nTap on the cow feeder to feed it\n some alfalfa. Soon you can collect\n more milk!";
	public final static String TR_TUTORIAL_8 = " \n Finally tap on the base of the Apple\n Tree to harvest";
	public final static String TR_TUTORIAL_9 = "Almost Done!!! \nTap on the \"Quests\" icon to\n progress faster and earn bonus\n rewards ";
	/**
	 * The 5 Bucks, 500 Coins and 10 XP in this text are literals and are not read from any
	 * constant.
	 */
	public final static String TR_TUTORIAL_10 = "Congrats!!!\nYou have successfully completed the\ntutorial and been rewarded with 5 Bucks, \n500 Coins and 10 XP! Good Luck on your \nadventurous Farming Journey! ";

	public static final String TR_PROGRESSBAR_IMAGE = "innerbar.png";
	public static final short TR_PROGRESSBAR_BOX_TAG = 1111;
	public static final String TR_PROGRESSBAR_BOX_IMAGE = "progressbox.png";
	public static final short TR_PROGRESSBAR_NAME_BOX_TAG = 1111;
	public static final String TR_PROGRESSBAR_NAME_BOX_IMAGE = "BarName.png";
	
	
	/**
	 * Each step constant equals its own suffix, giving 17 steps numbered 0 to 16.
	 */
	public final static int TR_TUTORIAL_STEP_0 = 0;
	public final static int TR_TUTORIAL_STEP_1 = 1;
	public final static int TR_TUTORIAL_STEP_2 = 2;
	public final static int TR_TUTORIAL_STEP_3 = 3;
	public final static int TR_TUTORIAL_STEP_4 = 4;
	public final static int TR_TUTORIAL_STEP_5 = 5;
	public final static int TR_TUTORIAL_STEP_6 = 6;
	public final static int TR_TUTORIAL_STEP_7 = 7;
	public final static int TR_TUTORIAL_STEP_8 = 8;
	public final static int TR_TUTORIAL_STEP_9 = 9;
	public final static int TR_TUTORIAL_STEP_10 = 10;
	public final static int TR_TUTORIAL_STEP_11 = 11;
	public final static int TR_TUTORIAL_STEP_12 = 12;
	public final static int TR_TUTORIAL_STEP_13 = 13;
	public final static int TR_TUTORIAL_STEP_14 = 14;
	public final static int TR_TUTORIAL_STEP_15 = 15;
	public final static int TR_TUTORIAL_STEP_16 = 16;
	
	/**
	 * Within this group of tags the values are all distinct: 1 to 10 plus 15.
	 */
	public static final short TR_TAG_OBJECT_INPUT				 		= 4	;
	public static final short TR_TAG_OBJECT_INPUT_ANIMATION				= 5	;
	public static final short TR_TAG_OBJECT_INPUT_1				 		= 8	;
	public static final short TR_TAG_OBJECT_INPUT_2				 		= 9	;
	public static final short TR_TAG_OBJECT_INPUT_3				 		= 10;
	public static final short TR_TAG_ANIMAL_OUTPUT_1				 	= 1	;
	public static final	short TR_TAG_ANIMAL_OUTPUT_2				 	= 2	;
	public static final short TR_TAG_ANIMAL_OUTPUT_3				 	= 3	;
	public static final short TR_OUTPUT_SELECT_TAG				 		= 15;
	public static final short TR_TAG_FERTILIZER_SELECTED				= 6	;
	public static final short TR_TAG_LOADING_SCREEN						= 7	;
	 
	public static final String TR_MOVE_TO_RANCH_MESSAGE					= "Moved to ranch"	;

	public static final String TR_INPUTS_LOSS_ALERT = " has input(s). Moving it to Storage will discard input(s). Still want to move?";

	public static final String TR_PROCESSING_INPUTS_LOSS_ALERT = " is producing output. Moving it to Storage will discard input(s) being processed. Still want to move?";
	
	public final static short TR_UI_UPDATE_TIME 							= 5;
	

	public static final String TR_WATER_RANCH_KEY 									= "waterRanchKey"						;
	public static final String TR_CURRENT_TUTORIAL_STEP									= "current_tutorial_step" ;
	public static final String TR_OBJECT_HAPPY_KEY 								= "RanchObjectHappy"					;
	 
									
	public static final String TR_SWIPE_SEED_TUTORIAL_SHOWN = "isSwipeSeedTutorialShown";

	public static final String TR_SWIPE_HARVEST_TUTORIAL_SHOWN = "isSwipeHarvestTutorialShown"; 

	public static final String TR_AUTOMATION_ENABLED_KEY = "TR_AutomationEnabled";


	/**
	 * The two names differ in the capitalisation of fertilizer as well as the trailing 1, so each
	 * must match its own file name exactly.
	 */
	public static final String TR_STORE_FERTILIZER_ICON = "storeIconFertilizer.png";
	public static final String TR_FERTILIZER_ICON = "storeIconfertilizer1.png";

	public static final String TR_STORE_ICON = "IconStore.png";

	public static final String TR_PLOW_ICON = "IconPlow.png";
	 
	public static final String TR_SEEDS_ICON = "storeIconSeed.png";

	 
	public static final String TR_BARN_ICON = "IconBarn.png";	

	public static final String TR_ANIMAL_ICON = "storeIconAnimal.png";

	public static final String TR_TREE_ICON = "storeIconTree.png";

	public static final String TR_DECORATION_ICON = "storeIconDecoration.png";
	
	public static final String TR_BUILDING_ICON = "storeIconBuilding.png";

	public static final String TR_MAKER_ICON = "storeIconMaker.png";
	
	public static final String TR_AUTO_HARVEST_ICON = "storeIconAutoHarvest.png";

	
	public static final String TR_HELPER_ICON = "storeIconHelper.png";

	public static final String TR_SELL_ICON = "IconSell.png";

	public static final String TR_READY_PRODUCT_ICON = "storeIconReadyProduct.png";
	public static final String TR_REVIVE_ICON = "IconRevive.png";

	 
	public static final String TR_TRANSPARENT_IMAGE = "transparent.png";
	public final static float TR_MAP_MAX_SCALE = 3.1f;
	
	public static final String TR_HOME_ICON = "IconHome.png";		
	public static final String TR_NEIGHBOR_ICON = "IconNeighbor.png";		
	public static final String TR_MULTI_ICON = "IconMulti.png";	
	public static final String TR_BUCKS_ICON = "IconRanchBucks.png";
	    
	public static final String TR_COINS_ICON = "IconCoins.png";
	 
	public static final String TR_EXPAND_ICON = "IconExpand.png";
	public static final String TR_MOVE_ICON = "IconMove.png";		
	public static final String TR_STORAGE_MOVE_ICON = "iconMoveToStorage.png";		
	
	public static final String TR_ARROW_UP_ICON = "arrowup.png";		
	
	public static final String TR_ARROW_DOWN_ICON = "arrowdown.png";		
	
	
/**
 * 24 × 60 × 60 is folded at compile time to 86400, well inside int range.
 */
public final static int TR_SECONDS_IN_ONE_DAY = 24 * 60 * 60;//Seconds

	public enum TROrderStatus
	{
		/**
		 * Codes 0 and 1 equal the ordinals here.
		 */
		AWAITED(0),
		AVAILABLE(1);
		
		/** The current value. */
		int currentValue = 0;

		/**
		 * Instantiates a new TR order status.
		 *
		 * @param value the value
		 */
		TROrderStatus(int value)
		{
			currentValue = value;
		}

		/**
		 * This method returns the current value of the status.
		 * @return It returns the current value.
		 */
		public int value(){
			return currentValue;    		
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String toString() {
			return currentValue+"";
		}
	};

	 
	/**
	 * The text matched at runtime is the value on the right, not the identifier.
	 */
	public final static String serverFileExists = "serverFileExits";
	 
	/**
	 * 15.375 = 123/8 and 7.875 = 63/8, so both cell sizes are exact in binary floating point and
	 * carry no rounding error.
	 */
	public final static float TR_USERLAYER_CELL_WIDTH = 15.375f;

	public final static float TR_USERLAYER_CELL_HEIGHT = 7.875f;
	
	public final static float TR_USERLAYER_MAX_SCALE = 1.7f;
 
	public static final short TR_USERLAYER_SCALING_FACTOR					= 200;
	
	public static final String TRUSERLAYER_POSITION_X_KEY = "positionX";

	public static final String TRUSERLAYER_POSITION_Y_KEY = "positionY";

	public static final String TRUSERLAYER_SCALE_KEY = "scaleKey";
	
	public static final short TR_USERLAYER_MAX_GRID_SIZE		= 120;

	/**
	 * The greenhouse limits give an 8 × 8 area of 64 cells, separate from the 120 user-layer grid
	 * size above.
	 */
	public static final short TR_MAX_GREENHOUSE_WIDTH		= 8;

	public static final short TR_MAX_GREENHOUSE_HEIGHT		= 8;
	
	
	 public static final short TR_MAX_LEVEL_VALUE				= 80;
	 
	public static final short TR_LEVELUP_HELPER_OPERATIONS_MINIMUM_LEVEL_REQUIRED = 5;
	
	 public static final short TR_LEVELUP_HELPER_OPERATIONS						= 20;
	 
	 /**
	  * Daily bonus bounds of 200 and 500, both held in shorts.
	  */
	 public static final short TR_BK_DAILY_BONUS_MIN								= 200; 
	 
	 public static final short TR_BK_DAILY_BONUS_MAX								= 500;
	 
	 public static final short TR_BK_OPERATION_XP = 1;
	 
	 public static final String TR_BK_MOVING_TO_BARN								= "Moving to barn";
	 
	 public static final String TR_BK_BARN_MSG										= "not available in barn";
	 
	 public static final String TR_BK_NOT_ENOUGH_COINS								= "Not enough coins";
	 
	 public static final String TR_BK_NOT_ENOUGH_RC									= "Not enough rb";
	 
	 public static final String TR_BK_INPUT_MSG										= "is full";
	 
	 /**
	  * %@ is not a java.util.Formatter conversion; passing this string to String.format throws
	  * UnknownFormatConversionException, so its placeholder has to be replaced another way.
	  */
	 public static final String TR_BK_BARN_NOT_ENOUGH_MSG							= "Not enough %@ in barn";
	 
	 /**
	  * Both placeholders are %d, so they need integer arguments: String.format(TR_WATERING_MSG,
	  * TR_WATERING_COINS, TR_WATERING_XP) gives "You earned 50 coins and 5 xp for watering your
	  * crops, trees and animals!", while a float argument throws IllegalFormatConversionException.
	  */
	 public static final String TR_WATERING_MSG										= "You earned %d coins and %d xp for watering your crops, trees and animals!";
	 
	 public static final int TR_WATERING_COINS = 50;
	 
	 public static final int TR_WATERING_XP = 5;
	 
	 public static final short TR_BK_REVIVE_RC									= 1;
	 
	 public static final short TR_BK_PLOW_COINS									= 15;
	 
	 public static final short TR_TASKQUEUE_PROCESSING_SPEED						= 1;

	 public static final short TR_BEEHIVE_TOTAL_BEES							= 5;

	 public static final short TR_BEEHIVE_BEES_HOVER_DURATION					= 3;

	 public static final float TR_BEEHIVE_BEES_SPEED							= 3.5f;
	 
	 public static final String TR_TEXT_DESCRIPTION					= "Claim your score bonus and play again to win the exclusive prize again!";

	 /**
	  * Uses %@ twice, so the same Formatter limit applies as for TR_BK_BARN_NOT_ENOUGH_MSG.
	  */
	 public static final String TR_EVENT_COMPLETE_TEXT					= "Congrats on successfully catching all %@. Start planting event crops and try to catch all the %@ again to claim the exclusive event prize again!";
	 
	 /**
	  * For example, String.format(TR_BONUS_TEXT, 250) gives "Total Bonus: 250".
	  */
	 public static final String TR_BONUS_TEXT								= "Total Bonus: %d";
	 
	 public static final int TR_CURRENTCATEGORYPOSITION_FLOWER =1;
	 
	 public static final short TR_TYPE_RESTORE							= 3;
	 
	 public static final int TR_EVENT_ENERGY_LABEL_TAG = 777;

	/**
	 * Two length limits, 52 and 75, both shorts.
	 */
	public static final short MAX_EVENT_TOOL_MSG_LENGTH = 52;
	 
	public static final short MAX_EVENT_WANTED_MSG_LENGTH = 75;

	 /**
	  * The "once every 2 hours" wording is literal text and is not tied to any constant here.
	  */
	 public static final String TR_NO_WATERING_MSG										= "You can water your crops, trees and animals once every 2 hours.";
	
	 public static final String TR_DATA_PLIST		=	"data.plist";  
	 
	  public static final String YES = "Yes";
	 
	 
	 public static final String ADMOB_STATUS     = "ADMOB_STATUS";
		public static final String ADMOB_REMOVE_PRICE = "ADMOB_REMOVE_PRICE";
		  
			 
			/**
			 * Numbered 0 to 3, apart from kRanchPrizeOfType, whose codes start at 1, so a reward
			 * type and a prize code with the same int are unrelated.
			 */
			public static final int TR_REWARD_TYPE_UPDATE = 0;
			
			public static final int TR_REWARD_TYPE_INVITER = 1;
			
			public static final int TR_REWARD_TYPE_INVITEE = 2;
			
			public static final int TR_REWARD_TYPE_INVITE_MILESTONE = 3;

		
		/**
		 * Folded at compile time to 403.
		 */
		final public static  int TR_TUTORIAL_TAG = 400 +3;
		

public static  final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";	
	
public static  final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";

public static final float ANIMANTION_DURATION_IN_FLOAT			= 0.9f;

public static final long ANIMANTION_DURATION							= 900;

public static final short TR_ANIMATION_SCALE_IN_OUT					=1;
	
	public static final String BUY_ADS_FLAG = "BUY_ADS_FLAG";
	
	public static final String TR_ERROR_MSG__EVENT_CROP_IN_EVENTPLOT = "You can only plant event Crops in Event Plots";

	public static final String TR_ERROR_MSG_REGULAR_CROP_IN_GARDEN = "You can only plant flowers in Flower Gardens.";
	
	public static final String TR_ERROR_MSG_FLOWER_CROP_IN_PLOW_PATCH = "You can only plant flowers in Flower Gardens/Floral Gardens.";
	
	public static final String TR_ERROR_MSG_FLOWER_CROP_IN_FLORAL_GARDEN = "You can only plant flowers in Floral Gardens.";

	public static final short DEFAULT_RANCH_ID = 1;
	
	
	public static final String TR_FERTILIZER_USE_MESSAGE = "Select fertilizer and tap on crops and trees";	
	 
 	public static final String FIELD_REGISTRATION_ID = "registration_id";
 
	public static final String FIELD_MESSAGE = "msg";

	public static final String saveAboutusInfo = "saveAboutusInfo";

	public static final String allDone = "alldone";

	public static final String consectiveness_breaks = "yup";

	/* Daily spin keys and messages */
	public static final String dailyspinLastDay = "lastday";
	/**
	 * Lookups use the string values, which often differ from the identifiers, so editing a value
	 * changes the key while renaming the identifier does not.
	 */
	public static final String dailyspinShownToday = "thebeatlesrocks";
	public static final String dailyspinToday = "Today";
	public static final String dailyspin_Current_Category = "Jackpot";
	public static final String dailyspin_LastAvailedDay = "lastavailedday";
	public static final String dailyspin_LastSpinTime = "lastspintime";
	/**
	 * %s accepts any argument and formats it through String.valueOf; the next two templates each
	 * need two arguments.
	 */
	public static final String dailyspin_RewardMessage = "You have received %s !";
	public static final String dailyspin_RewardMessagenotforVI = "You have received %s %s!";
	public static final String dailyspin_RewardMessagenotofVI = "You have received %s %s!";
	public static final String dailyspin_claimHeading = "Awesome !";
	/**
	 * For example, String.format(dailyspin_day, 3) gives "day3", and dailyspin_infoday formats the
	 * same way to "infoday3".
	 */
	public static final String dailyspin_day = "day%d";
	public static final String dailyspin_firstlogintime = "lasttime";
	public static final String dailyspin_infoday = "infoday%d";
	public static final String dailyspin_jackpotHeading = "WooHoo !";
	public static final String dailyspin_jackspotMessage = "Jackspot Spin";
	public static final String dailyspin_lastlogintime = "lsat";
	public static final String dailyspin_lastshownday = "isshown";
	public static final String dailyspin_loginfirsttime = "firsttimelogin";
	/**
	 * Needs one %s argument for the item named in the message.
	 */
	public static final String dailyspin_move_to_InventoryMessage = "Tank was full so %s moved to the inventory";
	public static final String dailyspin_showpopupday = "dailyspinday";
	public static final String dailyspinlastlocalTime = "lastlocaltime";
	 
	 
	 /** Tutorial steps Which Button has to be enabled.
	 * 
	 * The Class TRTutorialEnableButton.
	 */
	 enum TRTutorialEnableButton
	 {
		 /**
		  * The eleven codes run 1 to 11; None is 1 rather than 0, so 0 matches no button.
		  */
		 TRTutorialEnableButtonNone(1),
		 TRTutorialEnableButtonArrow(2),
		 TRTutorialEnableButtonPlow(3),
		 TRTutorialEnableButtonSell(4),
		 TRTutorialEnableButtonMainMenu(5),
		 TRTutorialEnableButtonStore(6),
		 TRTutorialEnableButtonSeed(7),
		 TRTutorialEnableButtonMulti(8),
		 TRTutorialEnableButtonQuest(9),
		 TRTutorialEnableButtonMove(10),
		 TRTutorialEnableButtonFertilizer(11);
		 /** The current value of the enabled button. */
		 int currentValue = 0;

		 /**
			 * Instantiates a new tutorial enable button.
			 *
			 * @param value the value
			 */
		 TRTutorialEnableButton(int value)
		 {
			 currentValue = value;
		 }

		 /**
		  * This method returns the current value of the enabled button.
		  * @return It returns the current value.
		  */
		 public int value()
		 {
			 return currentValue;    		
		 }

	 		/**
			 * {@inheritDoc}
			 */
	 		@Override
	 		public String toString() 
	 		{
	 			return currentValue+"";
	 		}
	 }
	 
	 /**
	  * The "rb" in TR_BK_NOT_ENOUGH_RC is a separate literal, so changing this currency name does
	  * not change that message.
	  */
	 public static final String TR_SHORT_CURRENCY_NAME					= "rb"; //Default

	 public static final String TR_FULL_CURRENCY_NAME					= "Ranch Buck"; //Default
	 
}
