/*
 * Cocos2d layer that shows an event plot's energy as current/max text over a tappable background,
 * with an energy icon and a plus sign loaded from the plot's server folder.
 * initilializeBarWithEnergy builds the nodes and fills them through updateEventEnergyBar, which
 * reads the current event from the shared game state. A tap calls openEventEnergyStore, which
 * shows the event category's description when no event runs and otherwise opens the energy store.
 * The static evetPlotButtonClicked flag and TRUIObject.isTrapWindowClicked keep repeated taps from
 * opening a second window.
 */
package com.teltabex.dreamranch.UI.events;

import android.os.Handler;
import android.os.Looper;

import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.ranch.RanchEvent;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItemCategory;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.StoreCategoryModel;
import com.seltalix.gapi.storemodel.StoreModel;

import java.io.File;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class TREventPlotEnergyCount extends CCLayer {

    /**
     * These stay null unless energyLabelBg.png exists, so updateEventEnergyBar and setOpacity must
     * only follow a successful initilializeBarWithEnergy.
     */
    private CCSprite energyIcon_, plusIcon_;
    private CCLabel energyLabel_;
    private CCMenuItemImage energyLabelBgItem;
    CCMenu energyLabelBgMenu = null;
    /**
     * Both start at 0 and keep their last values while no event runs, so the label then shows the
     * previous count, initially 0/0.
     */
    private int maxEnergy, currentEnergy;
    /**
     * Static, so it is shared by every bar: while it is true, taps on any bar are ignored.
     */
    public static boolean evetPlotButtonClicked = false;
    /**
     * Cached after the first lookup and reused on later taps.
     */
    VirtualItemCategory eventCat = null;

    public void initilializeBarWithEnergy(RanchObject ranchObject) {
        VirtualItem eventPlot = ranchObject.getVirtualItem();

        String imagePath = Settings.getServerObjectDirectory(eventPlot.getObjectId(), "Event Plots");
        File f = new File(imagePath + "energyLabelBg.png");
        // Without the background image no nodes are created and the layer stays empty.
        if (!f.exists())
        {
            Log.i("not Exist"," not Exist");

        }
        else {


            // The selector is looked up by the name openEventEnergyStore, so renaming that method
            // breaks taps.
            energyLabelBgItem = CCMenuItemImage.item(imagePath + "energyLabelBg.png", imagePath + "energyLabelBg.png", this, "openEventEnergyStore");
            energyLabelBgItem.setPosition(CGPoint.ccp(0, 0));

            energyLabelBgMenu = CCMenu.menu(energyLabelBgItem);
            energyLabelBgMenu.setPosition(CGPoint.ccp(0, 0));


            energyIcon_ = new CCSprite(imagePath + "event_plotEnergyIcon.png");
            // The icon sits 21 points right of centre and the plus sign 21 left, with the label
            // centred between them.
            energyIcon_.setPosition(CGPoint.ccp(21, 0));

            plusIcon_ = new CCSprite(imagePath + "energy_plusSign.png");
            plusIcon_.setPosition(CGPoint.ccp(-21, 0));

            energyLabel_ = CCLabel.makeLabel("", "Arial-BoldMT", 12);
            energyLabel_.setColor(ccColor3B.ccc3(255, 246, 0));
            energyLabel_.setPosition(CGPoint.ccp(0, 0));

            this.addChild(energyLabelBgMenu, 1);
            this.addChild(energyIcon_, 1);
            this.addChild(plusIcon_, 1);
            this.addChild(energyLabel_, 1);
            updateEventEnergyBar();

        }
    }

    public void openEventEnergyStore(Object sender) {
        // Taps are ignored when energy is full (e.g. 10/10), while a previous tap is still being
        // handled, or while a trap window is open.
        if(currentEnergy != maxEnergy && !evetPlotButtonClicked && !TRUIObject.isTrapWindowClicked) {
            TRUIObject.isTrapWindowClicked = true;
            evetPlotButtonClicked = true;
            RanchEvent event = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent();
            if (event == null) {
                StoreModel storeModel = StoreManager.sharedManager().getDictionary(KRanchObjectType.kRanchObjectEvent);
                if (storeModel != null) {
                    if (storeModel.categoryList != null && storeModel.categoryList.size() > 0) {
                        StoreCategoryModel eventDict = storeModel.categoryList.get(0);
                        eventCat = new VirtualItemCategory(eventDict);
                    }
                }
                if (eventCat != null) {
                    // The dialog has to be shown on the UI thread
                    Handler handledBy = new Handler(Looper.getMainLooper());
                    handledBy.post(new Runnable() {
                        public void run() {
                            TRDialogManager.getInstance(CCDirector.theApp).show(eventCat.getDescription(), "Event Alert", "OK", "", true, false, new TRDialogNotificationListener() {

                                @Override
                                public void onOk() {
                                    evetPlotButtonClicked = false;

                                }

                                @Override
                                public void onDismiss() {
                                    evetPlotButtonClicked = false;


                                }

                                @Override
                                public void onCancel() {
                                    evetPlotButtonClicked = false;


                                }
                            });
                        }
                    });


                } else {
                    // With no category to describe nothing is shown, so both flags are cleared at
                    // once to accept the next tap.
                    TRUIObject.isTrapWindowClicked = false;
                    evetPlotButtonClicked = false;
                }
            } else {
                Util.openEnergyStoreWindow();
            }
        }


    }

    public void updateEventEnergyBar() {


        if (GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent() != null) {
            currentEnergy = GameState.sharedState().getCurrentUser().getRanch().getCurrentEvent().getCurrentEnergy();
            // In wallpaper mode the maximum is not refreshed and keeps its previous value.
            if (!Util.isWallpaper)
                maxEnergy = GameState.sharedState().getGameConnection().getMaxEventEnergy();
        }

        // Current 3 and max 10 show 3/10.
        energyLabel_.setString(currentEnergy + "/" + maxEnergy);

        energyLabel_.setVisible(true);
        energyIcon_.setVisible(true);
        plusIcon_.setVisible(true);
        energyLabelBgItem.setVisible(true);
        energyLabelBgItem.setIsEnabled(true);
        this.setVisible(true);

    }

    public void disableEnergyCount() {

        this.setVisible(false);
        // The null check lets this run even when initialisation skipped building the nodes.
        if (energyLabelBgItem != null)
            energyLabelBgItem.setIsEnabled(false);
    }

    public void setOpacity(int opac) {
        energyLabelBgItem.setOpacity(opac);
        energyLabel_.setOpacity(opac);
        energyIcon_.setOpacity(opac);
        plusIcon_.setOpacity(opac);
    }


}
