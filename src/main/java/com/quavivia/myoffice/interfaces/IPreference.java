/*
 * A contract for saving, reading, checking and clearing one stored preference object.
 */
package com.quavivia.myoffice.interfaces;

public interface IPreference {
    public void savePreference(Object obj);
    public Object getPreference();
    public boolean isPreferenceExist();
    public void clearPreference();
}
