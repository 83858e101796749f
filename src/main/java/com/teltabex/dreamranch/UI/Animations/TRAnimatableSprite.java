/*
 * A cocos2d sprite that plays animations by swapping textures from named lists of image files on a
 * scheduler tick. Frame lists are registered per sub-key into animationsMap, with an enum key's
 * toString or an integer's decimal string as the map key. playAnimationWithSubKey picks a list,
 * resets the timing fields and schedules animationSchedular at the given interval. Each tick shows
 * the current frame, loading it through the shared texture cache from a path chosen by objectType,
 * baseDirectory and isServerItem, then moves to the next frame. After each full pass the sprite
 * either stops, once the duration has run out, or pauses for delay via startSchedular;
 * stopAnimation restores the default texture, calls the delegate and may hide or remove the
 * sprite.
 */
package com.teltabex.dreamranch.UI.Animations;

import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.kCreatureAnimationKey;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.modules.sound.SoundHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;

/**
 * Ticks are registered with schedule and unschedule by method name string, so renaming
 * animationSchedular or startSchedular silently breaks the animation loop.
 */
public class TRAnimatableSprite extends CCSprite{

	/**
	 * Cleared by every play call and set on the first tick after the start wait, so a sub-key's
	 * sound plays at most once per play call.
	 */
	public boolean		            soundPlayed;
	/**
	 * When greater than zero, setFrame inserts "_" and this value into the file name, so growIndex
	 * 3 with imageSubPath 2 loads "3_2.png".
	 */
	public short                    imageSubPath;
	public boolean                  isServerItem;
	public static final boolean 	TR_DIRECTION_LEFT = false;
	public static final boolean 	TR_DIRECTION_RIGHT = true;
	
	/**
	 * Holds an integer sub-key that has no TRAnimationKey; while it is non-empty it takes
	 * precedence over currentSubKey when animationSchedular and removedUnsedTexture look up
	 * frames.
	 */
	String							currentStringSubKey = "";
	
	
	/**
	 * A value of -1 selects the directory-only path forms; any other value selects the per-object
	 * directory forms that also take the animation key.
	 */
	int                             objectType;
	String                          baseDirectory;
	/**
	 * Restored by stopAnimation; the constructors taking kCreatureAnimationKey never assign it, so
	 * for those sprites stopAnimation leaves the last frame showing.
	 */
	CCTexture2D						defaultTexture;
	TRAnimationDelegate				delegate;
	TRAnimationKey					key;
	TRAnimationKey					currentSubKey;
	HashMap<String, String[]>		animationsMap;
	HashMap<String, String>         soundsMap;
	/**
	 * Entries are added once per random registration, so a sub-key registered twice is drawn twice
	 * as often.
	 */
	ArrayList<TRAnimationKey>		randomAnimationSubkeys;
	short							currentTexture;
	/**
	 * Counts ticks within the current pass and is compared against the frame count; it starts at
	 * -1 until the first play call sets it to 0.
	 */
	short							frameCount;
	/**
	 * Set once elapsed time reaches duration plus the start wait; the sprite stops only at the end
	 * of the pass in progress, never mid-pass.
	 */
	boolean							pullOverFlag;
	/**
	 * A value of -1 means loop until stopAnimation is called.
	 */
	float							duration;
	float							currentDuration;
	boolean							isAnimating;
	public boolean					paused;
	public boolean					hideWhenStopped;
	public boolean					removeWhenStopped;
	boolean							isReversible;
	public boolean					direction;
	/**
	 * Seconds of accumulated tick time during which frames are not advanced.
	 */
	float							waitBeforeStart;
	
	float							defaultDuration;
	float							defaultInterval;
	float							defaultDelay;
	float							defaultWait;
	float							delay;
	float							interval;
	
	/**
	 * Caches whether the parent is a TRUIObject: -1 before the first check, then 1 or 0,
	 * recomputed on each use.
	 */
	int                             isParentTRUIObject = -1;
	
	/**
	 * Loads the given name unchanged; with objectType -1 and a null baseDirectory, later frames
	 * are also loaded by their bare file names.
	 */
	public TRAnimatableSprite(TRAnimationKey animationKey, String imageFileName) {
		super(CCTextureCache.sharedTextureCache().addImage(imageFileName));
		objectType = -1;
		baseDirectory = null;
		defaultTexture = getTexture();
		key = animationKey; 
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_NONE;
		animationsMap = new HashMap<String, String[]>();
		randomAnimationSubkeys = new ArrayList<TRAnimationKey>();
		isAnimating = false;
		direction = TR_DIRECTION_RIGHT;
		isReversible = false;
		waitBeforeStart = 0;
		frameCount = -1;
		paused = false;
		hideWhenStopped = false;
		removeWhenStopped = false;
	}
	
	
	public TRAnimatableSprite(TRAnimationKey animationKey, String filePath, int objectType, boolean reverse, String baseDir, boolean isServerItem) {
		// Picks the base directory: the server variants when isServerItem is set, and the
		// directory-only form when objectType is -1; for example a local item with objectType -1
		// loads Settings.getDirectory(baseDir) followed by filePath.
		super(CCTextureCache.sharedTextureCache().addImage(isServerItem ? ( objectType == -1 ? ( Settings.getServerDirectory(baseDir) + filePath ) : ( Settings.getServerObjectDirectory(objectType, animationKey, baseDir) + filePath ) ) : ( objectType == -1 ? ( Settings.getDirectory(baseDir) + filePath ) : ( Settings.getObjectDirectory(objectType, animationKey, baseDir) + filePath ) )));
	    this.isServerItem = isServerItem;
		this.objectType = objectType;
		this.baseDirectory = baseDir;
		defaultTexture = getTexture();
		key = animationKey; 
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_NONE;
		animationsMap = new HashMap<String, String[]>();
		randomAnimationSubkeys = new ArrayList<TRAnimationKey>();
		isAnimating = false;
		direction = TR_DIRECTION_RIGHT;
		isReversible = reverse;
		waitBeforeStart = 0;
		frameCount = -1;
		paused = false;
		hideWhenStopped = false;
		removeWhenStopped = false;
	}
	
	public TRAnimatableSprite(kCreatureAnimationKey animationKey, String imageFileName,String filePath, int objectType, boolean reverse, String baseDir, boolean isServerItem) {
		// Creates the sprite from filePath, and defaultTexture is left unassigned.
		super(filePath);
		this.objectType = objectType;
		this.baseDirectory = baseDir;
		// Converts the creature key to an animation key through its integer value.
		key = TRAnimationKey.getAnimationKey(animationKey.value());
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_NONE;
		animationsMap = new HashMap<String, String[]>();
		randomAnimationSubkeys = new ArrayList<TRAnimationKey>();
		isAnimating = false;
		direction = TR_DIRECTION_RIGHT;
		isReversible = reverse;
		waitBeforeStart = 0;
		frameCount = -1;
		paused = false;
		hideWhenStopped = false;
		removeWhenStopped = false;
		this.delegate = null;
		setServerItem(isServerItem);
	}
	
	public TRAnimatableSprite(kCreatureAnimationKey animationKey, String imageFileName,String filePath, KRanchObjectType objectType, boolean reverse, String baseDir, boolean isServerItem) {
		super(filePath);
		// With a null object type the object type falls back to Util.lastCreatureAnimationId.
		if(objectType != null)
			this.objectType = objectType.value();
		else
			this.objectType = Util.lastCreatureAnimationId;
		this.baseDirectory = baseDir;
		key = TRAnimationKey.getAnimationKey(animationKey.value());
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_NONE;
		animationsMap = new HashMap<String, String[]>();
		randomAnimationSubkeys = new ArrayList<TRAnimationKey>();
		isAnimating = false;
		direction = TR_DIRECTION_RIGHT;
		isReversible = reverse;
		waitBeforeStart = 0;
		frameCount = -1;
		paused = false;
		hideWhenStopped = false;
		removeWhenStopped = false;
		this.delegate = null;
		setServerItem(isServerItem);
	}

	/**
	 * Sets only the texture, leaving animationsMap and randomAnimationSubkeys null, so a subclass
	 * must create them before any add or play call.
	 */
	protected TRAnimatableSprite(CCTexture2D texture) {
		super(texture);
	}
	
	public TRAnimationDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(TRAnimationDelegate delegate) {
		this.delegate = delegate;
	}

	public TRAnimationKey getKey() {
		return key;
	}

	public void setKey(TRAnimationKey key) {
		this.key = key;
	}

	public boolean isAnimating() {
		return isAnimating;
	}

	public void setAnimating(boolean isAnimating) {
		this.isAnimating = isAnimating;
	}

	public boolean isReversible() {
		return isReversible;
	}

	public void setReversible(boolean isReversible) {
		this.isReversible = isReversible;
	}

	public boolean isServerItem() {
		return isServerItem;
	}
	
	public void setServerItem(boolean isServerItemLocal) {
		this.isServerItem = isServerItemLocal;
	}
	public int getObjectType() {
		return objectType;
	}
	
	public boolean getisServerItem() {
		return isServerItem;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isHideWhenStopped() {
		return hideWhenStopped;
	}

	public void setHideWhenStopped(boolean hideWhenStopped) {
		this.hideWhenStopped = hideWhenStopped;
	}

	public boolean isRemoveWhenStopped() {
		return removeWhenStopped;
	}

	public void setRemoveWhenStopped(boolean removeWhenStopped) {
		this.removeWhenStopped = removeWhenStopped;
	}

	public short getImageSubPath() {
		return imageSubPath;
	}


	public void setImageSubPath(short imageSubPath) {
		this.imageSubPath = imageSubPath;
	}

	/**
	 * These values feed the play overloads that take only a sub-key; until this is called all four
	 * are 0.
	 */
	public void setDefaults(float defaultDuration, float defaultInterval, float defaultDelay, float defaultWait){
		this.defaultDuration = defaultDuration;
		this.defaultInterval = defaultInterval;
		this.defaultDelay = defaultDelay;
		this.defaultWait = defaultWait;
	}
	
	public void addAnimationWithSubKey(TRAnimationKey animationSubKey, String[] fileNames){
		// The array is created with the length of the list added for a key; later calls for the
		// same key with a list of the same length overwrite its entries in place.
		String[] subAnimation = animationsMap.get(animationSubKey.toString());
		if(subAnimation == null || subAnimation.length != fileNames.length){
			subAnimation = new String[fileNames.length];
			animationsMap.put(animationSubKey.toString(), subAnimation);
		}
		for(int i=0; i < fileNames.length; i++){
			subAnimation[i] = fileNames[i];
		}
	}
	/**
	 * Used for integer sub-keys that have no TRAnimationKey.
	 */
	private void addAnimationWithSubKey(String animationSubKey, String[] fileNames){
		String[] subAnimation = animationsMap.get(animationSubKey);
		if(subAnimation == null || subAnimation.length != fileNames.length){
			subAnimation = new String[fileNames.length];
			animationsMap.put(animationSubKey, subAnimation);
		}
		for(int i=0; i < fileNames.length; i++){
			subAnimation[i] = fileNames[i];
		}
	}
	
	//ADD ANIMATION SUBKEYS AS INTEGER WHICH WILL BE CONVERTED TO STRINGS
	public void addAnimationWithSubKey(int animationSubKey, String[] fileNames) {
		// If getAnimationKey(7) returns null, the frames are stored under the key "7".
		TRAnimationKey key = TRAnimationKey.getAnimationKey(animationSubKey);
		if(key != null)
		{
			addAnimationWithSubKey(key, fileNames);
		}else
		{
			String tempKey = animationSubKey + "";
			addAnimationWithSubKey(tempKey, fileNames);
		}
	}
	
	/**
	 * The sound is stored only when frames already exist for the sub-key, so this must follow
	 * addAnimationWithSubKey; otherwise the call is silently ignored.
	 */
	public void addSoundWithSubKey(TRAnimationKey animationSubKey, String soundKey){
		String[] subAnimation = animationsMap.get(animationSubKey.toString());
		if(subAnimation != null){
			if( soundsMap== null ){
				soundsMap = new HashMap<String, String>();
			}
			soundsMap.put(animationSubKey.toString(), soundKey);
		}
	}
	
	void stopSoundWithSubKey(TRAnimationKey soundKey){
		
	}
	
	private void stopSoundWithSubKey(String soundKey){
		
	}
	
	public boolean hasRandomAnimations(){
		return randomAnimationSubkeys.size() == 0 ? false : true;
	}
	
	/**
	 * Each call with isRandom set adds another entry, even for a sub-key that is already listed.
	 */
	public void addAnimationWithSubKey(TRAnimationKey animationSubKey, String[] fileNames, boolean isRandom){
		if(isRandom){
			randomAnimationSubkeys.add(animationSubKey);	
		}
		addAnimationWithSubKey(animationSubKey, fileNames);
	}
	
	public void playRandomAnimationwithDuration(float animationDuration, float interval, float delay, float beforeDelay){
		if( (randomAnimationSubkeys == null) || (randomAnimationSubkeys.size() == 0)){
			return;
		}
		// The index is the random value modulo the list size; with three sub-keys a value of 7
		// picks index 1.
		int rand = Util.arc4random() % randomAnimationSubkeys.size();
		TRAnimationKey randAnimationSubKey = randomAnimationSubkeys.get(rand);
		playAnimationWithSubKey(randAnimationSubKey, animationDuration, interval, delay, beforeDelay);
	}
	
	/**
	 * Returns false, changing nothing except the start wait, when the sub-key has no frames. A
	 * different sub-key first stops the current animation and restarts at frame 0; the same
	 * sub-key keeps its current frame and only resets the timing. The tick is scheduled only when
	 * not already animating, so replaying a running animation with a new interval changes the tick
	 * rate only after the next inter-pass delay, when startSchedular reschedules with the stored
	 * interval.
	 */
	public boolean playAnimationWithSubKey(TRAnimationKey animationSubKey, float animationDuration, float interval, float delay){
		waitBeforeStart = 0;
		if(animationsMap.get(animationSubKey.toString()) == null){
			return false;
		}	
		if (currentSubKey != animationSubKey) {
			stopAnimation();
			currentSubKey = animationSubKey;
			currentTexture = 0;
			stopSoundWithSubKey(animationSubKey);
		}
		stopSoundWithSubKey(currentSubKey);
		duration = animationDuration;
		frameCount = 0;
		this.delay = delay;
		pullOverFlag = false;
		currentDuration = 0;
		this.interval = interval;
		soundPlayed = false;
		if(!isAnimating){
			schedule("animationSchedular", interval);
		}
	
		isAnimating = true;
		setVisible(true);
		paused = false;
		return true;
	}
	
	/**
	 * Same flow as the enum version, but the sub-key is tracked in currentStringSubKey and
	 * compared by string equality.
	 */
	private boolean playAnimationWithSubKey(String animationSubKey, float animationDuration, float interval, float delay){
		waitBeforeStart = 0;
		if(animationsMap.get(animationSubKey) == null){
			return false;
		}	
		if (!animationSubKey.equals(currentStringSubKey)) {
			stopAnimation();
			currentStringSubKey = animationSubKey;
			currentTexture = 0;
			stopSoundWithSubKey(animationSubKey);
		}
		stopSoundWithSubKey(currentSubKey);
		duration = animationDuration;
		frameCount = 0;
		this.delay = delay;
		pullOverFlag = false;
		currentDuration = 0;
		this.interval = interval;
		soundPlayed = false;
		if(!isAnimating){
			schedule("animationSchedular", interval);
		}
	
		isAnimating = true;
		setVisible(true);
		paused = false;
		return true;
	}
	
	public boolean playAnimationWithSubKey(TRAnimationKey animationSubKey, float duration, float interval, float delay, float beforeDelay){
		boolean retVal = playAnimationWithSubKey(animationSubKey, duration, interval, delay);
		// Assigned after the call because the four-argument overload zeroes waitBeforeStart.
		waitBeforeStart = beforeDelay;
		return retVal;
	}
	
	
	private boolean playAnimationWithSubKey(String animationSubKey, float duration, float interval, float delay, float beforeDelay){
		boolean retVal = playAnimationWithSubKey(animationSubKey, duration, interval, delay);
		waitBeforeStart = beforeDelay;
		return retVal;
	}
	
	public boolean playAnimationWithSubKey(TRAnimationKey animationSubKey){
		// With the default duration still 0, the duration check passes on the first tick, so the
		// animation stops after one full pass.
		return playAnimationWithSubKey(animationSubKey, defaultDuration, defaultInterval, defaultDelay, defaultWait);
	}

	public boolean playAnimationWithSubKey(int animationSubKey) {
		// Dispatches like the integer addAnimationWithSubKey, so both must resolve the integer the
		// same way.
		TRAnimationKey key = TRAnimationKey.getAnimationKey(animationSubKey);
		if(key != null)
		{
			return playAnimationWithSubKey(key, defaultDuration, defaultInterval, defaultDelay, defaultWait);
		}else
		{
			String tempKey = animationSubKey + "";
			return playAnimationWithSubKey(tempKey, defaultDuration, defaultInterval, defaultDelay, defaultWait);
		}
	}
	
	/**
	 * One-shot timer for the pause between passes: it unschedules itself so it fires once, then
	 * resumes ticking only if nothing stopped the animation meanwhile.
	 */
	public void startSchedular(float dttime){
		unschedule("startSchedular");
		if(isAnimating){
			schedule("animationSchedular", interval);
		}
	}
	public void animationSchedular(float dt){
		if(paused){
			return;
		}
		// Time accumulates even while waiting, so the start wait and the duration are measured
		// from the same origin.
		currentDuration += dt;
		if(currentDuration < waitBeforeStart){
			return;
		}
		String subKey;		
		if(currentStringSubKey.equals(""))
		{
			subKey = currentSubKey.toString();
		}else
		{
			subKey = currentStringSubKey;
		}
		String[] subKeyImages = animationsMap.get(subKey);
		// Sound is skipped while Util.isWallpaper is true; a key beginning with "local" has those
		// five characters stripped and is played as a file name, so "localmoo.ogg" plays
		// "moo.ogg", while any other key is used as a full path.
		if((Util.isWallpaper == false) && !soundPlayed){
			soundPlayed = true;
			if((soundsMap != null) && (soundsMap.get(subKey) != null)) {
				String soundKey = soundsMap.get(subKey);
				if(soundKey.startsWith("local")) {
					SoundHandler.getInstance().playTickSoundWithFileName(soundKey.substring(5), false);
				} else {
					SoundHandler.getInstance().playTickSoundWithFilePath(soundKey, false);
				}
			
			}
		}
		
		if( duration != -1 ){
			// For example, with duration 2 and a start wait of 0.5, the stop flag is set once 2.5
			// seconds of ticks have accumulated.
			if(currentDuration >= (duration+waitBeforeStart)){
				pullOverFlag = true;
			}
		}
		
		int count = 0;
		
		if(subKeyImages != null)
		{
			count = subKeyImages.length;
		}
		if(isReversible){
			// A reversible pass walks forward and back, so four frames give an eight-tick pass.
			count = count * 2;
		}
		// At the end of a pass the sprite stops if the stop flag is set; otherwise the frame tick
		// is swapped for the one-shot delay timer, and the current frame is still drawn on this
		// tick.
		if(frameCount >= count){
			frameCount = 0;
			if(pullOverFlag){
				stopAnimation();
				return;
			}
			unschedule("animationSchedular");
			schedule("startSchedular", delay);
		}
		
			// update the frame only if there are frames and the sprite is attached, animating and visible
			if(count > 0 && parent_ != null && isAnimating && visible_) { 
					isParentTRUIObject = (parent_ instanceof TRUIObject)? 1 : 0;
					// Frames are skipped while the parent is a hidden TRUIObject, although the
					// counters below still advance.
					if (isParentTRUIObject == 0 || ((isParentTRUIObject == 1) && !((TRUIObject)parent_).isHidden)) {

						CCTexture2D tex ;

						if(objectType == -1 && baseDirectory == null){
							tex = CCTextureCache
									.sharedTextureCache()
									.addImage(subKeyImages[currentTexture]);
						}else if (!isServerItem && objectType == -1) {
							tex = CCTextureCache
									.sharedTextureCache()
									.addImage(
											Settings.getDirectory(baseDirectory)	
													+ subKeyImages[currentTexture]);
						}else if(isServerItem && objectType == -1) {
							tex = CCTextureCache
									.sharedTextureCache()
									.addImage(
											Settings.getServerDirectory(baseDirectory)
													+ subKeyImages[currentTexture]);
						}else if(!isServerItem) {
							// The per-object branches pass the key and sub-key as strings, unlike
							// the constructor, which passes only the key.
							tex = CCTextureCache
									.sharedTextureCache()
									.addImage(
											Settings.getObjectDirectory(objectType,
													key.toString(), subKey, baseDirectory)
													+ subKeyImages[currentTexture]);
						} else {
							tex = CCTextureCache
									.sharedTextureCache()
									.addImage(
											Settings.getServerObjectDirectory(objectType, key.toString(), subKey, baseDirectory)
													+ subKeyImages[currentTexture]);
						}
						setTexture(tex);

						// The texture rect is resized to each new texture so frames of different
						// sizes display in full.
						CGRect rect = CGRect.make(0, 0, 0, 0);
						rect.size = tex.getContentSize();
						setTextureRect(rect);
					}
			}
		
		frameCount++;
		// With three frames a reversible cycle shows 0,1,2,2,1,0 and then starts again at 0, each
		// end frame appearing twice, which matches the doubled pass length.
		if(isReversible){
			if (direction == TR_DIRECTION_RIGHT) {
				currentTexture++;
				if (currentTexture == subKeyImages.length) {
					direction = TR_DIRECTION_LEFT;
					currentTexture--;
				}
			}else if (direction == TR_DIRECTION_LEFT) {
				currentTexture--;
				if (currentTexture < 0) {
					direction = TR_DIRECTION_RIGHT;
					currentTexture++;
				}
			}
		}else {
			currentTexture++;
			if (currentTexture == subKeyImages.length) {
				currentTexture = 0;
			}
		}
	}
	
	public void stopAnimation(){
		// Returns early when not animating, so the delegate is told at most once per run.
		if(isAnimating == false)
		{
			return;
		}
		isAnimating = false;
		unschedule("animationSchedular");
		if(defaultTexture != null){
			setTexture(defaultTexture);

			CGRect rect = CGRect.make(0, 0, 0, 0);
			rect.size = defaultTexture.getContentSize();
			setTextureRect(rect);
		}
		currentTexture = 0;
		currentSubKey = TRAnimationKey.TRUI_ANIMATION_UNKNOWN;
		frameCount = 0;
		duration = currentDuration = 0;	
		direction = TR_DIRECTION_RIGHT;
		// The delegate must be a TRUIObject, since it is cast before the callback.
		if(getDelegate() != null)
			((TRUIObject)delegate).animationDidFinish(this, key, currentSubKey);

		if(hideWhenStopped)
		{
			setVisible(false);
		}
			
		if(removeWhenStopped)
		{
			// Needs a parent when removeWhenStopped is set.
			parent_.removeChild(this, true);
		}
	}
	
	/**
	 * Evicts every frame of the current sub-key from the shared cache, using the same path rules
	 * as animationSchedular. Eviction happens only while the sprite is attached and visible and
	 * its parent is not a hidden TRUIObject, and currentTexture is restored afterwards. The
	 * current sub-key must have frames, since the list length is read directly.
	 */
	public void removedUnsedTexture()
	{
		String subKey;
		if(currentStringSubKey.equals(""))
		{
			subKey = currentSubKey.toString();
		}else
		{
			subKey = currentStringSubKey;
		}
		String[] subKeyImages = animationsMap.get(subKey);
		short savedTexture = currentTexture;
		currentTexture = 0;
		for(int count=0; count < subKeyImages.length; count++)
		{
			if( (parent_ != null) && (visible_) )
			{
				isParentTRUIObject = (parent_ instanceof TRUIObject)? 1 : 0;
					if (isParentTRUIObject == 0 || ((isParentTRUIObject == 1) && !((TRUIObject)parent_).isHidden)) {
						if(objectType == -1 && baseDirectory == null){
							CCTextureCache
									.sharedTextureCache()
									.removeTexture(subKeyImages[currentTexture]);
						}else if (!isServerItem && objectType == -1) {
							CCTextureCache
									.sharedTextureCache()
									.removeTexture(
											Settings.getDirectory(baseDirectory)	
													+ subKeyImages[currentTexture]);
						}else if(isServerItem && objectType == -1) {
							CCTextureCache
									.sharedTextureCache()
									.removeTexture(
											Settings.getServerDirectory(baseDirectory)
													+ subKeyImages[currentTexture]);
						}else if(!isServerItem) {
							CCTextureCache
									.sharedTextureCache()
									.removeTexture(
											Settings.getObjectDirectory(objectType,
													key.toString(), subKey, baseDirectory)
													+ subKeyImages[currentTexture]);
						} else {
							CCTextureCache
									.sharedTextureCache()
									.removeTexture(
											Settings.getServerObjectDirectory(objectType, key.toString(), subKey, baseDirectory)
													+ subKeyImages[currentTexture]);
						}
					}
			}

			currentTexture++;
		}
		currentTexture = savedTexture;
	}
	
	/**
	 * Builds "<growIndex>[_<imageSubPath>].png" in the object directory for the key and current
	 * sub-key, so growIndex 3 with imageSubPath 0 loads "3.png"; returns false when the cache
	 * yields no texture.
	 */
	public boolean setFrame(int growIndex) {
		String file = "";
		CCTexture2D tex = null;
		if (imageSubPath > 0) {
			file = "_" + Integer.toString(imageSubPath);
		}
		String fileName = growIndex + file + ".png";
		if(!isServerItem) {
			fileName = Settings.getObjectDirectory(objectType, key, currentSubKey, baseDirectory) + fileName;
		} else {
			fileName = Settings.getServerObjectDirectory(objectType, key, currentSubKey, baseDirectory) + fileName;
		}
		tex = CCTextureCache.sharedTextureCache().addImage(fileName);
		if (tex == null) {
			return false;
		}
		setTexture(tex);
		
		CGRect rect = CGRect.make(0, 0, 0, 0);
		rect.size = tex.getContentSize();
		setTextureRect(rect);
		return tex != null;
	}
	
	public boolean setFrame(int growIndex, String idleResourceName) {
		String file = "";
		CCTexture2D tex = null;
		if (imageSubPath > 0) {
			file = "_" + Integer.toString(imageSubPath);
		}
		// The resource name goes just before the extension, so 3, subpath 2 and "idle" give
		// "3_2idle.png".
		String fileName = growIndex + file + idleResourceName + ".png";
		if(!isServerItem) {
			fileName = Settings.getObjectDirectory(objectType, key, currentSubKey, baseDirectory) + fileName;
		} else {
			fileName = Settings.getServerObjectDirectory(objectType, key, currentSubKey, baseDirectory) + fileName;
		}
		tex = CCTextureCache.sharedTextureCache().addImage(fileName);
		if (tex == null) {
			return false;
		}
		setTexture(tex);
		
		CGRect rect = CGRect.make(0, 0, 0, 0);
		rect.size = tex.getContentSize();
		setTextureRect(rect);
		return tex != null;
	}
	
	public void setImage(String imageName) {
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage(imageName);
		setTexture(tex);
	}
	
	
	/**
	 * Uses only the TRUI_ANIMATION_NONE frame list and frameCount as the last index shown, so
	 * repeating an index does nothing. Indices outside the list only update frameCount. The
	 * previously shown texture is evicted from the shared cache whenever it differs from the new
	 * one.
	 */
	public void setFrameIndex(int newframeIndex){		
			if (frameCount != newframeIndex) {
				frameCount = (short)newframeIndex;
				String[] subKeyImages = animationsMap.get(TRAnimationKey.TRUI_ANIMATION_NONE.toString());
				CCTexture2D tex;
				if ((subKeyImages != null) && (newframeIndex < subKeyImages.length) && newframeIndex >= 0) {
					if(!isServerItem) {
						tex = CCTextureCache.sharedTextureCache().addImage(Settings.getObjectDirectory(objectType, key, TRAnimationKey.TRUI_ANIMATION_NONE, baseDirectory) + subKeyImages[newframeIndex]);
					} else {
						tex = CCTextureCache.sharedTextureCache().addImage(Settings.getServerObjectDirectory(objectType, key, TRAnimationKey.TRUI_ANIMATION_NONE, baseDirectory) + subKeyImages[newframeIndex]);
					}
					CCTexture2D texture_ = getTexture();
					if(tex != texture_) {
						CCTextureCache.sharedTextureCache().removeTexture(texture_);
					}
					setTexture(tex);
					
					CGRect rect = CGRect.make(0, 0, 0, 0);
					rect.size = tex.getContentSize();
					setTextureRect(rect);
				}
			}
	}
	
	public TRAnimationKey getAnimationSubKey() {
		return currentSubKey;
	}
	
	/**
	 * Returns the "store.png" path for the given object type; the server variant appends "thumb"
	 * to baseDirectory before resolving the directory.
	 */
	public String getTexturePath(int objectType){
		String path;
		if(! isServerItem) {
			path = Settings.getObjectDirectory(objectType, key, TRAnimationKey.TRUI_ANIMATION_NONE, baseDirectory) + "store.png";
		} else {
			path = Settings.getServerObjectDirectory(objectType, key, TRAnimationKey.TRUI_ANIMATION_NONE, baseDirectory + "thumb") + "store.png";
		}
		return path;
	}
}
