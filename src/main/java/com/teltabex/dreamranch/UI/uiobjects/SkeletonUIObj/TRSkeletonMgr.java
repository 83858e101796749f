/*
 * Drives a layer of small wandering sprites, each tied to a parent UI object, that walk in four
 * diagonal directions, pause, turn at random and bounce off the edges of the grid. One of
 * initWithSkeleton, initWithTurkey or setBuilderAttributes must fill the speeds, frame names and
 * margin before addSkeletonForUIObject runs. Each added walker is pushed onto a global doubly
 * linked list headed by head_ and onto its parent's sibling list, and the first addition schedules
 * animate. Each animate tick either advances a walker's frame and random state or moves it and
 * checks the grid boundary. removeSkeleton unlinks from both lists and stops the schedule once
 * none remain.
 */
package com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class TRSkeletonMgr extends CCLayer{
	
	/**
	 * Newest-first doubly linked list of every walker on this layer, joined through next and
	 * previous; addSkeletonForUIObject pushes at the front.
	 */
	SkeletonStruct head_;
	/**
	 * Number of nodes reachable from head_; animate uses it as its loop bound, so it must stay in
	 * step with the list.
	 */
	int currentNoOfSkeletons_;
	
	/**
	 * Per-move layer offsets and the scheduler interval in seconds; a move applies speedX_ and
	 * speedY_ together with direction-dependent signs.
	 */
	float speedX_,speedY_,interval_;
	
	/**
	 * Walking frames are keyed by the plain state string, and standing frames by a direction
	 * prefix, a dash and the state string, for example "UP-" plus SKELETON_UP;
	 * getImagesArrayOfDirection builds the same keys.
	 */
	HashMap<String,ArrayList<String>> images_;
	/**
	 * Keyed "up-selected", "down-selected", "right-selected" and "left-selected"; may be null,
	 * which getSelectedImageName tolerates.
	 */
	HashMap<String,String> selectedImages_;
	
	/**
	 * Grid offset added to the parent's grid position to place a new walker.
	 */
	CGPoint initialPointMargin_;
	
	/**
	 * Keeps addSkeletonForUIObject from scheduling animate a second time while it is already
	 * running.
	 */
	boolean isSkeletonsAnimating_;
	
	private final int MIN_RAND_TIME=5;
	private final int MAX_RAND_TIME=20;
	
	/**
	 * Leaves the maps and margin null, so one of the three init methods has to run before any
	 * walker is added, or adding one fails on initialPointMargin_.
	 */
	public TRSkeletonMgr(){	
		head_=null;
		currentNoOfSkeletons_=0;
		images_=null;
		selectedImages_=null;
		isSkeletonsAnimating_=false;
		speedX_=0;
		speedY_=0;
		interval_=0;
		initialPointMargin_=null;
	}
	
	
	/**
	 * Every walking direction cycles five frames and every standing direction two; selection shows
	 * one fixed frame per direction.
	 */
	public void initWithSkeleton(){
		images_=new HashMap<String,ArrayList<String>>();
		selectedImages_=new HashMap<String,String>();
		
		speedX_=8.0f;
		speedY_=4.0f;
		interval_=0.1f;
		initialPointMargin_=CGPoint.ccp(8, 3);
		
		ArrayList<String> TempList = new ArrayList();
		TempList.add("left-1.png");
		TempList.add("left-3.png");
		TempList.add("left-5.png");
		TempList.add("left-7.png");
		TempList.add("left-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_LEFT, TempList);
		
		ArrayList<String> TempList1 = new ArrayList();
		TempList1.add("right-1.png");
		TempList1.add("right-3.png");
		TempList1.add("right-5.png");
		TempList1.add("right-7.png");
		TempList1.add("right-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_RIGHT, TempList1);
		
		ArrayList<String> TempList2 = new ArrayList();
		TempList2.add("down-1.png");
		TempList2.add("down-3.png");
		TempList2.add("down-5.png");
		TempList2.add("down-7.png");
		TempList2.add("down-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_DOWN, TempList2);
		
		ArrayList<String> TempList3 = new ArrayList();
		TempList3.add("up-1.png");
		TempList3.add("up-3.png");
		TempList3.add("up-5.png");
		TempList3.add("up-7.png");
		TempList3.add("up-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_UP, TempList3);
		
		ArrayList<String> TempList4 = new ArrayList();
		TempList4.add("left-stand-0.png");
		TempList4.add("left-stand-1.png");
		images_.put("LEFT-"+Constants.SkeletonState.SKELETON_LEFT, TempList4);
		
		ArrayList<String> TempList5 = new ArrayList();
		TempList5.add("right-stand-0.png");
		TempList5.add("right-stand-1.png");
		images_.put("RIGHT-"+Constants.SkeletonState.SKELETON_RIGHT, TempList5);
		
		ArrayList<String> TempList6 = new ArrayList();
		TempList6.add("up-stand-0.png");
		TempList6.add("up-stand-1.png");
		images_.put("UP-"+Constants.SkeletonState.SKELETON_UP, TempList6);
		
		ArrayList<String> TempList7 = new ArrayList();
		TempList7.add("down-stand-0.png");
		TempList7.add("down-stand-1.png");
		images_.put("DOWN-"+Constants.SkeletonState.SKELETON_DOWN, TempList7);
		
		selectedImages_.put("left-selected", "left-selected.png");
		selectedImages_.put("right-selected","right-selected.png");
		selectedImages_.put("up-selected", "up-selected.png");
		selectedImages_.put("down-selected", "down-selected.png");
	}
	public void initWithTurkey(){
		CGSize winSize=CGSize.make(Util.screenSize().x, Util.screenSize().y);
	    // A screen wider than 480 gets steps of 1.4 by 0.7, a narrower one 13 by 6.5.
	    speedX_ = (winSize.width > 480 ? 1.4f : 13.0f);
	    speedY_ = (winSize.width > 480 ? 0.7f : 6.5f);
	    interval_ = 0.01f;
		initialPointMargin_=CGPoint.ccp(4, 3);
		
		images_=new HashMap<String,ArrayList<String>>();
		selectedImages_=new HashMap<String,String>();
		
		ArrayList<String> TempList = new ArrayList();
		TempList.add("turkey-left-1.png");
		TempList.add("turkey-left-3.png");
		TempList.add("turkey-left-5.png");
		TempList.add("turkey-left-7.png");
		TempList.add("turkey-left-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_LEFT, TempList);
		
		ArrayList<String> TempList1 = new ArrayList();
		TempList1.add("turkey-right-1.png");
		TempList1.add("turkey-right-3.png");
		TempList1.add("turkey-right-5.png");
		TempList1.add("turkey-right-7.png");
		TempList1.add("turkey-right-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_RIGHT, TempList1);
		
		ArrayList<String> TempList2 = new ArrayList();
		TempList2.add("turkey-down-1.png");
		TempList2.add("turkey-down-3.png");
		TempList2.add("turkey-down-5.png");
		TempList2.add("turkey-down-7.png");
		TempList2.add("turkey-down-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_DOWN, TempList2);
		
		ArrayList<String> TempList3 = new ArrayList();
		TempList3.add("turkey-up-1.png");
		TempList3.add("turkey-up-3.png");
		TempList3.add("turkey-up-5.png");
		TempList3.add("turkey-up-7.png");
		TempList3.add("turkey-up-9.png");
		images_.put(""+Constants.SkeletonState.SKELETON_UP, TempList3);
		
		// The standing lists reuse the walking frames, so a standing turkey stays in place but
		// keeps cycling its walk cycle.
		ArrayList<String> TempList4 = new ArrayList();
		TempList4.add("turkey-left-1.png");
		TempList4.add("turkey-left-3.png");
		TempList4.add("turkey-left-5.png");
		TempList4.add("turkey-left-7.png");
		TempList4.add("turkey-left-9.png");
		images_.put("LEFT-"+Constants.SkeletonState.SKELETON_LEFT, TempList4);
		
		ArrayList<String> TempList5 = new ArrayList();
		TempList5.add("turkey-right-1.png");
		TempList5.add("turkey-right-3.png");
		TempList5.add("turkey-right-5.png");
		TempList5.add("turkey-right-7.png");
		TempList5.add("turkey-right-9.png");
		images_.put("RIGHT-"+Constants.SkeletonState.SKELETON_RIGHT, TempList5);
		
		ArrayList<String> TempList6 = new ArrayList();
		TempList6.add("turkey-up-1.png");
		TempList6.add("turkey-up-3.png");
		TempList6.add("turkey-up-5.png");
		TempList6.add("turkey-up-7.png");
		TempList6.add("turkey-up-9.png");
		images_.put("UP-"+Constants.SkeletonState.SKELETON_UP, TempList6);
		
		ArrayList<String> TempList7 = new ArrayList();
		TempList7.add("turkey-down-1.png");
		TempList7.add("turkey-down-3.png");
		TempList7.add("turkey-down-5.png");
		TempList7.add("turkey-down-7.png");
		TempList7.add("turkey-down-9.png");
		images_.put("DOWN-"+Constants.SkeletonState.SKELETON_DOWN, TempList7);
		
		selectedImages_.put("left-selected", "turkey-left-selected.png");
		selectedImages_.put("right-selected","turkey-right-selected.png");
		selectedImages_.put("up-selected", "turkey-up-selected.png");
		selectedImages_.put("down-selected", "turkey-down-selected.png");
	}
	/**
	 * Reads values through toString, so numbers and numeric strings both parse; a missing key
	 * makes toString throw a NullPointerException.
	 */
	public void setBuilderAttributes(HashMap<String, Object> data){
		HashMap<String, Object> dict=new HashMap<String, Object>(data);
		
		speedX_ = Float.parseFloat(dict.get("speedx").toString());
		speedY_ = Float.parseFloat(dict.get("speedy").toString());
		interval_ = Float.parseFloat(dict.get("interval").toString());
		
		// Expects a nested map with "x" and "y" entries.
		HashMap<String, Object> points=(HashMap<String, Object>)dict.get("initialpointmargin");
		initialPointMargin_ = CGPoint.ccp(Float.parseFloat(points.get("x").toString()), Float.parseFloat(points.get("y").toString()));
		
		// Walking lists come from "leftwalking" and similar keys and standing lists from
		// "leftstanding" and similar; a missing name stores null under that key.
		HashMap<String,ArrayList<String>> animations = (HashMap<String,ArrayList<String>>)dict.get("animations");
		images_ = new HashMap<String,ArrayList<String>>();
		
		images_.put(""+Constants.SkeletonState.SKELETON_LEFT, animations.get("leftwalking"));
		images_.put(""+Constants.SkeletonState.SKELETON_RIGHT, animations.get("rightwalking"));
		images_.put(""+Constants.SkeletonState.SKELETON_DOWN, animations.get("downwalking"));
		images_.put(""+Constants.SkeletonState.SKELETON_UP, animations.get("upwalking"));
		
		images_.put("LEFT-"+Constants.SkeletonState.SKELETON_LEFT, animations.get("leftstanding"));
		images_.put("RIGHT-"+Constants.SkeletonState.SKELETON_RIGHT, animations.get("rightstanding"));
		images_.put("UP-"+Constants.SkeletonState.SKELETON_UP, animations.get("upstanding"));
		images_.put("DOWN-"+Constants.SkeletonState.SKELETON_DOWN, animations.get("downstanding"));
	
		// Taken from the map as is, so it can be null, in which case selection never swaps the
		// frame.
		selectedImages_ = (HashMap<String,String>)dict.get("selectedimages");
	}
	
	/**
	 * Creates one walker for parentUIObject, building the parent's SkeletonStructObject on first
	 * use.
	 */
	public void addSkeletonForUIObject(TRUIObject parentUIObject){
		SkeletonStructObject sklStructObj=(SkeletonStructObject)parentUIObject.getAssociatedUIObject();
		if(sklStructObj==null){
			sklStructObj=new SkeletonStructObject();
			sklStructObj.initWithUIObject(parentUIObject);
			parentUIObject.associatedUIObject=sklStructObj;
		}
		
		// Pushes onto the front of the parent's sibling list and bumps its count, which also
		// numbers the button delegate below.
		SkeletonStruct sklPtr=new SkeletonStruct();
		SkeletonStruct temp = sklStructObj.sklPtr_;
		sklStructObj.sklPtr_=sklPtr ;
		sklStructObj.count_++;
		sklPtr.nextSibling=temp;
		
		sklPtr.parentUIObject=parentUIObject;
		
		// Sets the up state first so the sprite built by setCurrentImageOfSkeleton starts from an
		// up frame; resetting index to 0 means the first frame shown is index 1.
		setState(Constants.SkeletonState.SKELETON_UP,sklPtr);
		sklPtr.randTime=0;
		
		SkButtonDelegate delegate = new SkButtonDelegate(sklPtr,sklStructObj.count_);
		
		sklPtr.button=new SKButton(sklPtr, delegate);
		// Must be null here so setCurrentImageOfSkeleton creates the sprite rather than
		// retexturing one.
		sklPtr.sprite=null;
		setCurrentImageOfSkeleton(sklPtr); 
		
		
		// The button menu sits at the sprite's center as a child, so it follows the sprite as it
		// moves.
		CCMenu menu = CCMenu.menu(sklPtr.button);
		menu.setPosition(CGPoint.ccp(sklPtr.sprite.getContentSize().width/2,sklPtr.sprite.getContentSize().height/2));
		menu.setAnchorPoint(CGPoint.ccp(0, 0));
		sklPtr.sprite.addChild(menu);
		
		// Bottom-center anchor puts the walker's feet on the converted grid point.
		sklPtr.sprite.setAnchorPoint(CGPoint.ccp(0.5f,0));
		sklPtr.sprite.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp(parentUIObject.gridPosition.x+initialPointMargin_.x,parentUIObject.gridPosition.y+initialPointMargin_.y)));
		Random r=new Random();
		// A random start of 0 to 4 staggers walkers so they do not all move on the same tick.
		sklPtr.counter=(short)r.nextInt(5);
		sklPtr.speed=2;
		
		sklPtr.isSelected=false;
	  
		// Walking starts downward; the next frame tick switches to a down frame.
		setState(Constants.SkeletonState.SKELETON_DOWN,sklPtr);
		addChild(sklPtr.sprite);
		sklPtr.next=head_;
		sklPtr.previous=null;
		
		if(head_!=null)
			head_.previous=sklPtr;
		
		head_=sklPtr;
		
		currentNoOfSkeletons_++;
		if(!isSkeletonsAnimating_){
			// Only the first addition schedules; later ones join the already running loop.
			schedule("animate",interval_);
		}
		isSkeletonsAnimating_=true;
	} 
	
	/**
	 * The skeleton must still have its parentUIObject, since the first step reads it; that field
	 * is cleared here.
	 */
	public void removeSkeleton(SkeletonStruct skl){
		if(skl!=null){
			
			((SkeletonStructObject)skl.parentUIObject.associatedUIObject).removeSibling(skl);
			currentNoOfSkeletons_--;
			SkeletonStruct pre=skl.previous;
			SkeletonStruct next=skl.next;
			// A node with no previous is the head, so the head moves on to its next.
			if(pre==null)
				head_=skl.next;
			else
				pre.next=next;
			
			if(next!=null)
				next.previous=pre;
			
			skl.parentUIObject=null;
			// True also stops actions and scheduled work on the sprite and its button menu.
			skl.sprite.removeFromParentAndCleanup(true);
			skl.nextSibling=null;
			
			// Stops ticking once the last walker goes, so animate never runs on an empty list.
			if(currentNoOfSkeletons_<=0){
				isSkeletonsAnimating_=false;
				unschedule("animate");
			}
		}
	}
	
	/**
	 * Walks count nodes from head_. With speed 2, a counter of 0 or 1 advances the frame and a
	 * counter of 2 or more moves and resets, so a walker at 2 moves, goes 0 then 1, next tick
	 * shows a frame and goes to 2, and in steady state frame ticks and move ticks alternate.
	 */
	public void animate(float dtime){
		SkeletonStruct node=head_;
		int i;
		int count=currentNoOfSkeletons_;

		for(i=0; i < count; i++,node=node.next){
			// A parent that has left the scene takes its walker with it; the loop stops after the
			// removal because the list and count just changed.
			if(node.parentUIObject.getParent()==null){
				removeSkeleton(node);
				break;
			}
			else {
				if(node.counter < node.speed){
					setRandomStateOfSkeleton(node);
					setCurrentImageOfSkeleton(node);
				}
				else {
					node.counter=0;
					updateSkeletonPosition(node);
					isOutOfBoundary(node);
				}
				node.counter++;
			}
		}
	}
	
	/**
	 * Selected walkers never change state. Others count frame ticks, and after 100 of them a draw
	 * of 0 makes the walker stand while any other value picks a direction through
	 * getSkeletonState, whose default turns values outside 1 to 4 into up.
	 */
	private void setRandomStateOfSkeleton(SkeletonStruct skeleton){
		if(!skeleton.isSelected){
			(skeleton.randTime)++;
			if(skeleton.randTime>=100){
				int rand;
				Random generator=new Random();
				rand=generator.nextInt()%5;
				
				if(rand==0)
					skeleton.isStanding=true;
				else{
					skeleton.isStanding=false;
					// Goes through setState, so the new direction's frames restart from index 0.
					setState(getSkeletonState(rand),skeleton);
				}
				skeleton.randTime=0;
			}
		}
	}
	
	/**
	 * Resets the frame index so the new direction's list is never indexed past its end.
	 */
	private void setState(Constants.SkeletonState state,SkeletonStruct skeleton){
		skeleton.state=state;
		skeleton.currentIndex = 0;
	}
	/**
	 * A selected walker shows its fixed selected frame; otherwise the index is advanced before use
	 * and wraps, so a five-frame list shows 1, 2, 3, 4, 0 and a two-frame list 1, 0, 1.
	 */
	private void setCurrentImageOfSkeleton(SkeletonStruct skeleton){
		ArrayList<String> direction=getImagesArrayOfDirection(skeleton);
		
		String imageName=getSelectedImageName(skeleton);
		
		if(imageName ==null){
			(skeleton.currentIndex)++;
			
			if(skeleton.currentIndex>=direction.size())
				skeleton.currentIndex=0;
			
			imageName=direction.get(skeleton.currentIndex);
			
			// Server-provided objects keep their frames under the "100/" subdirectory
			if(skeleton.parentUIObject!=null && skeleton.parentUIObject.getRanchObj()!=null && skeleton.parentUIObject.getRanchObj().getVirtualItem().isUsingPlist()){
				
				String filePath=Settings.getServerObjectDirectory(skeleton.parentUIObject.getRanchObj().getStoreId(), skeleton.parentUIObject.getBaseDirectory());
				filePath+=100+"/"+imageName;
				imageName = filePath;
				
			}
			
		}
		if(imageName!=null){
			if(skeleton.sprite!=null){
				// Swaps the texture in place and sets the rect to the full texture size so frames
				// of different sizes display whole.
				CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(imageName);
				skeleton.sprite.setTexture(tex);
				CGRect rect = CGRect.make(0, 0, 0, 0);
				rect.size = tex.getContentSize();
				skeleton.sprite.setTextureRect(rect);
			}
			else
				skeleton.sprite=CCSprite.sprite(imageName);
		}
	}
	
	/**
	 * Null means not selected or no selection frames, and callers then fall back to the animation
	 * frames.
	 */
	public String getSelectedImageName(SkeletonStruct skeleton){
		String s =null;
		
		if(skeleton.isSelected && selectedImages_!=null){
			switch (skeleton.state) {
			case SKELETON_UP:
				s= selectedImages_.get("up-selected");
				break;
			case SKELETON_DOWN:
				s= selectedImages_.get("down-selected");
				break;	
			case SKELETON_RIGHT:
				s=selectedImages_.get("right-selected");
				break;	
			case SKELETON_LEFT:
				s= selectedImages_.get("left-selected");
				break;	
			}
		}
		
		return s;  		
	}
	/**
	 * Standing or selected walkers stay put. For example, the skeleton speeds of 8 and 4 move an
	 * up walker by (-8, 4) and a left one by (-8, -4).
	 */
	private void updateSkeletonPosition(SkeletonStruct skeleton){
		if(!skeleton.isStanding && !skeleton.isSelected)
			switch (skeleton.state) {
			case SKELETON_UP:
				skeleton.sprite.setPosition(CGPoint.ccpAdd(skeleton.sprite.getPosition(),CGPoint.ccp(speedX_*-1,speedY_) ));
				break;
			case SKELETON_DOWN:
				skeleton.sprite.setPosition(CGPoint.ccpAdd(skeleton.sprite.getPosition(),CGPoint.ccp(speedX_,speedY_*-1)));
				break;
			case SKELETON_RIGHT:
				skeleton.sprite.setPosition(CGPoint.ccpAdd(skeleton.sprite.getPosition(),CGPoint.ccp(speedX_,speedY_)));
				break;
			case SKELETON_LEFT:
				skeleton.sprite.setPosition(CGPoint.ccpSub(skeleton.sprite.getPosition(),CGPoint.ccp(speedX_,speedY_)));
				break;
		}
	}
	
	private ArrayList<String> getImagesArrayOfDirection(SkeletonStruct skeleton){
		if(skeleton.isStanding){
			switch (skeleton.state) {
			case SKELETON_UP:
				return images_.get("UP-"+skeleton.state);
			case SKELETON_DOWN:
				return images_.get("DOWN-"+skeleton.state);
			case SKELETON_RIGHT:
				return images_.get("RIGHT-"+skeleton.state);
			case SKELETON_LEFT:
				return images_.get("LEFT-"+skeleton.state);
			}
		}
		return images_.get(""+skeleton.state);
	}
	
	// Reverses the skeleton's direction when it leaves the grid and clamps it back inside
	private boolean isOutOfBoundary(SkeletonStruct skeleton){
		boolean positionChange=false;
		// Tested in grid coordinates against the shared user layer's grid size.
		CGPoint pos=Settings.convertToGridPoint(skeleton.sprite.getPosition());
		boolean outOfBound=false;
		
		TRSize size = TRUserLayer.sharedUserLayer().gridSize;
		if(pos.x < 0 || pos.y < 0 || pos.x > size.width  || pos.y > size.height ){
			outOfBound=true;
			// Flips to the opposite direction and steps back by speed plus the walker's own speed;
			// an up walker with speeds of 8 and 4 and speed 2 becomes down and shifts by (10, -2).
			// The state is set directly, so the frame index is not reset.
			switch (skeleton.state) {
			case SKELETON_UP:
				skeleton.state=Constants.SkeletonState.SKELETON_DOWN;
				skeleton.sprite.setPosition(CGPoint.ccpAdd(skeleton.sprite.getPosition(),CGPoint.ccp(speedX_+skeleton.speed,(speedY_*-1)+skeleton.speed) ));
				break;
			case SKELETON_DOWN:
				skeleton.state=Constants.SkeletonState.SKELETON_UP;	
				skeleton.sprite.setPosition(CGPoint.ccpAdd(skeleton.sprite.getPosition(),CGPoint.ccp((speedX_*-1)+skeleton.speed,speedY_+skeleton.speed)));
				break;
			case SKELETON_RIGHT:
				skeleton.state=Constants.SkeletonState.SKELETON_LEFT;
				skeleton.sprite.setPosition(CGPoint.ccpSub(skeleton.sprite.getPosition(),CGPoint.ccp(speedX_+skeleton.speed,speedY_+skeleton.speed)));
				break;
			case SKELETON_LEFT:
				skeleton.state=Constants.SkeletonState.SKELETON_RIGHT;
				skeleton.sprite.setPosition(CGPoint.ccpAdd(skeleton.sprite.getPosition(),CGPoint.ccp(speedX_+skeleton.speed,speedY_+skeleton.speed)));
				break;
		}
		
		// Clamps to zero and the grid size on each axis, writing the position back only when a
		// clamp happened.
		pos=Settings.convertToGridPoint(skeleton.sprite.getPosition());
		if( pos.x < 0){
			pos.x=0;
			positionChange=true;
		}
		
		if( pos.y < 0){
			pos.y=0;
			positionChange=true;
		}
		
		if( pos.x > size.width){
			pos.x=size.width;
			positionChange=true;
		}
		if( pos.y > size.height){
			pos.y=size.height;
			positionChange=true;
		}
		
		if(positionChange)
			skeleton.sprite.setPosition(Settings.convertGridPointToLayerPoint(pos));
		
	}
	
		return outOfBound;
	}
	
	
	/**
	 * Marking it selected freezes its movement and state and shows its selected frame; the guard
	 * makes repeat taps do nothing.
	 */
	public void addSkeletonToTaskQueue(SkeletonStruct skeleton){
		if(!skeleton.isSelected){
            skeleton.isSelected=true;
			// Uses the point 25 layer units above the sprite's anchor, converted to grid
			// coordinates.
			CGPoint pos=Settings.convertToGridPoint(CGPoint.ccp(skeleton.sprite.getPosition().x,skeleton.sprite.getPosition().y+25));	
			
			// A fresh wrapper holding only this walker is passed to the parent's task queue.
			SkeletonStructObject temp = new SkeletonStructObject();
			temp.sklPtr_ = skeleton;
			skeleton.parentUIObject.addOutputToTaskQueueAtGridPoint(TRPoint.tr_trp(pos.x, pos.y), temp);
		}
	}
	
	
	/**
	 * Maps 1 to up, 2 to down, 3 to right and 4 to left; anything else becomes up.
	 */
	private Constants.SkeletonState getSkeletonState(int s){
		Constants.SkeletonState state;
		switch(s){
		case 1:
			state=Constants.SkeletonState.SKELETON_UP;
			break;
		case 2:
			state=Constants.SkeletonState.SKELETON_DOWN;
			break;
		case 3:
			state=Constants.SkeletonState.SKELETON_RIGHT;
			break;
		case 4:
			state=Constants.SkeletonState.SKELETON_LEFT;
			break;
		default:
			state=Constants.SkeletonState.SKELETON_UP;
			break;
		}
		
		return state;
	}
	
	@Override
	public void onExit(){
		
		// Stops the tick before the layer leaves the scene so animate does not run on a detached
		// layer.
		if(currentNoOfSkeletons_>0){
			isSkeletonsAnimating_=false;
			unschedule("animate");
		}
		super.onExit();
		
		int count=currentNoOfSkeletons_;
		SkeletonStruct ptr=head_,ptrNext=null;
		if(ptr!=null)
			ptrNext=head_.next;
		
		for(int i=0;i<count;i++){
			if(ptrNext!=null)
				ptrNext=ptrNext.next;
		}
	}
	
	/**
	 * Iterating on works after a removal because removeSkeleton leaves the removed node's next
	 * pointer intact.
	 */
	public void removeAllSkeletons(TRUIObject parentObj){
		if(head_!=null)
			for(SkeletonStruct i=head_;i!=null;i=i.next){
				if(i.parentUIObject==parentObj)
					removeSkeleton(i);
			}
		else return;
	}
	
	/**
	 * Forces the interval back to 0.1 even after initWithTurkey chose 0.01, and does not set
	 * isSkeletonsAnimating_.
	 */
	public void scheduleAnimation(){
		interval_=0.1f;
		schedule("animate",interval_);
	}
}
