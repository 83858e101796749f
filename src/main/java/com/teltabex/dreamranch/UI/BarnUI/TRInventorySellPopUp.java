/*
 * Lets the player pick how many units of one barn inventory item to sell, then sells them. The
 * constructor inflates the layout, starts the selection at the full owned count and wires the
 * listeners, and show() builds the Dialog on the main thread. Holding an arrow starts a repeating
 * CountDownTimer that steps the quantity by -1 or +1, keeps it within 1..total and refreshes the
 * unit and price labels. Confirming sells once and closes. Every close cancels the dialog, whose
 * dismiss listener opens a new barn popup.
 */
package com.teltabex.dreamranch.UI.BarnUI;

import android.app.Dialog;
import android.content.Context;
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
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.Util;

import java.util.Timer;

import org.cocos2d.nodes.CCDirector;

public 	class TRInventorySellPopUp 
	{
	
		/**
		 * Units chosen for sale. The constructor replaces the initial 1 with the owned count, and
		 * onTick keeps it between 1 and totalQuantity.
		 */
		private int currentQuantity=1;
		RanchObject ranchInventoryObject=null;
		private TextView itemName= null;
		private Button forwardBtn=null;
        private Button backwardBtn=null;
        private Button closeBtn=null;
    	private Button confirmBtn= null;
    	private Dialog inventorySellpopup= null;
    	private TextView quantityLabel=null;
    	private TextView priceLabel=null;
    	private TextView currentPrice=null;
    	private ImageView itemImage=null;
    	private TRBarnPopUp barnPopup=null;
    	/**
    	 * Owned count, read once in the constructor. It is the upper bound for the selection and
    	 * is not re-read while the dialog is open.
    	 */
    	private int totalQuantity;
    	/**
    	 * Step applied on each timer tick: -1 after the left arrow is touched, +1 after the right
    	 * one.
    	 */
    	private  int itemQuantityCount=1;
        private long tickInterval=1000;
        public long time=0;
    	/**
    	 * Set by the first confirm click, so that further taps cannot sell a second time from the
    	 * same popup.
    	 */
    	public boolean isSellClick=false; 
    	private View view=null;
    	private LayoutInflater layoutInflater=null;
    	 private Timer timer;
    	 private boolean closing;
    	
    	 private static final String TR_BARN_TEXT_FONT_NAME = "Arial-BoldMT";
         private static final int TR_BARN_TEXT_FONT_SIZE_SMALL  = 12;
         private static final int TR_BARN_TEXT_FONT_SIZE_MEDIUM = 16;
         private static final int TR_BARN_TEXT_FONT_SIZE_LARGE  = 18;
         private static final int TR_BARN_TEXT_FONT_SIZE_VERY_LARGE  = 28;
         private static final int TRBARN_CONFIRM_SELL_BUTTON_TAG=12 ;
         private static final int TRBARN_INCREMENT_BUTTON_TAG=19110 ;
         private static final int TRBARN_DECREMENT_BUTTON_TAG=19111;
         private static final String TRBARN_POPUP_TITLE="How many units you want to sell?";
    	
    	private TRBarnPopUp barnMenuPopup=null;
    	
    	private Bitmap currentItemBitmap = null;
    	
    	public TRInventorySellPopUp(RanchObject inventoryItem, TRBarnPopUp barnPopup, Bitmap currentBmp)
    	{
    		currentItemBitmap = currentBmp;
    	
    		this.ranchInventoryObject=inventoryItem;
    		this.barnPopup=barnPopup;
    		CCDirector.sharedDirector().getActivity().getAssets();
    		Settings.getDirectory("Barn");
    		layoutInflater=(LayoutInflater)CCDirector.sharedDirector().getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    		view = layoutInflater.inflate(R.layout.sellbarnitem,(ViewGroup)CCDirector.sharedDirector().getActivity().findViewById(R.layout.barnstore) );
   
    		forwardBtn=(Button) view.findViewById(R.id.RightBtn) ;
            backwardBtn=(Button) view.findViewById(R.id.LeftBtn) ;
    		closeBtn=(Button)view.findViewById(R.id.btnClose);
    		confirmBtn=(Button)view.findViewById(R.id.ConfirmSellBtn);
    		confirmBtn.setTypeface(Util.getTypeFace());
    		priceLabel=(TextView)view.findViewById(R.id.PriceText);
    		currentPrice=(TextView)view.findViewById(R.id.TotalPriceText);
    		itemImage=(ImageView)view.findViewById(R.id.catImage);
    		quantityLabel=(TextView)view.findViewById(R.id.TotalUnitText);

    		 // If the bitmap is null or recycled, the image view keeps whatever the layout gives
    		 // it.
    		 if( currentItemBitmap != null && !currentItemBitmap.isRecycled() )
         		itemImage.setImageBitmap(currentItemBitmap);
            
            itemName=(TextView)view.findViewById(R.id.CatNameText);
            itemName.setText(ranchInventoryObject.getName());
            priceLabel.setText(""+ranchInventoryObject.getVirtualItem().getSellPrice());
            
            totalQuantity=GameState.sharedState().getCurrentUser().getRanch().getCountOfInventoryObject(ranchInventoryObject);
         
            // The selection starts at everything owned. For example, 4 owned at a sell price of 25
            // shows 4 units and 100.
            this.currentQuantity=totalQuantity;
            quantityLabel.setText(Integer.toString(currentQuantity));
            currentPrice.setText(Integer.toString(this.currentQuantity*ranchInventoryObject.getVirtualItem().getSellPrice()));
            
    		closeBtn.setOnClickListener( onCrossButtonListener);
    		
    		// Both arrows share one touch listener, which tells them apart by view id.
    		backwardBtn.setOnTouchListener(onBackTouch); 
    		forwardBtn.setOnTouchListener(onBackTouch); 
            
    		confirmBtn.setOnClickListener( this.onConfirmSell);

        // Button disabled at the maximum quantity
            if(this.currentQuantity>1)
            {
        	// With more than one unit the selection starts at the top, so forward gets the image
        	// onTick uses for inactive and back gets the active one. With exactly one unit both
        	// arrows keep their layout state.
        	forwardBtn.setClickable(false);
            backwardBtn.setClickable(true);
 
            forwardBtn.setBackgroundResource(R.drawable.btnforward1);
            backwardBtn.setBackgroundResource(R.drawable.btnbackarrow2);
            }
		
    		 ViewFactory.getInstance().scaleView( view );
            
    	}
    	
    	public void setBarnMenuPopUp( TRBarnPopUp barnMenuPopUp ) {
    		this.barnMenuPopup = barnMenuPopUp;
    	}
    	/**
    	 * inventorySellpopup stays null until the posted runnable runs, so closePanel called
    	 * before then does nothing.
    	 */
    	public void show(){
    		
    		// Build and show the dialog on the main thread
    		Handler mHandler = new Handler(Looper.getMainLooper());
    		final Runnable r = new Runnable() {
    		     public void run() {
    		    	 
    		     inventorySellpopup = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
    		     inventorySellpopup.setContentView(view );
    		     inventorySellpopup.setOnKeyListener(dialogOnKeyListener);
    		     inventorySellpopup.setOnDismissListener(dialogDismissListener);
    		     inventorySellpopup.show();   
    		    		    	 
    		     }
    		};
            mHandler.post( r );
    			
    	}
    	
    	private DialogInterface.OnKeyListener dialogOnKeyListener = new DialogInterface.OnKeyListener() {
    		@Override
		    public boolean onKey(DialogInterface dialog, int keyCode, 
		                 KeyEvent event) {
		            // onKey sees both the down and the up event of Back. The second call to
		            // closePanel finds inventorySellpopup null and skips the cancel.
		            if (keyCode == KeyEvent.KEYCODE_BACK) {
		            	closePanel();
		            }
		            
		            // Let volume keys through, consume everything else
		            if(  keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN )
		              	 return false;
		            return true;
		    }
    	};
    	
    	
		 View.OnClickListener onCrossButtonListener=new View.OnClickListener() {
		  		
			@Override
			public void onClick(View arg0) {
				closePanel();
			}
		};
		
		  View.OnTouchListener onBackTouch =new View.OnTouchListener() {
		  		
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				boolean flag=true;

	   		    // The direction is set on every event, before the action check, so the timer
	   		    // always steps toward the arrow last touched.
	   		    if(v.getId()==R.id.LeftBtn)
	   		    {
	   		      
	   		    		itemQuantityCount=-1;

				}
	   		    else
	   		    {
	   		    		itemQuantityCount=1;

	   		    }
	   		   
				// Down starts repeating steps, and up or cancel stops them. Other actions, such as
				// moves, return false and are not consumed.
				if(motionEvent.getAction()==MotionEvent.ACTION_DOWN)
				{
					timer1.start();
				}
				else if(motionEvent.getAction()==MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
				{
					timer1.cancel();
				}
				else
					flag=false;
				return flag;
			}
		};
		 
		 /**
		  * Ticks every 200 ms while an arrow is held. The very long total means it stops only when
		  * cancelled on release.
		  */
		 CountDownTimer timer1=new CountDownTimer(50000000, 200) {
   			public void onTick(long millisUntilFinished) {
   				// Step first, then undo the step if it left the range. With 5 owned at 5, +1 gives
   				// 6, which is above 5, so it returns to 5. At 1, -1 gives 0 and it returns to 1.
   				currentQuantity+=itemQuantityCount;
   				
   				if(currentQuantity<1 || currentQuantity>totalQuantity)
				{
   					currentQuantity=currentQuantity-itemQuantityCount;
				}
   				
   				quantityLabel.setText(Integer.toString(currentQuantity));
   				currentPrice.setText(Integer.toString(currentQuantity*ranchInventoryObject.getVirtualItem().getSellPrice()));
   				// At an end of the range the matching arrow is made inactive. The checks below
   				// make an arrow active again once the quantity moves away from its end, so each
   				// arrow's image follows the current value.
   				if(currentQuantity==1)
   				{
   					backwardBtn.setClickable(false);
   					backwardBtn.setBackgroundResource(R.drawable.btnbackarrow1);
   				}
   				else if(currentQuantity==totalQuantity)
   				{
   					forwardBtn.setClickable(false);
   					forwardBtn.setBackgroundResource(R.drawable.btnforward1);
   				}
   				if(!forwardBtn.isClickable()&&currentQuantity<totalQuantity)
   				{
   					forwardBtn.setClickable(true);
   					forwardBtn.setBackgroundResource(R.drawable.btnforward2);
   				}
   				if(!backwardBtn.isClickable()&&currentQuantity>1)
   				{
   					backwardBtn.setClickable(true);
   					backwardBtn.setBackgroundResource(R.drawable.btnbackarrow2);
   				}
   			}
   			public void onFinish() {
   				
   			}
   		};
		
    	    	 View.OnClickListener onConfirmSell=new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isSellClick){
				        isSellClick=true;
						
						// Sell the selected quantity of this item
						Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
						// With no ranch nothing is sold, but the top panel update and the close
						// still run.
						if (ranch != null) {
							ranch.sellSpecificInventoryItemAndQuantity(ranchInventoryObject, currentQuantity);
						}
								
						// Update top control panel
						TRUserLayer.sharedUserLayer().getTopControlPanel().updateTopPanel();
						closePanel();
					}
				}
	};
	
			 DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
			      // Runs for every close, including the cancel in closePanel. It drops the bitmap
			      // reference without recycling it and shows a fresh TRBarnPopUp rather than the
			      // one passed to the constructor.
			      public void onDismiss(DialogInterface dialog) {
			    	  
			    	  currentItemBitmap = null;
			    	
			    	  TRBarnPopUp barnPopup = new TRBarnPopUp();
   		     		  barnPopup.show();
			      }
			 };
    	 
		     /**
		      * Clears the barn's item-click flag, then cancels the dialog, which fires the dismiss
		      * listener. Nulling the dialog makes later calls skip the cancel. The view is dropped
		      * too, so an instance is shown only once.
		      */
		     void closePanel() {
		        	TRBarnPopUp.barnItemClicked = false;
		        	if( inventorySellpopup != null )
		        	{
		        		inventorySellpopup.cancel();
		        		inventorySellpopup = null;
		        		view = null;
		        		layoutInflater = null;
		        	}	
	  	    };
    	
	}
