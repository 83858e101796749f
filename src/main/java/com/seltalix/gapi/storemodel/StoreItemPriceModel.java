/*
 * Holds one price: a bucket and a currency name, both starting empty, and a float value that
 * defaults to 0; only the value has a setter.
 */
package com.seltalix.gapi.storemodel;

public class StoreItemPriceModel
{

    /** Maybe useless */
    private static final long serialVersionUID = 100L;

    private String bucket = "";

    private String currency = "";

    private float value = 0;

    public String getBucket()
    {
        return this.bucket;
    }

    public String getCurrency()
    {
        return this.currency;
    }

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

}
