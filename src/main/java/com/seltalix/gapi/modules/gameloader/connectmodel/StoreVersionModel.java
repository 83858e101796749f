/*
 * Holds one store version entry read from an XML element. Name, store id, game id and visible id
 * come from attributes, position and version come through XMLParser, and an active flag is parsed
 * from text.
 */
package com.seltalix.gapi.modules.gameloader.connectmodel;

import com.seltalix.gapi.modules.gameloader.XMLParser;

import org.w3c.dom.Element;

public class StoreVersionModel {

    private String storeName;
    private long position;
    private String store_id;
    private float storeVersion;
    /**
     * game_id is public and starts null. When the constructor gets a null element, the other
     * fields keep Java defaults: null, 0 or false.
     */
    public String game_id = null;
    private String visible_id;
    private boolean isActive;

    public StoreVersionModel(Element storeVersionElement) {
        if (storeVersionElement != null) {
            storeName = storeVersionElement.getAttribute("name");
            position = XMLParser.getLongValue(storeVersionElement, "position");
            store_id = storeVersionElement.getAttribute("store_id");
            // Stored as a float, so versions such as 1.10 and 1.1 are the same value.
            storeVersion = XMLParser.getFloatValue(storeVersionElement, "version");
            game_id = storeVersionElement.getAttribute("game_id");
            visible_id = storeVersionElement.getAttribute("visible_id");
            // is_active counts as true for "true", "1" or "yes" in any case. Anything else gives
            // false, including an absent attribute, since DOM getAttribute returns an empty string
            // for one.
            String active = storeVersionElement
                    .getAttribute("is_active");
            if (active.equalsIgnoreCase("true") || active.equalsIgnoreCase("1")
                    || active.equalsIgnoreCase("yes")) {
                isActive = true;
            } else {
                isActive = false;
            }
        }
    }

    public String getName() {
        return storeName;
    }

    public void setName(String name) {
        this.storeName = name;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public float getStoreVersion() {
        return storeVersion;
    }

    public void setStoreVersion(float storeVersion) {
        this.storeVersion = storeVersion;
    }

    public String getVisible_id() {
        return visible_id;
    }

    public void setVisible_id(String visible_id) {
        this.visible_id = visible_id;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

}
