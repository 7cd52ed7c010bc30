package com.quavivia.myoffice.model;

public class YearSpinnerModel
{
    public int year;
    String label;

    public YearSpinnerModel(int year, String label) {
        this.year = year;
        this.label = label;
    }

    /**
     * ArrayAdapter shows each item's toString, so the spinner displays the label.
     */
    @Override
    public String toString()
    {
        return label;
    }
}
