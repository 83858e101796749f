package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.uiobjects.SkeletonUIObj.SkeletonStructObject;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreBuilder;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRInputStruct;
import com.teltabex.dreamranch.global.TROutputStruct;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.utils.PlistParser;

/**
 * Builds UI objects from property-list data: fills a UI object's attributes, sprites,
 * inputs, outputs, animations and small icon, and builds a maker object from its
 * property-list file.
 */
public class TRObjectFactory {
	
	/**
	 * Fills obj from a parsed property-list dictionary and returns obj. Any missing required key,
	 * bad number or wrong type throws inside the try, so the result is null and obj may be left
	 * partly filled. ranchObject is cast to RanchBuilder, so it must be one.
	 */
	public static TRUIObject setUIObjectAnimationAttributesForRanchBuilder(TRUIObject obj, HashMap<String, Object> pListDict, RanchObject ranchObject, String filePath)
	{
		try{
			
			// isTall is assigned again further down from the istall value, so the field's final
			// value comes from the plist.
			obj.setTall(true);

			
			// basicattributes and each of its keys read below are required. A missing one throws
			// and yields null.
			HashMap<String, Object>basicAttributes=(HashMap<String, Object>)pListDict.get("basicattributes");
			HashMap<String, Object> contentSize=(HashMap<String, Object>)basicAttributes.get("contentsize");
			float  width=Float.parseFloat(contentSize.get("width").toString());
			float  height=Float.parseFloat(contentSize.get("height").toString());
			
			obj.playRandomAnimations=Boolean.parseBoolean(basicAttributes.get("playrandomanimation").toString());
			
			obj.contentSize=CGSize.make(width, height);
		
			obj.inputEnabled=Boolean.parseBoolean(basicAttributes.get("inputenabled").toString());
		
			obj.outputEnabled=Boolean.parseBoolean(basicAttributes.get("outputenabled").toString());
		
			((RanchBuilder)ranchObject).automaticInputSelection=Boolean.parseBoolean(basicAttributes.get("automaticinputselection").toString());
			
			obj.inputCount=Short.parseShort(basicAttributes.get("inputcount").toString());
			
			obj.outputCount=Short.parseShort(basicAttributes.get("outputcount").toString());

			// The layer position depends only on the grid position, so it does not need gridsize,
			// which is read afterwards.
			obj.setPosition(Settings.convertGridPointToLayerPoint(CGPoint.ccp((obj.getGridPosition().x), (obj.getGridPosition().y))));

			
			HashMap<String, Object> gridsize=(HashMap<String, Object>)basicAttributes.get("gridsize");
			int gridSizeWidth=Integer.parseInt(gridsize.get("width").toString());
			int gridSizeHeight=Integer.parseInt(gridsize.get("height").toString());
			obj.gridSize=TRSize.tr_trs(gridSizeWidth, gridSizeHeight);
			
			obj.isTall=Boolean.parseBoolean(basicAttributes.get("istall").toString());

			
			ArrayList<HashMap<String, Object>> staticImages=(ArrayList<HashMap<String, Object>>)pListDict.get("staticimages");
			if(staticImages!=null && staticImages.size()>0){
				int staticImagesCount=staticImages.size();
				for (int i = 0; i < staticImagesCount; i++) {
					HashMap<String, Object> staticImage=(HashMap<String, Object>)staticImages.get(i);
					String imageName=staticImage.get("filename").toString();
					int zindex=Integer.parseInt(staticImage.get("zindex").toString());
					boolean isVisible=Boolean.parseBoolean(staticImage.get("visible").toString());
					HashMap<String, Object>positionOffset= (HashMap<String, Object>)staticImage.get("positionoffset");
					float posX=Float.parseFloat(positionOffset.get("x").toString());
					float posY=Float.parseFloat(positionOffset.get("y").toString());
					obj.addSprite(imageName,CGPoint.ccp(posX, posY),zindex,isVisible);
					
				}
			}
			

			
			
			ArrayList<HashMap<String, Object>> outputs=(ArrayList<HashMap<String, Object>>)pListDict.get("outputs");
			if(outputs!=null && outputs.size()>0){
				int outPutsCount=outputs.size();
				// The array length follows the number of plist entries, not outputcount. Without
				// an outputs list, obj.outputs is left as it was.
				obj.outputs=new TROutputStruct[outPutsCount];
				for (int i=0;i<outPutsCount;i++) {
					obj.outputs[i]=new TROutputStruct();
					HashMap<String, Object> output=(HashMap<String, Object>)outputs.get(i);
					HashMap<String, Object> minimumDict=(HashMap<String, Object>)output.get("minpoint");
					int xPoint=Integer.parseInt(minimumDict.get("x").toString());
			
					int yPoint=Integer.parseInt(minimumDict.get("y").toString());
			
					HashMap<String, Object> maxDictionary=(HashMap<String, Object>)output.get("maxpoint");
					int maxXPoint=Integer.parseInt(maxDictionary.get("x").toString());
					int maxYPoint=Integer.parseInt(maxDictionary.get("y").toString());
			
					obj.outputs[i].outputMaxPoint=TRPoint.tr_trp(maxXPoint, maxYPoint);
					obj.outputs[i].outputMinPoint=TRPoint.tr_trp(xPoint, yPoint);
						
					ArrayList<HashMap<String, Object>> outputSprites=(ArrayList<HashMap<String, Object>>)output.get("outputsprite");
					if(outputSprites!=null && outputSprites.size()>0){
						int outputSpritesCount=outputSprites.size();
						obj.outputs[i].outputPlace=new CCSprite[outputSpritesCount];
						for (int j=0;j<outputSpritesCount;j++) {
							HashMap<String, Object> outputSprite=(HashMap<String, Object>)outputSprites.get(j);
							int intkey=Integer.parseInt(outputSprite.get("key").toString());
							String imageName=outputSprite.get("filename").toString();
							int zindex=Integer.parseInt(outputSprite.get("zindex").toString());
						
							boolean reversible=Boolean.parseBoolean(outputSprite.get("reversible").toString());
							boolean isVisible=Boolean.parseBoolean(outputSprite.get("visible").toString());
							HashMap<String, Object>spritePosition= (HashMap<String, Object>)outputSprite.get("position");
							float posX=Float.parseFloat(spritePosition.get("x").toString());
							float posY=Float.parseFloat(spritePosition.get("y").toString());
							
							TRAnimationKey key=TRAnimationKey.getAnimationKey(intkey);
							TRAnimatableSprite animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
							// imagesubpath is optional and must parse as a short.
							if(outputSprite.get("imagesubpath")!=null){
								String imagePath=outputSprite.get("imagesubpath").toString();
								animatableSprite.imageSubPath=Short.parseShort(imagePath);
							}
							
							// outputPlace keeps the plist order of outputsprite entries.
							obj.outputs[i].outputPlace[j]=animatableSprite;
						}
					}
			
				}
			
			}
			
			// The store builder is fetched once and reused for every input's name lookup.
			StoreBuilder sb=((RanchBuilder)ranchObject).getStoreBuilder();
			
			ArrayList<HashMap<String, Object>> inputs=(ArrayList<HashMap<String, Object>>)pListDict.get("inputs");
			if( inputs!=null && inputs.size()>0){
				int inputsCount=inputs.size();
				// The array length follows the number of plist entries, not inputcount. Without an
				// inputs list, obj.inputs is left as it was.
				obj.inputs=new TRInputStruct[inputsCount];
				for (int i=0;i<inputsCount;i++) {
					obj.inputs[i]=new TRInputStruct();
					HashMap<String, Object> input=(HashMap<String, Object>)inputs.get(i);
					HashMap<String, Object> minimumDict=(HashMap<String, Object>)input.get("minpoint");
					int xPoint=Integer.parseInt(minimumDict.get("x").toString());
					int yPoint=Integer.parseInt(minimumDict.get("y").toString());
			
					HashMap<String, Object> maxDictionary=(HashMap<String, Object>)input.get("maxpoint");
					int maxXPoint=Integer.parseInt(maxDictionary.get("x").toString());
					int maxYPoint=Integer.parseInt(maxDictionary.get("y").toString());
			
					obj.inputs[i].inputMaxPoint=TRPoint.tr_trp(maxXPoint, maxYPoint);
					obj.inputs[i].inputMinPoint=TRPoint.tr_trp(xPoint, yPoint);
					String inputBoxName=input.get("inputboxname").toString();
					if(sb!=null||!Util.isWallpaper){
					obj.inputs[i].inputId=sb.getInputByName(inputBoxName).inputId;
					}
					ArrayList<HashMap<String, Object>> intputSprites=(ArrayList<HashMap<String, Object>>)input.get("inputsprite");
					if(intputSprites!=null && intputSprites.size()>0){
						int intputSpritesCount=intputSprites.size();
						obj.inputs[i].inputPlace=new CCSprite[intputSpritesCount];
						for (int j=0;j<intputSpritesCount;j++) {
							HashMap<String, Object> intputSprite=(HashMap<String, Object>)intputSprites.get(j);
							int intKey=Integer.parseInt(intputSprite.get("key").toString());
							String imageName=intputSprite.get("filename").toString();
							int zindex=Integer.parseInt(intputSprite.get("zindex").toString());
						
							boolean reversible=Boolean.parseBoolean(intputSprite.get("reversible").toString());
							boolean isVisible=Boolean.parseBoolean(intputSprite.get("visible").toString());
							HashMap<String, Object>spritePosition= (HashMap<String, Object>)intputSprite.get("position");
							float posX=Float.parseFloat(spritePosition.get("x").toString());
							float posY=Float.parseFloat(spritePosition.get("y").toString());
							
							TRAnimationKey key=TRAnimationKey.getAnimationKey(intKey);
							TRAnimatableSprite animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
							if(intputSprite.get("imagesubpath")!=null){
								String imagePath=intputSprite.get("imagesubpath").toString();
								animatableSprite.imageSubPath=Short.parseShort(imagePath);
							}
							
							// inputPlace keeps the plist order of inputsprite entries.
							obj.inputs[i].inputPlace[j]=animatableSprite;
						}
					}
					else{
						// An input with no sprites still gets a three-slot array, with every slot
						// null.
						obj.inputs[i].inputPlace=new CCSprite[3];
					}
					
					ArrayList<HashMap<String, Object>> idleAnimations =(ArrayList<HashMap<String, Object>>)input.get("idleanimation");
					if(idleAnimations!=null &&idleAnimations.size()>0){
						int idleAnimationsCount=idleAnimations.size();
						// Every idle animation is added to obj, but each one overwrites
						// inputs[i].idleAnimation, so only the last entry stays referenced there.
						for (int l=0;l<idleAnimationsCount;l++) {
							HashMap<String, Object> idleAnimation=(HashMap<String, Object>)idleAnimations.get(l);
							int intKey=Integer.parseInt(idleAnimation.get("key").toString());
							String imageName=idleAnimation.get("filename").toString();
							int zindex=Integer.parseInt(idleAnimation.get("zindex").toString());
						
							boolean reversible=Boolean.parseBoolean(idleAnimation.get("reversible").toString());
							boolean isVisible=Boolean.parseBoolean(idleAnimation.get("visible").toString());
							boolean hideWhenStopped=Boolean.parseBoolean(idleAnimation.get("hidewhenstopped").toString());
							HashMap<String, Object>positionOffset=(HashMap<String, Object>) idleAnimation.get("positionoffset");
							float posX=Float.parseFloat(positionOffset.get("x").toString());
							float posY=Float.parseFloat(positionOffset.get("y").toString());
						
							TRAnimationKey key=TRAnimationKey.getAnimationKey(intKey);
							TRAnimatableSprite animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
							animatableSprite.hideWhenStopped=hideWhenStopped;
							if(idleAnimation.get("tag")!=null){
								int tagValue=Integer.parseInt(idleAnimation.get("tag").toString());
						
							}
							obj.inputs[i].idleAnimation=animatableSprite;
							
							// The key is read as spelled here, so the plist must use the same
							// spelling or the defaults are skipped.
							HashMap<String, Object> setDefaults=(HashMap<String, Object>)idleAnimation.get("setdafaults");
							if(setDefaults!=null){
								float defaultValue=Float.parseFloat(setDefaults.get("default").toString());
								float wait=Float.parseFloat(setDefaults.get("wait").toString());
								float delay=Float.parseFloat(setDefaults.get("delay").toString());
								float interval=Float.parseFloat(setDefaults.get("interval").toString());
								
								// The plist values are read as default, wait, delay, interval, but
								// setDefaults takes them as default, interval, delay, wait. Keep
								// this argument order when editing.
								animatableSprite.setDefaults(defaultValue, interval, delay, wait);

							}
							ArrayList<HashMap<String, Object>> subanimations=(ArrayList<HashMap<String, Object>>)idleAnimation.get("subanimations");
							if( subanimations!=null && subanimations.size()>0){
								int subanimationsCount=subanimations.size();
								for (int k=0;k<subanimationsCount;k++) {
									HashMap <String,Object> subAnimation=(HashMap<String, Object>)subanimations.get(k);
									ArrayList<String> textureNames=(ArrayList<String>)subAnimation.get("images");
									int subkey=Integer.parseInt(subAnimation.get("subkey").toString());
									animatableSprite.addAnimationWithSubKey(subkey, textureNames.toArray(new String[] {}));
								}
								
							}
							
						}
						
					}
					else{
				
								obj.inputs[i].idleAnimation=null;
						
					}
						
			
				}
			
			}
			// Entries in combineinputs are zero-based indexes into obj.inputs, turned into input
			// ids. For example, [0, 2] over inputs with ids 5, 7, 9 gives [5, 9]. This must run
			// after the inputs loop. An index with no matching input throws, and the method
			// returns null.
			ArrayList<Object>combinedInputsArray=(ArrayList<Object>)pListDict.get("combineinputs");
			if(combinedInputsArray!=null&& combinedInputsArray.size()>0){
				List<Integer>combinedInputs=new ArrayList<Integer>();
				int combinedInputsArraySize=combinedInputsArray.size();
				for (int i=0;i<combinedInputsArraySize;i++) {
					int inputNo=Integer.parseInt(combinedInputsArray.get(i).toString());
			
					combinedInputs.add(obj.inputs[inputNo].inputId);
			
				}
				((RanchBuilder)ranchObject).combinedInputs=combinedInputs;
			}
			ArrayList<HashMap<String, Object>>animations=(ArrayList<HashMap<String, Object>>)pListDict.get("animations");
			if(animations!=null && animations.size()>0){
				int animationsCount=animations.size();
				for (int i=0;i <animationsCount;i++) {
					HashMap<String, Object> animation=(HashMap<String, Object>)animations.get(i);
					if(animation.get("CCTexture2D")!=null){
						int textureID=Integer.parseInt(animation.get("CCTexture2D").toString());
					}
					int intKey=Integer.parseInt(animation.get("key").toString());
					String imageName=animation.get("filename").toString();
					int zindex=Integer.parseInt(animation.get("zindex").toString());
				
					boolean reversible=Boolean.parseBoolean(animation.get("reversible").toString());
					boolean isVisible=Boolean.parseBoolean(animation.get("visible").toString());
					boolean hideWhenStopped=Boolean.parseBoolean(animation.get("hidewhenstopped").toString());
					HashMap<String, Object>positionOffset=(HashMap<String, Object>) animation.get("positionoffset");
					float posX=Float.parseFloat(positionOffset.get("x").toString());
					float posY=Float.parseFloat(positionOffset.get("y").toString());
				
					TRAnimationKey key=TRAnimationKey.getAnimationKey(intKey);
					TRAnimatableSprite animatableSprite;
					// The input selection button animation is added through the method without a
					// path, and every other key goes through addAnimatableSprite.
					if(key==TRAnimationKey.TRUI_INPUT_SELECTION_BUTTON_ANIMATION){
						animatableSprite=obj.addAnimatableSpriteWithoutPath(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
					}
					else{
						animatableSprite=obj.addAnimatableSprite(key,imageName,CGPoint.ccp(posX, posY),zindex,isVisible,reversible);
					}
						
					animatableSprite.hideWhenStopped=hideWhenStopped;
						
					if(animation.get("tag")!=null){
						int tagValue=Integer.parseInt(animation.get("tag").toString());
						animatableSprite.setTag(tagValue);
								
					}
					HashMap<String, Object> setDefaults=(HashMap<String, Object>)animation.get("setdafaults");
					if(setDefaults!=null){
						float defaultValue=Float.parseFloat(setDefaults.get("default").toString());
						float wait=Float.parseFloat(setDefaults.get("wait").toString());
						float delay=Float.parseFloat(setDefaults.get("delay").toString());
						float interval=Float.parseFloat(setDefaults.get("interval").toString());
								
						animatableSprite.setDefaults(defaultValue, interval, delay, wait);

					}
					HashMap <String,Object>subanimations=(HashMap<String, Object>)animation.get("subanimations");
					if(subanimations!=null){
						ArrayList<HashMap<String, Object>> simpleAnimations=(ArrayList<HashMap<String, Object>>)subanimations.get("simpleanimation");
						if(simpleAnimations!=null &&simpleAnimations.size()>0){
							int simpleAnimationsCount=simpleAnimations.size();
							for (int l=0;l<simpleAnimationsCount;l++) {
								HashMap<String, Object> simpleAnimation=(HashMap<String, Object>)simpleAnimations.get(l);
								ArrayList<String> textureNames=(ArrayList<String>)simpleAnimation.get("images");
								int subKey=Integer.parseInt(simpleAnimation.get("subkey").toString());
								boolean isRandom=Boolean.parseBoolean(simpleAnimation.get("israndom").toString());
								TRAnimationKey convertedKey= TRAnimationKey.getAnimationKey(subKey);
								// A subkey that maps to no TRAnimationKey is added by its raw int,
								// and its israndom flag is then not used.
								if(convertedKey==null){
									animatableSprite.addAnimationWithSubKey(subKey, textureNames.toArray(new String[] {}));
								}
								else{
									animatableSprite.addAnimationWithSubKey(convertedKey, textureNames.toArray(new String[]  {}),isRandom);
								}
							
							}
						
						}
						ArrayList<HashMap<String, Object>> soundAnimations=(ArrayList<HashMap<String, Object>>)subanimations.get("soundanimation");
						if(soundAnimations!=null && soundAnimations.size()>0){
							int soundAnimationsCount=soundAnimations.size();
							for (int m=0;m<soundAnimationsCount;m++) {
								HashMap<String, Object> soundAnimation=(HashMap<String, Object>)soundAnimations.get(m);
								String soundFileName=soundAnimation.get("soundfilename").toString();
								int soundsubKey=Integer.parseInt(soundAnimation.get("soundsubkey").toString());
								Boolean loop =Boolean.parseBoolean(soundAnimation.get("isloop").toString());
								TRAnimationKey convertedKey= TRAnimationKey.getAnimationKey(soundsubKey);
								// In wallpaper mode, sound entries are parsed but never attached.
								if(!Util.isWallpaper){
								if(ranchObject.getVirtualItem().isServerItem()){
								
									
									// Sound path is filePath + key + "/" + subkey + "/" + file,
									// with key rendered by its toString. For example, filePath
									// "dir/", key K, subkey 3 and "a.mp3" give "dir/K/3/a.mp3", or
									// "localdir/K/3/a.mp3" for a non-server item.
									animatableSprite.addSoundWithSubKey(convertedKey, filePath+key+"/"+soundsubKey+"/"+soundFileName);
								}
								else{
									animatableSprite.addSoundWithSubKey(convertedKey, "local"+filePath+key+"/"+soundsubKey+"/"+soundFileName);
								}
								}
							}
						
						}
					
					}
				
				}
			
			}
		
			// smallicon is read from basicattributes, not from the top level of the plist.
			HashMap<String, Object> smallIcon=(HashMap<String, Object>)basicAttributes.get("smallicon");
			
			if(smallIcon!=null){
				// The icon file name comes from the current output's barn item name. For example,
				// a name "milk" gives "milk_smallicon.png".
				String outputButtonname=((RanchBuilder)ranchObject).currentOutput().getOutputBarnItem().getName()+"_smallicon.png";
				// The selector is passed as a string and looked up by name on obj, so renaming
				// callbackSelectOutput breaks the button without a compile error. The user data
				// lets the callback find this UI object.
				CCMenuItem button=CCMenuItemImage.item("transparent.png", "transparent.png",obj,"callbackSelectOutput");
				button.setUserData(obj);
				String fullFilePath=obj.getPathForFile(outputButtonname,TRAnimationKey.TRUI_SMALL_ICON_KEY);
				CCSprite buttonImage=CCSprite.sprite(fullFilePath);
				// Anchoring at (0, 0) makes buttonimageposition the image's lower-left corner
				// inside the transparent button.
				buttonImage.setAnchorPoint(CGPoint.ccp(0, 0));
				int tag=Integer.parseInt(smallIcon.get("tag").toString());
				int zindex=Integer.parseInt(smallIcon.get("tag").toString());
				HashMap<String, Object> buttonImagePosition=(HashMap<String, Object>)smallIcon.get("buttonimageposition");
				float buttonPointX=Float.parseFloat(buttonImagePosition.get("x").toString());
				float buttonPointY=Float.parseFloat(buttonImagePosition.get("y").toString());
				buttonImage.setPosition(buttonPointX, buttonPointY);
				HashMap<String, Object> menuPosition=(HashMap<String, Object>)smallIcon.get("menuposition");
				float menuPointX=Float.parseFloat(menuPosition.get("x").toString());
				float menuPointY=Float.parseFloat(menuPosition.get("y").toString());
				
				
				button.addChild(buttonImage,zindex,tag); 
				
				button.setTag(tag);

				CCMenu menu=CCMenu.menu(button);
				menu.setPosition(menuPointX, menuPointY);
				
				obj.addChild(menu, zindex, tag);
				

			}
		
			//===setting the skeleton attributes===//
			HashMap<String, Object> moveableDict=(HashMap<String, Object>)pListDict.get("moveabletoranch");
			
			// The skeleton manager is looked up by the ranch object's name and used only when
			// moveabletoranch is present and a manager exists. The steps run in this order:
			// builder attributes, add the skeleton for obj, then remove the skeleton of
			// obj.associatedUIObject. That last step needs associatedUIObject to be a
			// SkeletonStructObject.
			if(moveableDict!=null&&TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName())!=null){
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).setBuilderAttributes(moveableDict);
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).addSkeletonForUIObject(obj);
				TRUserLayer.sharedUserLayer().skeletonMgrWithName(ranchObject.getName()).removeSkeleton(((SkeletonStructObject) obj.associatedUIObject).sklPtr_);
			}
			
			
			return obj;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	
	}

	/**
	 * Builds a maker UI object from data.plist in the item's Makers directory. Server items use
	 * the server directory, and all others use the local one.
	 */
	public static TRUIObject createMakerUsingPList(RanchObject ranchObject){
		
		TRUIObject obj = new TRUIObject(ranchObject);
		String filePath;
		boolean isServer=ranchObject.getVirtualItem().isServerItem();
		String fileName= "data.plist";
		if(isServer){
			filePath=Settings.getServerObjectDirectory(ranchObject.getStoreId(), "Makers");
		}
		else{
			filePath= Settings.getObjectDirectory(ranchObject.getStoreId(), "Makers"); 
		}
		
		obj.baseDirectory="Makers";
		// The directory and file name are joined with no separator added, so the directory string
		// must end with one. A failed parse that yields null makes the attribute step return null.
		HashMap<String, Object> pListDict = PlistParser.parseWithFilePath(filePath+fileName);		
		// filePath is passed on as the base for sound file paths.
		TRUIObject makerUIObject=setUIObjectAnimationAttributesForRanchBuilder(obj, pListDict, ranchObject,filePath);
		return makerUIObject;
	}

}
