/*
 * Lets article code build a pressed/normal drawable through the wifiunion DrawableStates helper.
 */
package com.prilenia.article.tool;

import android.graphics.drawable.Drawable;

import com.renbedex.wifiunion.util.DrawableStates;

public class SelectorHelp {

	// 按下时显示pressed，其余显示normal
	public static Drawable newSelector(Drawable normal, Drawable pressed) {
		return DrawableStates.createStateDrawable(normal, pressed);
	}
}
