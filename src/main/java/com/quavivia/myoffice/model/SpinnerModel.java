/*
 * A spinner entry pairing an id with the name shown to the user.
 */
package com.quavivia.myoffice.model;

public class SpinnerModel
{
      public String id,name,lat,longitude;

      public SpinnerModel(String id, String name, String lat, String longitude) {
        this.id = id;
        this.name = name;
        this.lat = lat;
        this.longitude = longitude;
    }

    /**
     * Leaves lat and longitude null.
     */
    public SpinnerModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
    /**
     * ArrayAdapter displays toString, so the spinner shows the name.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
