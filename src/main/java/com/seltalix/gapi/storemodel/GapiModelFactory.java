package com.seltalix.gapi.storemodel;

import android.database.Cursor;

import com.seltalix.gapi.core.GapiStringCache;
import com.seltalix.gapi.core.GapiStringMap;

/**
 * Builds models from database cursors by fixed column position. The query's column order must
 * match the indices used below.
 */
public class GapiModelFactory
{

    /**
     * Add all the custom attributes from cursor table to a store item model
     * @param model
     * @param cursor
     */
    private void addCustomAttributes(IStoreItemModel model, Cursor cursor)
    {
        // Every column whose name starts with "_" becomes an attribute keyed by the full column
        // name, underscore included.
        String[] columnNames = cursor.getColumnNames();

        String attrName = null;

        for (int i = 0; i < columnNames.length; i++)
        {
            attrName = columnNames[i];

            //For custom attributes, the column names all start with _
            if (attrName.startsWith("_"))
            {
                int attributeIndex = cursor.getColumnIndex(attrName);

                model.addAttribute(fetchCachedString(attrName), fetchCachedString(cursor, attributeIndex));
            }
        }
    }

    /**
     * Add all the custom attributes from cursor table to a store category
     * model.
     * 
     * @param model
     * @param cursor
     */
    private void addCustomAttributes(StoreCategoryModel model, Cursor cursor)
    {
        // Same rule as for items: "_"-prefixed columns become category attributes.
        String[] columnNames = cursor.getColumnNames();

        String attrName = null;

        for (int i = 0; i < columnNames.length; i++)
        {
            attrName = columnNames[i];

            //For custom attributes, the column names all start with _
            if (attrName.startsWith("_"))
            {
                int attributeIndex = cursor.getColumnIndex(attrName);

                model.addAttribute(fetchCachedString(attrName), fetchCachedString(cursor, attributeIndex));
            }
        }
    }

    /**
     * Return a {@link StoreCategoryModel} instance built from the passed cursor
     * 
     * @param cursor
     *            The cursor pointing to the requested record in the
     *            IN_CATEGORY table.
     * @return A {@link StoreCategoryModel} instance containing the data in the
     *         passed {@link Cursor}
     */
    public StoreCategoryModel createStoreCategoryModel(Cursor cursor)
    {
        StoreCategoryModel scm = new StoreCategoryModel();
        fillStoreCategoryModel(scm, cursor);
        return scm;
    }

    /**
     * Return an {@link IStoreItemModel} instance built from the passed cursor
     * 
     * @param storeItemCursor
     *            The cursor pointing to the requested record in the IN_ITEMS
     *            table.
     * @param useProxyModel
     *            Whether the {@link IStoreItemModel} instance should be built
     *            around a {@link StoreItemProxy} instance that features lazy
     *            loading of some features of the
     * @return a {@link IStoreItemModel} instance or null.
     * @see {@link IStoreItem} object.
     */
    public IStoreItemModel createStoreItemModel(Cursor storeItemCursor, boolean useProxyModel)
    {
        IStoreItemModel itemModel = null;

        // The proxy path fills only id and visible id. The full path reads the whole row.
        if (useProxyModel)
        {
            itemModel = instantiateStoreItemModelProxy();
            fillStoreItemModelProxy(itemModel, storeItemCursor);
        }
        else
        {
            itemModel = instantiateStoreItemModel();
            fillStoreItemModel(itemModel, storeItemCursor);
        }

        return itemModel;
    }

    /**
     * Return a {@link StoreModel} instance built from the passed cursor
     * 
     * @param cursor
     *            The cursor pointing to the requested record in the IN_STORES
     *            table.
     * @return A {@link StoreModel} instance containing the data in the passed
     *         {@link Cursor}
     */
    public StoreModel createStoreModel(Cursor cursor)
    {
        StoreModel sm = new StoreModel();
        fillStoreModel(sm, cursor);
        return sm;
    }

    protected String fetchCachedString(Cursor cursor, int index)
    {
        // index must be a valid column of the cursor's current row. Every text value passes
        // through GapiStringCache.
        return fetchCachedString(cursor.getString(index));
    }

    protected String fetchCachedString(String source)
    {
        return GapiStringCache.getCachedString(source);
    }

    protected void fillStoreCategoryModel(StoreCategoryModel model, Cursor categoryCursor)
    {
        // A null cursor or model leaves the call without effect.
        if (categoryCursor != null && model != null)
        {
            model.setId(fetchCachedString(categoryCursor, 0));

            model.setVisible_id(fetchCachedString(categoryCursor, 1));

            model.setName(fetchCachedString(categoryCursor, 2));

            model.setDescription(fetchCachedString(categoryCursor, 3));

            // Flags are stored as integers and only 1 means true, so 2 gives false.
            model.setActive((categoryCursor.getInt(4) == 1));

            model.setIsNew((categoryCursor.getInt(5) == 1));

            model.setLocal((categoryCursor.getInt(6) == 1));

            // Calls are not in column order: version_min is column 8, position column 7,
            // version_max column 9.
            model.setVersion_min(categoryCursor.getFloat(8));

            model.setPosition(categoryCursor.getInt(7));

            model.setVersion_max(categoryCursor.getFloat(9));

            model.setVisibleTo(fetchCachedString(categoryCursor, 10));

            StoreResourceModel thumb = new StoreResourceModel();

            // Column 17 holds "id,fileType". For "12,png" the thumb gets id "12" and fileType
            // "png". The thumb is stored only when the split gives exactly two parts.
            if (fetchCachedString(categoryCursor, 17) != null && !("".equalsIgnoreCase(fetchCachedString(categoryCursor, 17))))
            {
                String[] thumbValues = parseMultiValueAttribute(fetchCachedString(categoryCursor, 17), ",");

                if (thumbValues.length == 2)
                {
                    thumb.id = thumbValues[0];
                    thumb.fileType = fetchCachedString(thumbValues[1]);
                    thumb.type = 1;
                    thumb.name = "thumb";
                    model.getResources().put("thumb", thumb);
                }
            }

            if ((fetchCachedString(categoryCursor, 18) != null && !("".equalsIgnoreCase(fetchCachedString(categoryCursor, 18)))))
            {
                String[] zipValues = parseMultiValueAttribute(fetchCachedString(categoryCursor, 18), ",");

                if (zipValues.length == 2)
                {
                    // A fresh instance keeps the stored "thumb" entry from being overwritten with
                    // zip data.
                    if (thumb.getName().equals("thumb"))
                        thumb = new StoreResourceModel();

                    thumb.id = zipValues[0];
                    thumb.fileType = fetchCachedString(zipValues[1]);
                    thumb.type = 2;
                    thumb.name = "default_zip";
                    // Categories keep the zip under "zip", while items and stores use
                    // "default_zip". Lookups must use the matching key.
                    model.getResources().put("zip", thumb);
                }
            }

            // Custom attributes are added after all fixed columns.
            addCustomAttributes(model, categoryCursor);

        }

    }

    /**
     * This method fills up a {@link IStoreItemModel} instance with the
     * information carried by the passed cursor
     * 
     * @param model
     *            A not null {@link IStoreItemModel} reference
     * @param c
     *            The cursor pointing to the requested record in the IN_ITEMS
     *            table.
     */
    protected void fillStoreItemModel(IStoreItemModel model, Cursor c)
    {

        if (c != null && model != null)
        {
            model.setId(fetchCachedString(c, 0));

            // Column 1 is narrowed to short, so values outside -32768..32767 wrap. For example,
            // 40000 becomes -25536.
            model.setCategorVisibleId((short) c.getInt(1));

            model.setVisible_id(fetchCachedString(c, 2));

            model.setName(fetchCachedString(c, 3));

            model.setDescription(fetchCachedString(c, 4));

            model.setActive(c.getInt(5) == 1);

            model.setIsNew(c.getInt(6) == 1);

            model.setLocal(c.getInt(7) == 1);

            model.setVisibleTo(fetchCachedString(c, 11));

            // Bucket, prices and limit fields are read directly, without the string cache.
            model.setActive_bucket(c.getString(12));

            model.setBuyPrice(new GapiStringMap(c.getString(13)));

            model.setSellPrice(new GapiStringMap(c.getString(14)));

            model.setPosition(c.getInt(8));

            model.setVersion_min(c.getFloat(9));

            model.setLimitType(c.getString(15));

            model.setLimitStartTime(c.getString(16));

            // The integer column becomes text, so 24 is stored as "24".
            model.setLimitNoOfHours(Integer.toString(c.getInt(17)));

            StoreResourceModel thumb = new StoreResourceModel();

            // Column 19 holds the "id,fileType" thumb pair. Column 20, below, holds the zip pair
            // under "default_zip".
            if (fetchCachedString(c, 19) != null)
            {
                String[] thumbValues = fetchCachedString(c, 19).split(",");

                if (thumbValues.length == 2 && fetchCachedString(c, 19) != null && !("".equalsIgnoreCase(fetchCachedString(c, 19))))
                {
                    thumb.id = thumbValues[0];
                    thumb.fileType = fetchCachedString(thumbValues[1]);
                    thumb.type = 1;
                    thumb.name = "thumb";
                    model.getResources().put("thumb", thumb);
                }
            }
            if ((fetchCachedString(c, 20) != null && !("".equalsIgnoreCase(fetchCachedString(c, 20)))))
            {
                String[] zipValues = parseMultiValueAttribute(fetchCachedString(c, 20), ",");

                if (zipValues.length == 2)
                {
                    if (thumb.getName().equals("thumb"))
                        thumb = new StoreResourceModel();

                    thumb.id = zipValues[0];
                    thumb.fileType = fetchCachedString(zipValues[1]);
                    thumb.type = 2;
                    thumb.name = "default_zip";
                    model.getResources().put("default_zip", thumb);
                }
            }

            addCustomAttributes(model, c);
        }
    }

    /**
     * No null checks here. Only columns 0 and 2 are read.
     */
    protected void fillStoreItemModelProxy(IStoreItemModel model, Cursor c)
    {
        model.setId(fetchCachedString(c, 0));
        model.setVisible_id(fetchCachedString(c, 2));

    }

    protected void fillStoreModel(StoreModel model, Cursor storeCursor)
    {
        if (storeCursor != null && model != null)
        {

            // Only the first row is used. An empty cursor leaves the model unchanged.
            if (storeCursor.moveToFirst())
            {
                model.setId(fetchCachedString(storeCursor, 0));

                model.setVisible_id(fetchCachedString(storeCursor, 2));

                model.setName(fetchCachedString(storeCursor, 3));

                // Store rows use their own layout: active 8, position 9, thumb 12, zip 13, devices
                // 16.
                model.setActive(storeCursor.getInt(8) == 1);

                model.setDevices(fetchCachedString(storeCursor, 16));

                model.setPosition(storeCursor.getInt(9));

                StoreResourceModel store = new StoreResourceModel();
                String thumbString = fetchCachedString(storeCursor, 12);

                if (thumbString != null)
                {
                    String[] thumbValues = thumbString.split(",");

                    if (thumbValues.length == 2 && thumbString != null && !("".equalsIgnoreCase(thumbString)))
                    {
                        store.id = thumbValues[0];
                        store.fileType = fetchCachedString(thumbValues[1]);
                        store.type = 1;
                        store.name = "thumb";
                        model.getResources().put("thumb", store);
                    }
                }

                thumbString = fetchCachedString(storeCursor, 13);
                
                if (thumbString != null)
                {
                    // A new instance keeps the stored "thumb" entry intact when the zip is filled.
                    if (store.getName().equals("thumb"))
                        store = new StoreResourceModel();
                    
                    String[] zipValues = thumbString.split(",");
                    

                    if (zipValues.length == 2 && thumbString != null && !("".equalsIgnoreCase(thumbString)))
                    {
                        store.id = zipValues[0];
                        store.fileType = fetchCachedString(zipValues[1]);
                        store.type = 2;
                        store.name = "default_zip";
                        model.getResources().put("default_zip", store);
                    }
                }

            }
        }
    }

    /**
     * Instantiate a new instance of the model object. Subclasses must override
     * this method to have their own {@link IStoreItemModel}
     * 
     * @return An instance of a new model
     */
    protected IStoreItemModel instantiateStoreItemModel()
    {
        // Subclasses override this to supply their own item model type.
        return new StoreItemModel();
    }

    /**
     * Instantiate a new instance of the item proxy model. Subclasses must
     * override this class whenever there is the need to use a differetn type of
     * {@link IStoreItemModel}, usually when they also use a different proxy.
     * 
     * @return An instance of a new proxy
     */
    protected IStoreItemModel instantiateStoreItemModelProxy()
    {
        return new StoreItemProxy();
    }

    /**
     * @param totalValue
     *            is the string to be parsed
     * @param token
     *            is the separating token
     * @return string values parsed
     */
    private String[] parseMultiValueAttribute(String totalValue, String token)
    {
        // Returns an empty array for null or empty input, or when token is absent. Otherwise it splits on
        // token as a regex, so "a,b" gives ["a", "b"].
        String[] results = new String[0];

        if (totalValue != null && totalValue.length() > 0)
            if (totalValue.contains(token))
                results = totalValue.split(token);

        return results;
    }
}
