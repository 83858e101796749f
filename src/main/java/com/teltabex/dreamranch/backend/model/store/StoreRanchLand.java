package com.teltabex.dreamranch.backend.model.store;

import com.teltabex.dreamranch.backend.model.ranch.TRLandDefaultItems;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.seltalix.gapi.storemodel.IStoreItemModel;

import java.util.ArrayList;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Store item for a piece of ranch land. All attributes are optional and are parsed from the store
 * model.
 */
public class StoreRanchLand extends VirtualItem {


    /**
     * Boxed Long and Boolean let "not set" be told apart from a set value. Their getters map null
     * to 0 and false.
     */
    private Long creationTime;
    private ccColor3B rgbColor;
    private CGPoint position;
    private int speedUp;
    private Boolean comingSoon;
    private int minspeedupcost;
    private int expandid;
    private ArrayList<TRLandDefaultItems> defaultItems;

    public StoreRanchLand(IStoreItemModel storeModel) {
        super(storeModel);
        if (storeModel.getAttribute("_creation_time") != null && !"".equals(storeModel.getAttribute("_creation_time"))) {
            this.setcreationTime(Long.parseLong(storeModel.getAttribute("_creation_time")));

        }

        if (storeModel.getAttribute("_rgb") != null && !"".equals(storeModel.getAttribute("_rgb"))) {
            // "_rgb" must hold at least three comma-separated integers, e.g. "120,200,80". Fewer
            // parts throw ArrayIndexOutOfBoundsException, and extra parts are ignored.
            String[] colors = storeModel.getAttribute("_rgb").split(",");
            this.setRGBColor(ccColor3B.ccc3(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2])));
        }

        // A position is set only when both x and y are present. Either one alone leaves the
        // position null.
        if (storeModel.getAttribute("_position_x") != null && !"".equals(storeModel.getAttribute("_position_x"))) {
            if (storeModel.getAttribute("_position_y") != null && !"".equals(storeModel.getAttribute("_position_y"))) {
                this.setPosition(CGPoint.ccp(Float.parseFloat(storeModel.getAttribute("_position_x")), Float.parseFloat(storeModel.getAttribute("_position_y"))));
            }
        }

        if (storeModel.getAttribute("_speedup") != null && !"".equals(storeModel.getAttribute("_speedup"))) {
            this.setSpeedUp(Integer.parseInt(storeModel.getAttribute("_speedup")));
        }
        if (storeModel.getAttribute("_coming_soon") != null && !"".equals(storeModel.getAttribute("_coming_soon"))) {
            // Any non-empty value other than "0" counts as coming soon, e.g. "1" or "yes".
            this.setComingSoon(!"0".equals(storeModel.getAttribute("_coming_soon")));
        }
		
        if ((storeModel.getAttribute("_minspeedupcost") != null && !"".equals(storeModel.getAttribute("_minspeedupcost")))) {
            this.setMinSpeedUpCost(Integer.parseInt(storeModel.getAttribute("_minspeedupcost")));
        }

        if ((storeModel.getAttribute("_expandid") != null && !"".equals(storeModel.getAttribute("_expandid")))) {
            this.setExpandId(Integer.parseInt(storeModel.getAttribute("_expandid")));
        }

    }

    /**
     * @return the creationTime, or 0 if none was set
     */
    public long getCreationTime() {
        // Null is mapped to 0 so callers never unbox a null.
        return creationTime != null ? creationTime : 0;
    }

    /**
     * @param createdtime the creationTime to set
     */
    public void setcreationTime(long createdtime) {
        this.creationTime = createdtime;
    }

    /**
     * @return the rgbColor
     */
    public ccColor3B getRGBColor() {
        return rgbColor;
    }

    /**
     * @param color the rgbColor to set
     */
    public void setRGBColor(ccColor3B color) {
        this.rgbColor = color;
    }

    /**
     * @return the position
     */
    public CGPoint getPosition() {
        return position;
    }

    /**
     * @param point the position to set
     */
    public void setPosition(CGPoint point) {
        this.position = point;
    }

    /**
     * @return the default items of this land
     */
    public ArrayList<TRLandDefaultItems> getdefaultItems() {
        return defaultItems;
    }

    /**
     * @return the speedUp
     */
    public int getSpeedUp() {
        return speedUp;
    }

    /**
     * @param speedup the speedUp to set
     */
    public void setSpeedUp(int speedup) {
        this.speedUp = speedup;
    }

    /**
     * @return the comingSoon, false if none was set
     */
    public boolean isComingSoon() {
        // Null is treated as false to avoid unboxing a null.
        return comingSoon != null && comingSoon;
    }

    /**
     * @param commingsoon the comingSoon to set
     */
    public void setComingSoon(boolean commingsoon) {
        this.comingSoon = commingsoon;
    }

    /**
     * @return the minimum speed-up cost
     */
    public int getMinSpeedUpCost() {
        return minspeedupcost;
    }

    /**
     * @param speedcost the minimum speed-up cost to set
     */
    public void setMinSpeedUpCost(int speedcost) {
        this.minspeedupcost = speedcost;
    }

    /**
     * @return the expand id to which this land is belongs to.
     */
    public int getExpandId() {
        return expandid;
    }

    public void setExpandId(int expandid) {
        this.expandid = expandid;
    }
}
