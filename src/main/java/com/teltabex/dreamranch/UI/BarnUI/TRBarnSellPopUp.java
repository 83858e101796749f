/*
 * Dialog for choosing how many units of one barn item to sell and confirming the sale. The
 * constructor inflates the layout, fills name, unit price and total price, and wires listeners.
 * show then builds the dialog on the main thread. Holding an arrow runs a repeating countdown
 * timer whose ticks step the shared quantity within 1..total. Confirming sells through the ranch,
 * refreshes the parent barn list, updates the top panel and the matching quest counter. Closing or
 * confirming clears the static item-clicked flag on TRBarnPopUp.
 */
package com.teltabex.dreamranch.UI.BarnUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.cocos2d.nodes.CCDirector;

/*-------------------------------------------------------------------------------*/
/**
 *	This PopUp show current selected  barn item for sell with choice for set quantity
 *	and button for set forward/backward arrow change the selected quantity.
 */
/*-------------------------------------------------------------------------------*/
public class TRBarnSellPopUp 
{
	private BarnCollectedItem		barnItem;
	private int						currentQuantity = 1;
	private TextView				itemName = null;
	private Button					forwardBtn = null,backwardBtn = null;
	private Button					closeBtn = null, confirmBtn=null;
	private Dialog					barnSellpopup = null;
	private static final String		TR_BARN_TEXT_FONT_NAME = "Arial-BoldMT";
	private static final int		TR_BARN_TEXT_FONT_SIZE_SMALL = 12;
	private static final int		TR_BARN_TEXT_FONT_SIZE_LARGE = 18;
	private static final int		TR_BARN_TEXT_FONT_SIZE_MEDIUM = 16;
	private static final int		TR_BARN_TEXT_FONT_SIZE_VERY_LARGE = 28;
	private static final int		TRBARN_INCREMENT_BUTTON_TAG = 19110;
	private static final int		TRBARN_DECREMENT_BUTTON_TAG = 19111;
	private static final int		TRBARN_CONFIRM_SELL_BUTTON_TAG = 12;
	private TextView				quantityLabel=null;
	private	TextView				priceLabel=null;
	private TextView				currentPrice=null;
	/**
	 * Upper bound for the selectable quantity, taken from the item's count.
	 */
	private	int						totalQuantity;
	private ImageView				itemImage = null;
	private TRBarnPopUp				barnPopup = null;
	/**
	 * Step applied on each timer tick: -1 for the left arrow, +1 for the right.
	 */
	private int						itemQuantityCount = 1;
	private Timer					timer;
	private long					tickInterval = 1000;
	public long time = 0; 
	private HashMap<Integer, BarnCollectedItem> barn;
	/**
	 * Once set, further confirm taps do nothing; it is never cleared within this class.
	 */
	public boolean isSellClick = false;
	private Bitmap					currentItemBitmap = null;
	private View					view = null;
	private LayoutInflater			layoutInflater = null; 
	/**
	 * Parent list that gets re-sorted and rebound after a sale; when null, the refresh is skipped.
	 */
	private TRBarnPopUp				barnMenuPopup = null;
	private static final String		TRBARN_POPUP_TITLE = "How many units you want to sell?";
	private boolean					closing;
	
	public TRBarnSellPopUp(BarnCollectedItem barnItem, TRBarnPopUp popUp, Bitmap itemBitmap)
	{
		currentItemBitmap = itemBitmap;
		this.barnItem = barnItem;
		barnPopup = popUp;
		
		CCDirector.sharedDirector().getActivity().getAssets();
		Settings.getDirectory("Barn");
		
		layoutInflater = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.sellbarnitem, (ViewGroup)CCDirector.sharedDirector().getActivity().findViewById(R.layout.barnstore));
		
		forwardBtn = (Button)view.findViewById(R.id.RightBtn);
		backwardBtn = (Button)view.findViewById(R.id.LeftBtn);
		closeBtn = (Button)view.findViewById(R.id.btnClose);
		confirmBtn = (Button)view.findViewById(R.id.ConfirmSellBtn);
		confirmBtn.setTypeface(Util.getTypeFace());
		priceLabel = (TextView)view.findViewById(R.id.PriceText);
		currentPrice = (TextView)view.findViewById(R.id.TotalPriceText);
		itemImage = (ImageView)view.findViewById(R.id.catImage);
		quantityLabel = (TextView)view.findViewById(R.id.TotalUnitText);
		if(currentItemBitmap != null && !currentItemBitmap.isRecycled())
			itemImage.setImageBitmap(currentItemBitmap);
		
		itemName = (TextView)view.findViewById(R.id.CatNameText);
		// Names of 35 or more characters are cut to their first 30 plus "...", so a 40-character
		// name shows as 33 characters.
		if(barnItem.getBarnItem().getName().length() < 35) {
			itemName.setText(barnItem.getBarnItem().getName());
		} else {
			itemName.setText(barnItem.getBarnItem().getName().substring(0, 30) + "...");
		}
		
		priceLabel.setText( barnItem.getUnitPrice() + "");
		totalQuantity = (int)barnItem.getCount();
		// The selection starts at the full stock, so the forward arrow begins disabled when more
		// than one unit exists.
		currentQuantity = totalQuantity;
		quantityLabel.setText(Integer.toString(currentQuantity));
		// The unit price is converted to int before multiplying; for example, 3 units at 7 show
		// 21.
		currentPrice.setText(Integer.toString(currentQuantity*(int)barnItem.getUnitPrice()));
		
		closeBtn.setOnClickListener(onCrossButtonListener);
		backwardBtn.setOnTouchListener(onBackTouch);
		forwardBtn.setOnTouchListener(onBackTouch);
		confirmBtn.setOnClickListener(onConfirmSell);
		
		if(currentQuantity > 1){
			forwardBtn.setClickable(false);
			backwardBtn.setClickable(true);
			
			forwardBtn.setBackgroundResource(R.drawable.btnforward1);
			backwardBtn.setBackgroundResource(R.drawable.btnbackarrow2);
		}
		
		ViewFactory.getInstance().scaleView(view);
	}
	
	public void setBarnMenuPopUp(TRBarnPopUp obj)
	{
		barnMenuPopup = obj;
	}
	
	/**
	 * Posting to the main looper keeps dialog creation on Android's UI thread regardless of the
	 * calling thread.
	 */
	public void show()
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				
				barnSellpopup = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);	
				barnSellpopup.setContentView(view);
				barnSellpopup.setOnKeyListener(dialogOnKeyListener);
				barnSellpopup.setOnDismissListener(dialogDismissListener);
				barnSellpopup.show();
				
			}
		});
	}
	
	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() 
	{

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			// Back closes the panel, volume keys are passed on by returning false, and every other
			// key is consumed.
			if(keyCode == KeyEvent.KEYCODE_BACK)
			{
				closePanel();
			}	
			else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				return false;
			return true;
		}
	};
	
	/**
	 * Both arrows share this listener, and the direction comes from the view id. ACTION_DOWN
	 * starts the repeating timer and ACTION_UP or ACTION_CANCEL cancels it.
	 */
	View.OnTouchListener onBackTouch = new View.OnTouchListener() {
	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
	
			boolean handleTouch = true;
			
			if(v.getId() == R.id.LeftBtn)
				itemQuantityCount = -1;
			else
				itemQuantityCount = 1;
			
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				
				timer1.start();
			}
			// Events other than down, up or cancel, such as moves, return false so they are not
			// consumed here.
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				timer1.cancel();
			} else if (event.getAction() != MotionEvent.ACTION_DOWN) {
				handleTouch = false;
			}
			return handleTouch;
		}
	};
	
	View.OnClickListener onConfirmSell = new View.OnClickListener() {
		public void onClick(View v) {
			// Guards against selling twice from repeated taps.
			if(!isSellClick) {
			isSellClick = true;
			Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
			if(ranch != null) {
				ranch.sellSpecificBarnItemAndQuantity(barnItem.getBarnItemId(), currentQuantity);
			}
			if(barnMenuPopup != null) {
				barn = GameState.sharedState().getCurrentUser().getBarn();
				barnMenuPopup.barnList = new ArrayList(barn.values());
				barnMenuPopup.sortBarnItems();
				barnMenuPopup.setbarnAdapter(barnMenuPopup.barnList);
			}
				TRBarnPopUp.barnItemClicked = false;
				if(barnSellpopup != null)
					barnSellpopup.cancel();
				
				TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
				
				//QuestOperation update
				TRQuestOperationType questOpType = TRQuestOperationType.TR_QUEST_SELL_OPERATION;
				int quantity = currentQuantity;
				// The quest cache key joins the operation type's string form and the item id with
				// a comma; items without a cached operation get no quest progress.
				RanchQuestOperation questOperation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache()
						.get(questOpType + "," + barnItem.getBarnItemId());
				if(questOperation != null) {
					questOperation.addAmount(quantity);
				}
				
			}
		}
	};
	
	/**
	 * Runs for a very long span with a 200 ms tick, so in practice it stops only when the touch
	 * listener cancels it.
	 */
	CountDownTimer timer1 = new CountDownTimer(50000000, 200) {
		
		@Override
		public void onTick(long millisUntilFinished) 
		{
			currentQuantity = currentQuantity+itemQuantityCount;
			// An out-of-range step is undone; with total 5, stepping forward from 5 gives 6 and
			// falls back to 5.
			if((currentQuantity < 1) || (currentQuantity > totalQuantity) ) {
				currentQuantity = currentQuantity - itemQuantityCount;
			} 
			
			quantityLabel.setText(Integer.toString(currentQuantity));
			currentPrice.setText(Integer.toString(currentQuantity*(int)barnItem.getUnitPrice()));
			
			// Reaching either end greys out that arrow.
			if(currentQuantity == 1) {
				backwardBtn.setClickable(false);
				backwardBtn.setBackgroundResource(R.drawable.btnbackarrow1);
			} else if(currentQuantity == totalQuantity) {
				forwardBtn.setClickable(false);
				forwardBtn.setBackgroundResource(R.drawable.btnforward1);
			}  
			
			// These re-enable an arrow once the quantity moves away from its end, e.g. going back
			// from 5 to 4 re-enables forward.
			if(forwardBtn.isClickable() == false && currentQuantity < totalQuantity) {
				forwardBtn.setClickable(true);
				forwardBtn.setBackgroundResource(R.drawable.btnforward2);
			}
			
			if(backwardBtn.isClickable() == false && currentQuantity > 1 ) {
				backwardBtn.setClickable(true);
				backwardBtn.setBackgroundResource(R.drawable.btnbackarrow2);
			}
		}

		@Override
		public void onFinish() {
		}
	};
	
	View.OnClickListener onCrossButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			closePanel();
		}
	};
	
	DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() 
		{
			
			@Override
			public void onDismiss(DialogInterface dialog) 
			{
				// Drops the bitmap reference once the dialog is gone.
				currentItemBitmap = null;
			}
		};
	
	void closePanel()
	{
			TRBarnPopUp.barnItemClicked = false;
			if(barnSellpopup != null)
			{
				barnSellpopup.cancel();
				barnSellpopup = null;
				// The view and inflater are released, so this instance is not shown again after
				// closing.
				view = null;
				layoutInflater = null;
			}
	}
}
