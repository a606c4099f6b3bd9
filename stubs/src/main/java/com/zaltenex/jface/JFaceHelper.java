// Stand-in for the IDE host: keeps sash weights in a memento.
package com.zaltenex.jface;

import com.galvedor.swt.CustomSashForm;

import java.util.Arrays;

import org.eclipse.ui.IMemento;

public class JFaceHelper {

	public static void saveWeights(CustomSashForm sash, IMemento memento, String key) {
		if (sash != null && !sash.isDisposed() && memento != null) {
			String s = Arrays.toString(sash.getWeights());
			memento.putString(key, s.substring(1, s.length() - 1).replace(" ", ""));
		}
	}

	/** Sets the saved weights, or the defaults when none are saved */
	public static void setWeigths(CustomSashForm sash, IMemento memento, String key, int w1, int w2) {
		int[] w = { w1, w2 };
		String s = memento == null ? null : memento.getString(key);
		if (s != null) {
			try {
				int[] saved = Arrays.stream(s.split(",")).mapToInt(Integer::parseInt).toArray();
				if (saved.length == sash.getWeights().length) {
					w = saved;
				}
			} catch (NumberFormatException e) {
				// defaults
			}
		}
		sash.setWeights(w);
	}

}
