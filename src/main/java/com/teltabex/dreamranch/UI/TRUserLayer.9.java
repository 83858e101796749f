package com.teltabex.dreamranch.UI;
import android.os.Handler;
import android.os.Looper;
import com.teltabex.dreamranch.UI.Animations.TRAnimatableSprite;
import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.UI.uiobjects.TRBeeHive;
import com.teltabex.dreamranch.UI.uiobjects.TRGreenHouse;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRAnimationKey;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.util.TRTaskQueue;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.ccColor3B;

public class TRUserLayer extends CCColorLayer {
  /**
   * Static, so the automation resume point is shared by every layer instance and survives between
   * passes.
   */
  private static int startIndex = 0;
  private static TRUserLayer sharedUserLayer = null;
  
  boolean isSelling;
  TRDialogManager showSell = null;
	private int flagSellMaker = 1;
  TRUIObject objTemp = null;
  String msgSell = null;
	
  boolean objDragingMode;
  boolean objSelectingMode;
  public boolean objMoveToStoragePopupMode_ = false;
	
  public boolean isMenuShowing = false;
  private boolean isSellingPopupShowing = false;
  private boolean isRaining = false;

  User ranchUser = GameState.sharedState().getCurrentUser();
  boolean updateTRUIEnable;
	
  public int pauseAutomation;
  public boolean controlEnabled;
  
  public TRUIObject selectedForDraging;
  public TRUIObject selectedObj;
  TRUIObject currentFertilizer;
  TRPoint previousPositionOfSelected;

  TRToolType currentTool;
  public TRTaskQueue workQueue;
  public TRSize gridSize;

  TRUIObject [][]gridObjects;
	
  TRPoint touchPosition;

  @Override
  public CCNode addChild(CCNode child) {
    CCNode newChild = null;
    if (child instanceof TRUIObject){
      TRUIObject obj = (TRUIObject)child;
      // Draw order comes from the grid position and size, so objects stack by where they stand
      // instead of by insertion order.
      newChild = super.addChild(child,Settings.zIndexAtGridPoint(obj.getGridPosition(),obj.getGridSize()));
    }else{
      newChild =  (child == null)?null : super.addChild(child,child.getZOrder(),child.getTag());
    }

    return newChild;
  }

  public TRUIObject objectAt(TRPoint pos) {

    TRUIObject object = null;
    // The grid is fixed at 120 by 120; out-of-range or null positions give null instead of
    // throwing.
    if(pos != null && pos.x >=0 && pos.y >=0 && pos.x < 120 && pos.y < 120){
      TRUIObject obj = gridObjects[pos.x][pos.y];

      // Auto-seeder patches are hidden from lookups, so callers never receive one here.
      if(null == obj || null == obj.getRanchObj() || obj.getRanchObj().getType() != KRanchObjectType.kRanchObjectAutoSeederPatch)
        object = obj;
    }

    return object;
  }

  /**
   * No bounds check: pos plus size must stay inside the 120 by 120 grid, or the array access
   * throws.
   */
  public boolean canSetObjectAt(TRPoint pos, TRSize size) {
    for( int x=0; x<size.width; x++)
      for( int y=0; y<size.height; y++)
        if( null != gridObjects[ pos.x+x ][pos.y+y] )
          return false;

    return true;
  }

  public boolean setObjectAt(TRPoint pos, TRUIObject obj)
  {
    // Auto-seeder patches are never written to the grid, so they never block other objects.
    if(  obj.getRanchObj().getType() != KRanchObjectType.kRanchObjectAutoSeederPatch) {
      for( int x=0; x<obj.getGridSize().width; x++)
        for( int y=0; y<obj.getGridSize().height; y++)
          if( null != gridObjects[ pos.x+x ][pos.y+y] )
          {
            if(null != obj.getParent())
              obj.getParent().removeChild(obj, true);
            return false;
          }


      for( int x=0; x<obj.getGridSize().width; x++)
        for( int y=0; y<obj.getGridSize().height; y++) {
          // A multi-cell object is stored in every cell it covers, so a lookup on any covered cell
          // finds it.
          gridObjects[ pos.x+x ][pos.y+y] = obj;
        }

      return true;
    }
    else
      return false;
  }

  public void removeObjectAt(TRPoint pos, TRUIObject obj)
  {
    if(obj.getRanchObj().getType() != KRanchObjectType.kRanchObjectAutoSeederPatch) {
      for( int x=0; x<obj.getGridSize().width; x++) {
        for( int y=0; y<obj.getGridSize().height; y++) {
          // Clears the whole footprint without checking which object each cell holds.
          gridObjects[ pos.x+x ][pos.y+y] = null;
        }
      }
    }

  }

  public boolean didSelectObjectAt(TRPoint point){
    boolean flag = false;

    // A paused director is resumed on any tap unless the main menu is what paused it.
    if( CCDirector.sharedDirector().getIsPaused() && !isMenuShowing )
      CCDirector.sharedDirector().resume();

    if( ( point.x < gridSize.width ) && ( point.y < gridSize.height ) )
    {
      TRUIObject obj = objectAt(point);

      // During tutorial steps 8, 9 to 11 and 12, taps are accepted only on objects whose names
      // contain alfalfa, cow or tree respectively. Empty cells still pass.
      if(isTutorialRunning() && (GameState.sharedState().currentTutorialNum == 8) && (obj != null && !obj.getRanchObj().getName().toLowerCase().contains("alfalfa")))
        return false;
      if(isTutorialRunning() && (GameState.sharedState().currentTutorialNum >= 9 && GameState.sharedState().currentTutorialNum <= 11) && (obj != null && !obj.getRanchObj().getName().toLowerCase().contains("cow")))
        return false;

      if( isTutorialRunning() && (GameState.sharedState().currentTutorialNum == 12) && (obj != null && !obj.getRanchObj().getName().toLowerCase().contains("tree")))
        return false;

      if(obj != null){
        if( !objDragingMode )//if not dragged
        {
          if(objSelectingMode){
            selectedObj = obj;
            flag = true;
          }else if(objMoveToStoragePopupMode_){
            selectedObj = obj;
            flag = true;
          }else if(currentTool == TRToolType.TR_MULTI_TOOL && obj.getRanchObj() instanceof RanchFertilizer){
            currentFertilizer = obj;
            setCurrentTool(TRToolType.TR_FERTILIZER_TOOL);
            flag = true;
          }else{
            if(!(obj.didSelectAt(point))){
              selectedObj = obj;
              flag = true;
            }
          }
        }else{//if its dragged
          if( !obj.isInTaskQueue() ){
            selectedForDraging = obj;

            // Dragging lifts the object off the grid so its own cells do not block it while it is
            // moved.
            previousPositionOfSelected = obj.getGridPosition();
            selectedForDraging.showHighlightWithBorder(true,ccColor3B.ccGREEN);
            removeObjectAt(previousPositionOfSelected,selectedForDraging);

            // A z order of 25000 keeps the dragged object drawn above the grid-based orders.
            reorderChild(selectedForDraging,25000);

            // Offset of the touch inside the footprint, e.g. an object at (10,12) touched at
            // (11,13) gives (1,1). touchPosition must already be set, because its fields are
            // written here.
            touchPosition.x = point.x - selectedForDraging.getGridPosition().x;
            touchPosition.y = point.y - selectedForDraging.getGridPosition().y;
            flag = true;
          }
        }
      }
    }

    return flag;
  }

  /*-------------------------------------------------------------------------------------
	 * Add task in queue as per object and position
	 *
	 */
  public void addTaskInQueueForObject(TRUIObject obj, TRPoint pos, TRToolType tool){
    workQueue.addTaskInQueueForObject(obj, pos, tool);
  }

  public void addTaskInQueueForObject(TRUIObject obj, TRPoint pos, TRToolType tool, int inf){
    workQueue.addTaskInQueueForObject(obj, pos, tool, inf);
  }

  public void askUserForSelling (){

    isSellingPopupShowing = true;
    // The counter starts at 1, so only the first call (making it 2) captures the selected object
    // and its name. Later calls reuse that captured name.
    flagSellMaker++;

    if(flagSellMaker == 2)
    {
      objTemp = selectedObj;
      msgSell = objTemp.getRanchObj().getName();
    }
    if(objTemp != null){
      Handler sellHandler = new Handler(Looper.getMainLooper());
      sellHandler.post(new Runnable(){
        public void run(){
          String message = null;
          int sellPrice = selectedObj.getRanchObj().getSellPrice();
          // A sell price of 0 changes the prompt from selling to deleting.
          if (sellPrice==0) message = "Do you really want to delete this object?\n";
          else message = String.format("Do you really want to sell\n%s\nfor %d coins?\n", msgSell, sellPrice);
          if (message != null) {

            // The dialog is built on the main looper because this layer's code may run on the
            // cocos2d thread.
            TRDialogManager.getInstance(CCDirector.theApp).show(message, "", "Yes", "No", true, true, notification);
          }
        }
      });
    }

    isSelling = true;
  }

  public void setEnableUserLayer(boolean enable)
  {
    controlEnabled = enable;
  }

  public void setEnableUserControls(boolean enable)
  {
    // While a minigame click is active, control changes are ignored entirely.
    if(!Util.isminigameclick){
      setEnableUserLayer(enable);
      setEnableControlPanel(enable);
    }
  }

  public void setEnableControlPanel(boolean enable){
    // Either panel may be absent; each one is updated only if present.
    if (this.getControlPanel()!=null) this.getControlPanel().setEnableControlPanel(enable);
    if (this.getTopControlPanel() != null)this.getTopControlPanel().setEnableTopControlPanel(enable);
  }

  public void openStore(final KRanchObjectType objectType){
    // Controls are disabled on the calling thread before the store is posted, so taps made before
    // the popup shows are ignored.
    sharedUserLayer().setEnableUserControls(false);
    Handler storeHandler = new Handler(Looper.getMainLooper());
    storeHandler.post(new Runnable(){
      public void run(){
        TRMenuPopup menu = new TRMenuPopup();
        short catVisibleID = 1002;
        // Always opens the crop store at category 1002, whatever objectType is passed.
        StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
        menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
      }
    });
  }
  public void openSeedStore(){
    sharedUserLayer().setEnableUserControls(false);

    Handler storeHandler = new Handler(Looper.getMainLooper());
    storeHandler.post(new Runnable(){
      public void run(){
        TRMenuPopup menu = new TRMenuPopup();

        StoreManager storeManager  = StoreManager.sharedManager();
        int index = storeManager.getStoreIndexByType(KRanchObjectType.kRanchObjectCrop);
        StoreModel store = storeManager.stores.get(index);
        // A crop store with exactly three categories opens at category 1002; any other count opens
        // at category 1.
        if( (store.categoryList.size() - 2) == 1){
          short catVisibleID = 1002;
          StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
          menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
        } else {
          short catVisibleID = 1;
          StoreCategoryModel category = StoreManager.sharedManager().getCategoryByVisibleId(KRanchObjectType.kRanchObjectCrop,catVisibleID);
          menu.navigateStoreFromUserMessage(KRanchObjectType.kRanchObjectCrop, category, 0);
        }
      }
    });
  }

  public void openFuelStore(){
    sharedUserLayer().setEnableUserControls(false);
    Handler storeHandler = new Handler(Looper.getMainLooper());
    storeHandler.post(new Runnable(){
      public void run(){
        TRMenuPopup menu = new TRMenuPopup();
        menu.showStore(KRanchObjectType.kRanchObjectFuel);
      }
    });
  }

  public void openStore(KRanchObjectType objectType, VirtualItemCategory catg, VirtualItem vItem){
    sharedUserLayer().setEnableUserControls(false);
  }

	
  public void updateTRUICrops(float dtime){

    if(updateTRUIEnable)
    {
      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchCrop> array = ranch.getRanchCrops();

      if ( ( null != array ) && (array.size() != 0) )
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();
        System.gc();

        while(it.hasNext())	{
          RanchCrop r = array.get(it.next());
          TRUIObject uiObj = objectAt(r.getPosition());

          // The identity check skips a crop whose cell holds a different object.
          if(uiObj != null && r == uiObj.getRanchObj()){

            TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
            if(null != animSprite) {
              int tempIndex = r.getCurrentStateImage();
              animSprite.setFrameIndex(tempIndex);
            }
          }
        }
      }
    }
  }

  public void updateTRUITrees(float dtime){

    if(updateTRUIEnable)
    {
      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchTree> array = ranch.getRanchTrees();
      if((null != array) && (array.size() != 0))
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();

        while(it.hasNext()){
          RanchTree r = array.get(it.next());

          TRUIObject uiObj = objectAt(r.getPosition());
          if(uiObj != null && r == uiObj.getRanchObj()){

            TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
            if(null != animSprite){
              int tempIndex = r.getCurrentStateImage();
              animSprite.setFrameIndex( tempIndex );
              // State images 4 and 5 trigger the fully grown tree animation on every update while
              // the tree stays in those states.
              if( (tempIndex == 4) || (tempIndex == 5) )
              {
                uiObj.playFullyGrowTreeAnimation();

              }

            }
          }
        }

      }
    }
  }

  public void updateTRUIGreenhouses(float dtime){

    if(updateTRUIEnable){

      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchBuilding> array = ranch.getRanchBuildings();
      if((null != array) && (array.size() != 0) )
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();


        while(it.hasNext())
        {
          RanchBuilding r = array.get(it.next());
          if(r instanceof RanchGreenhouse)
          {
            TRUIObject uiObj = objectAt(r.getPosition());
            if(uiObj != null && r == uiObj.getRanchObj()){

              // Every RanchGreenhouse found on the grid is expected to have a TRGreenHouse as its
              // associated UI object; any other type fails the cast.
              TRGreenHouse ufoGreenhouse = (TRGreenHouse)uiObj.getAssociatedUIObject();
              ufoGreenhouse.updateGreenHouse();

            }
          }
        }
      }
    }
  }

  /**
   * Unlike the timed updates, the enchanted rain refreshes run even while updateTRUIEnable is
   * false.
   */
  public void updateTRUITreesforEnchantedRAin(){

    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchTree> array = ranch.getRanchTrees();
    if((null != array) && (array.size() != 0))
    {
      Set<Integer> enumerator = array.keySet();
      Iterator<Integer> it = enumerator.iterator();

      while(it.hasNext())
      {
        RanchTree r = array.get(it.next());
        TRUIObject uiObj = objectAt(r.getPosition());
        if(uiObj != null && r == uiObj.getRanchObj()){

          TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
          if(null != animSprite){
            int tempIndex = r.getCurrentStateImage();
            animSprite.setFrameIndex( tempIndex );
            if( (tempIndex == 4) || (tempIndex == 5))
            {
              uiObj.playFullyGrowTreeAnimation();
            }
          }
        }
      }
    }
  }

  public void updateTRUICropsForEnchantedRAin(){

    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchCrop> array = ranch.getRanchCrops();

    if ( ( null != array )&&  (array.size() != 0) )
    {
      Set<Integer> enumerator = array.keySet();
      Iterator<Integer> it = enumerator.iterator();
      System.gc();
      while(it.hasNext())	{
        RanchCrop r = array.get(it.next());
        TRUIObject uiObj = objectAt(r.getPosition());

        if(uiObj != null && r == uiObj.getRanchObj()){

          TRAnimatableSprite animSprite = uiObj.getAnimatableSprite(TRAnimationKey.TRUI_ANIMATION_NONE);
          if(null != animSprite) {
            animSprite.setFrameIndex(r.getCurrentStateImage());
          }
        }
      }

    }
  }

  public void updateTRUIGreenhousesForEnchantedRain(){

    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchBuilding> array = ranch.getRanchBuildings();
    if ( (null != array) &&  (array.size() != 0) )
    {
      Set<Integer> enumerator = array.keySet();
      Iterator<Integer> it = enumerator.iterator();


      while(it.hasNext())
      {
        RanchBuilding r = array.get(it.next());
        if(r instanceof RanchGreenhouse)
        {
          // In the rain refresh, only gardens and event plots among greenhouses are redrawn.
          if( (r.type == KRanchObjectType.kRanchObjectGarden) || (r.type == KRanchObjectType.kRanchObjectEventPlot) )
          {
            TRUIObject uiObj = objectAt(r.getPosition());
            if(uiObj  != null && r == uiObj.getRanchObj()){

              TRGreenHouse ufoGreenhouse = (TRGreenHouse)uiObj.getAssociatedUIObject();
              ufoGreenhouse.updateGreenHouse();
            }
          }
        }
      }
    }

  }

  public void updateTRUIFloralGreenhouses(float dtime){

    if(updateTRUIEnable){

      Ranch ranch = ranchUser.getRanch();
      HashMap<Integer, RanchBuilding> array = ranch.getRanchBuildings();
      if((null != array) && (array.size() != 0))
      {
        Set<Integer> enumerator = array.keySet();
        Iterator<Integer> it = enumerator.iterator();


        while(it.hasNext())
        {
          RanchBuilding r = array.get(it.next());
          if(r instanceof RanchGreenhouse)
          {
            TRUIObject uiObj = objectAt(r.getPosition());
            if(uiObj != null && r == uiObj.getRanchObj()){

              TRGreenHouse ufoGreenhouse = (TRGreenHouse)uiObj.getAssociatedUIObject();
              ufoGreenhouse.updateGreenHouse();
            }
          }
        }
      }
    }

  }

  int automationIntervalCount;

  public void updateTRUIAnimals(float dtime){

    // Neighbor and offline ranches never run automation from this layer.
    if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode()) return;
    if (!updateTRUIEnable && !isRaining) return;
    // Each skipped tick counts this down, but rain bypasses the countdown. With automation off,
    // the counter rises to 1 after a pass and drops back to 0 on the next tick, so the pass runs
    // every second tick. An idle value of 6 skips six ticks and runs on the seventh.
    if( automationIntervalCount > 0 && !isRaining) {
      automationIntervalCount--;
      return;
    }

    boolean noAutomation = true;
    boolean isRunning = false;
    int i = 0;
    boolean updateFlag = true;

    //get animals and makers
    Ranch ranch = ranchUser.getRanch();
    HashMap<Integer, RanchBuilder> animals = ranch.getRanchAnimals();
    HashMap<Integer, RanchBuilder> makers = ranch.getRanchMakers();
    boolean nullCloverUFOExist = true;

    //animals
    int preStartIndex = startIndex;
    if( animals != null){
      Iterator<Integer> it = animals.keySet().iterator();
      while(it.hasNext()){//update animals
        RanchBuilder m = animals.get(it.next());
        if(m != null){
          i++;
          if(noAutomation && (m.automationEnabled || m.getProcessorTime() == 2)) noAutomation = false;
          if(!isRunning && m.isProcessingInput()) isRunning = true;

          TRUIObject uiObj = objectAt(m.getPosition());
          if(uiObj != null && uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectAnimal )
          {
            //clover
            if( nullCloverUFOExist && (m.type == KRanchObjectType.kRanchObjectAnimal && (m.getStoreId() == 3 || m.getStoreId() == 4)) && !uiObj.getRanchObj().isProcessingInput() && !((TRBeeHive)uiObj.getAssociatedUIObject()).isAnimating )
            {
              if(uiObj.getRanchObj().getCurrentNumberOfOutputs() < 3)
              {
                RanchObject rClover = ranch.getRandonGrownClover(uiObj.getGridPosition());
                if(rClover == null) nullCloverUFOExist = false;
                else {
                  if(null != uiObj.getParent())
                    ((TRBeeHive)uiObj.getAssociatedUIObject()).startAnimation(objectAt(rClover.getPosition()));
                }
              }
            }
            uiObj.updateInputOutput();
            // Round-robin: i is the 1-based position over non-null animals, then makers. Only
            // entries at or past startIndex run automation, and the first one that returns false
            // stores its position, so the next pass resumes there instead of starting from the
            // first entry again.
            if(updateFlag && i >= startIndex) {
              updateFlag = uiObj.performAutomaion();
              if(!updateFlag)  startIndex = i;
            }

          }
        }
      }
    }

    //makers
    if( makers != null){
      Iterator<Integer> it = makers.keySet().iterator();
      while(it.hasNext()){
        RanchBuilder m = makers.get(it.next());
        if(m != null)
        {
          i++;
          if(noAutomation && (m.automationEnabled || m.getProcessorTime() == 2)) noAutomation = false;
          if(!isRunning && m.isProcessingInput()) isRunning = true;

          TRUIObject uiObj = objectAt(m.getPosition());
          if(uiObj != null && uiObj.getRanchObj().getType() == KRanchObjectType.kRanchObjectMaker)
          {
            uiObj.updateInputOutput();
            if(updateFlag && i >= startIndex) {
              updateFlag = uiObj.performAutomaion();
              if(!updateFlag)  startIndex = i;
            }
          }
        }
      }
    }

    // Any enabled automation (or processor time 2) keeps the check running every tick while
    // something is processing, the resume point moved or automation is paused. Otherwise it waits
    // 6 ticks.
    if(!noAutomation){
      if(isRunning || startIndex != preStartIndex || pauseAutomation > 0) {
        automationIntervalCount = 0;
      } else {
        automationIntervalCount = 6;
      }
    } else {
      if(automationIntervalCount < 6) automationIntervalCount++;
    }
    int objectsSize = 0;
    if( animals != null ){
      objectsSize = animals.size();
    }
    if( makers != null ){
      objectsSize += makers.size();
    }

    // The resume point goes back to 0 once it passes the last entry, or when no entry stopped this
    // pass and automation is not paused. For example, 3 animals and 2 makers give size 5, so a
    // stop at the fifth entry (5 > 4) wraps to 0.
    if( (startIndex > objectsSize - 1) || (startIndex == preStartIndex && pauseAutomation <= 0)) {
      startIndex = 0;
    }
  }

  /*-------------------------------------------------------------------------------------
	 * Refreshes animals, crops, trees and greenhouses
	 *
	 */
  void updateTRUserLayerUI(float dttime){


    // The parts are refreshed in a fixed order: animals, crops, trees and then greenhouses. Each
    // one gets a delta of 0.
    if (updateTRUIEnable){

      //Animals
      updateTRUIAnimals(0.0f);

      //Crops
      updateTRUICrops(0.0f);

      //Trees
      updateTRUITrees(0.0f);

      //Greenhouse
      updateTRUIGreenhouses(0.0f);

    }
  }
	
  public void showMainMenuWindow(){
    if( isMenuShowing == false){

      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new Runnable(){
        public void run(){
          TRMenuPopup menu = new TRMenuPopup();
          menu.show();
        }
      });

      // The flag is set before the posted popup runs, so repeated calls in between create only one
      // menu.
      isMenuShowing = true;
    }

  }

	
}
