/*
 * Shows a small popup window next to a ranch object, offering to move it into storage, and queues
 * the move when it is chosen. One shared instance, reached through getInstance, inflates the
 * layout once. show records the target TRUIObject and posts the window's display to the main
 * looper; close posts its dismissal. The storage button runs dismissPopUpViewWithYes, which checks
 * the storage limit, warns before discarding inputs of animals and makers, and hands the move to
 * TRUserLayer as a TR_MOVE_TO_STORAGE_TOOL task.
 */
package com.teltabex.dreamranch.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.Animations.TRAnimations;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRToolType;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TRStoragePopup
{
	private static TRStoragePopup sharedInstance = null;
	
	private PopupWindow storageWindow = null;
	private View view = null;
	private Button moveToStorageBtn = null;
	/**
	 * Set at the start of show and cleared only inside close's posted runnable. While it is true,
	 * show ignores new calls and keeps the earlier target object.
	 */
	private boolean isShowing = false;
	private Button closeBtn = null;
	
	/**
	 * The object the storage button acts on; replaced on each accepted show and read again after a
	 * confirmation dialog returns.
	 */
	private TRUIObject currentUIObject = null;
	
	/**
	 * Needs the cocos2d director's activity for inflation; the window and both button listeners
	 * are built once, here.
	 */
	private TRStoragePopup()
	{
		Context context = CCDirector.sharedDirector().getActivity();
		LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.storageboxpopupwindow, null);
		storageWindow = new PopupWindow(view);
		moveToStorageBtn = (Button) view.findViewById(R.id.btnStorage);
		moveToStorageBtn.setOnClickListener(onMoveToStorageButtonClicked);
		
		closeBtn = (Button) view.findViewById(R.id.btnClose);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				close();
			}
		});
	}
	
	
	public static TRStoragePopup getInstance()
	{
		if(sharedInstance == null)
		{
			sharedInstance = new TRStoragePopup();
		}
		
		return sharedInstance;
	}
	
	/**
	 * x and y place the window against the activity's decor view with no gravity, so they are
	 * absolute window coordinates.
	 */
	public void show(final int x, final int y, TRUIObject uiObject)
	{
		if (!isShowing)
		{
			isShowing = true;
			currentUIObject = uiObject;

			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				
				public void run()
				{
					try
					{
						isShowing = true;
						if(storageWindow != null)
						{
							storageWindow.showAtLocation(CCDirector.sharedDirector().getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
							// Resizes the window to a fixed 183 by 165 at the same x and y.
							storageWindow.update(x, y, 183, 165);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
						
					}
				}
			});
		}		
	}
	
	/**
	 * Dismissal is posted, so the window and isShowing change only on the main thread; when
	 * nothing is showing, the runnable does nothing.
	 */
	public void close()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{

			
			public void run() 
			{
				try
				{
					if (isShowing)
					{
						if(storageWindow != null)
						{
							storageWindow.dismiss();
						}
						
						isShowing = false;
						
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	View.OnClickListener onMoveToStorageButtonClicked = new View.OnClickListener()
	{
		
		
		public void onClick(View v)
		{
			dismissPopUpViewWithYes();
		}
	};
	
	public void dismissPopUpViewWithYes()
	{
		if(currentUIObject != null)
		{
			// Storage limit: a count of 299 still allows the move, while 300 shows the Storage is
			// full label instead.
			if(GameState.sharedState().getCurrentUser().getRanch().getInventoryCount() < 300)
			{
				close();
				// Only animals and makers go through the input checks below; other types are
				// queued for the move directly.
				if(currentUIObject.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal || currentUIObject.getRanchObj().getType() == KRanchObjectType.kRanchObjectMaker)
				{
					String messageString = currentUIObject.getRanchObj().getVirtualItem().getName();
					// Asks for confirmation if the object has builder inputs, is processing input,
					// or has automation on with input in automation processing; processing picks
					// the producing-output wording.
					if(currentUIObject.getBuilderInputsCount() || currentUIObject.isInputUnderProcessing() || (currentUIObject.isAutomationEnabled() && currentUIObject.isInputUnderAutomationProcessing()))
					{
						if(currentUIObject.isInputUnderProcessing() || (currentUIObject.isAutomationEnabled() && currentUIObject.isInputUnderAutomationProcessing()))
						{
							messageString += " is producing output. Moving it to Storage will discard input(s) being processed. Still want to move?";
						}
						else
						{
							messageString += " has input(s). Moving it to Storage will discard input(s). Still want to move?";
						}
						
						TRDialogManager.getInstance(CCDirector.theApp).show(messageString, "","Yes", "No", true, true, new TRDialogNotificationListener()
						{
							
							public void onOk()
							{
								// Marks the object selected and queues the move at its current
								// grid position, the same step as the direct path below.
								currentUIObject.isselected = true;
								TRUserLayer.sharedUserLayer().addTaskInQueueForObject(currentUIObject,currentUIObject.getGridPosition(), TRToolType.TR_MOVE_TO_STORAGE_TOOL);
							}
							
							public void onDismiss(){
							}
							
							public void onCancel() {
							}
						});
						// The move now waits for the dialog's YES; choosing No queues nothing.
						return;
					}
				}
				currentUIObject.isselected = true;
				TRUserLayer.sharedUserLayer().addTaskInQueueForObject(currentUIObject,currentUIObject.getGridPosition(), TRToolType.TR_MOVE_TO_STORAGE_TOOL);
			}
			else
			{
				close();
				String labelText = "Storage is full";
				// The label sits at the centre of the object's grid footprint: position (10, 4)
				// with size (2, 2) gives grid point (11, 5), which is converted to layer space and
				// then to world space.
				CGPoint tempPoint = Settings.convertGridPointToLayerPoint(CGPoint.ccp(currentUIObject.getGridPosition().x + currentUIObject.getGridSize().width / 2, currentUIObject.getGridPosition().y + currentUIObject.getGridSize().height / 2));
				CGPoint msgPoint = TRUserLayer.sharedUserLayer().convertToWorldSpace(tempPoint.x, tempPoint.y);
				CCLabel label = TRAnimations.getAnimatedLabel(labelText, msgPoint,ccColor3B.ccRED);
				if (label != null)
				{
					// Added to the user layer's parent at z-order 10000.
					TRUserLayer.sharedUserLayer().getParent().addChild(label,10000);
				}
			}				
		}
	}

	/**
	 * Clears the singleton and its references; the window is not dismissed here, because only
	 * close dismisses a showing window.
	 */
	public void destroy()
	{
		sharedInstance = null;
		view = null;
		moveToStorageBtn = null;
		storageWindow = null;
		currentUIObject = null;
	}
}
