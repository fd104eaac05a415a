/*
 * Abstract ScrollView base whose only constructor passes a null Context.
 */
package com.veltazo.billing;

import android.widget.ScrollView;

public abstract class CancelReasonsView extends ScrollView 
{
    protected CancelReasonsView() 
    {
        super(null);
    }
}
