/*
 * Builds a store creature's sprites on a parent UI object from the creature's data.plist layout.
 * The constructor stores the ids and at once runs setCreatureAnimationsForParentObject. That
 * method looks up the creature in StoreManager and loads its plist from the server directory or
 * the bundled one. It then adds each static image, and each animation that has frames, to the
 * parent object. The last animatable sprite created is kept for callers, and any exception while
 * building sets the parent's creatureCreated flag to false instead of propagating.
 */
package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.store.StoreCreature;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.kCreatureAnimationKey;
import com.seltalix.gapi.core.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.utils.PlistParser;

public class TREventButton {
	private int creatureId_,cropId_,cropStoreId_;
	
	private TRAnimatableSprite creatureAnimatableSprite_;
	private TRUIObject parentObject;
	
	public TREventButton(int cId,int cropdid,int cropsid, Object r, String s, TRUIObject pObj) {
		creatureId_ = cId;
		cropId_     = cropdid;
		cropStoreId_= cropsid; 
		// Building runs inside the constructor, so the parent object must already be able to
		// accept sprites when this object is created.
		setCreatureAnimationsForParentObject(pObj);
	}
	
	public void setCreatureAnimationsForParentObject(TRUIObject pObj) {
		try
		{
			setParentObject(pObj);
			HashMap<String, Object> dict = null;
			// The result is cast to StoreCreature. A missing or non-creature item makes the next
			// line throw, which lands in the catch below.
			StoreCreature creature = (StoreCreature)StoreManager.sharedManager().getVirtualItem(KRanchObjectType.kRanchObjectCreature, creatureId_);
			String fileName = "data.plist";
			boolean serverItem = creature.isServerItem();
			// Server items try the per-creature server directory first. The bundled parse below
			// runs when the item is not a server item or when that parse returned null.
			if(serverItem)
				dict = PlistParser.parseWithFilePath(Settings.getServerObjectDirectory(creatureId_, "Creature")+fileName);
		
			// Fall back to the bundled data when the server copy is missing
			if(!serverItem || (dict == null && serverItem))
				dict = PlistParser.parse(Settings.getObjectDirectory(creatureId_, "Creature")+fileName);
			
			// The content height flips plist y offsets for static images, which measure y from the
			// top. A static image with y=10 in a creature of height 100 is placed at y=90.
			HashMap<String, Object> tempDict = (HashMap)dict.get("contentsize");
			int height = Integer.parseInt(tempDict.get("height").toString());
			int i;
			ArrayList<HashMap<String, Object>> tempArray = (ArrayList)dict.get("staticimages");
			if(tempArray != null && tempArray.size() > 0)
			{
				for (i = 0; i < tempArray.size(); i++) 
				{
					tempDict.clear();
					tempDict = tempArray.get(i);
					HashMap<String, Object> positionDict = (HashMap)tempDict.get("positionoffset");
					parentObject.addSprite(tempDict.get("filename").toString(), CGPoint.ccp(Float.parseFloat(positionDict.get("x").toString()), (height - Float.parseFloat(positionDict.get("y").toString()))), Integer.parseInt(tempDict.get("zIndex").toString()), Boolean.parseBoolean(tempDict.get("visible").toString()));
				}
				
			}
			
			// Entries with a missing or empty "images" list are skipped without error.
			tempArray = (ArrayList)dict.get("animations");
			if(tempArray != null && tempArray.size() > 0)
			{
				for(i = 0; i < tempArray.size(); i++)
				{
					HashMap<String, Object> tempDict1 = tempArray.get(i);
					ArrayList<String> imagesArray = (ArrayList)tempDict1.get("images");
					if(imagesArray != null && imagesArray.size() > 0)
					{
						HashMap<String, Object> positionDict = (HashMap)tempDict1.get("positionoffset");
						float x = Float.parseFloat(positionDict.get("x").toString());
						float y = Float.parseFloat(positionDict.get("y").toString());
						
						// The key and subkey numbers are mapped through kCreatureAnimationKey to
						// resolve the path of the first frame.
						String path = parentObject.getPathForFile(imagesArray.get(0),kCreatureAnimationKey.getCreatureAnimationKey(Integer.parseInt(tempDict1.get("key").toString())),
								kCreatureAnimationKey.getCreatureAnimationKey(Integer.parseInt(tempDict1.get("subkey").toString())), creatureId_, creature.isServerItem(),"Creature");

						// Unlike static images, y is added to height and both axes are shifted by
						// 15. For x=20, y=5 and height=100, the sprite sits at (5, 120). A missing
						// "reversible" entry counts as false. Each pass overwrites the field, so
						// after the loop it holds whatever the last qualifying entry returned.
						creatureAnimatableSprite_ = parentObject.addAnimatableSprite(kCreatureAnimationKey.getCreatureAnimationKey(Integer.parseInt(tempDict1.get("key").toString())), imagesArray.get(0), path,"Creature",creatureId_, CGPoint.ccp(x - 15, height + y + 15), Integer.parseInt(tempDict1.get("zIndex").toString()), Boolean.parseBoolean(tempDict1.get("visible").toString()), Boolean.parseBoolean(tempDict1.get("reversible") == null ?"false":tempDict1.get("reversible").toString()), creature.isServerItem());
						if(creatureAnimatableSprite_ != null)
						{
							creatureAnimatableSprite_.setDefaults(Float.parseFloat(tempDict1.get("default").toString()), Float.parseFloat(tempDict1.get("interval").toString()), Float.parseFloat(tempDict1.get("delay").toString()), Float.parseFloat(tempDict1.get("wait").toString()));
							creatureAnimatableSprite_.hideWhenStopped = (Boolean)tempDict1.get("hidewhenstopped");
							// The cast unboxes to a primitive, so a missing "setdelegate" key
							// throws NullPointerException, which the catch below handles.
							boolean setDelagate = (Boolean)tempDict1.get("setdelegate");
							if(setDelagate)
								creatureAnimatableSprite_.setDelegate(parentObject);
							// All frame names are registered under the numeric subkey, in plist
							// order.
							creatureAnimatableSprite_.addAnimationWithSubKey(Integer.parseInt(tempDict1.get("subkey").toString()), imagesArray.toArray(new String[0]));
						}
					}
					
				}
			}
		}
		catch(Exception e)
		{
			// This handler removes nothing, so sprites added before the failure stay on the
			// parent.
			Log.w("Creature on Crop", "Failed to be Created");
			pObj.creatureCreated = false;
		}
		
	}

	public int getCreatureId_() {
		return creatureId_;
	}

	public void setCreatureId_(int creatureId) {
		this.creatureId_ = creatureId;
	}

	public int getCropId_() {
		return cropId_;
	}

	public void setCropId_(int cropId) {
		this.cropId_ = cropId;
	}

	public int getCropStoreId_() {
		return cropStoreId_;
	}

	public void setCropStoreId_(int cropStoreId) {
		this.cropStoreId_ = cropStoreId;
	}

	public TRAnimatableSprite getCreatureAnimatableSprite_() {
		return creatureAnimatableSprite_;
	}

	public void setCreatureAnimatableSprite_(
			TRAnimatableSprite creatureAnimatableSprite) {
		this.creatureAnimatableSprite_ = creatureAnimatableSprite;
	}

	public TRUIObject getParentObject() {
		return parentObject;
	}

	public void setParentObject(TRUIObject parentObject) {
		this.parentObject = parentObject;
	}
	
}
