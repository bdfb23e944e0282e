// Stand-in for MPAndroidChart 3.0.x (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What the charts read from a data set. */
public interface IDataSet<T extends Entry> {

    List<T> getValues();

    String getLabel();

    /** The colour of the value at index; the colours repeat when there are fewer of them. */
    int getColor(int index);
}
