/*
 * Builds a drawable that shows the pressed image while pressed and the normal one otherwise.
 */
package com.renbedex.wifiunion.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds a pressed/normal background in code.
 */
public class DrawableStates {

	public static StateListDrawable createStateDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The empty state set matches every state and the list takes the first match, so this
		// entry must come after the pressed one.
		states.addState(new int[] {}, normal);
		return states;
	}
}
