package com.seltalix.gapi.core;

/** A small wrapper around StringBuilder that appends
 * the string form of any objects, writing "null" for null entries.
 *
 */
public class GVString {

    private StringBuilder string = null;

    public GVString() {
        string = new StringBuilder();
    }

    /** More elaborate constructor
     * @param objects - Array of objects
     */
    public GVString(Object... objects){
        this();
        append(objects);
    }

    /** Append objects to string
     * @param objects - Array of objects
     * @return this GVString
     */
    public GVString append(Object... objects){
        // append(null) passes a null array and adds nothing, while append("a", null) adds "anull".
        // Only null elements are written as "null".
        if (objects==null || objects.length < 1) {
            return this;
        }
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                string.append(objects[i].toString());
            }
            else {
                string.append("null");
            }
        }
        return this;
    }

    @Override
    public String toString() {
        return string.toString();
    }
}
