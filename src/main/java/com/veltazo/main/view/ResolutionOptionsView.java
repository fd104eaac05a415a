/*
 * Abstract scroll view with a protected no-argument constructor and no members of its own.
 */
package com.veltazo.main.view;

import android.widget.ScrollView;

public abstract class ResolutionOptionsView extends ScrollView {

	protected ResolutionOptionsView() {
		super(null);
	}
}
