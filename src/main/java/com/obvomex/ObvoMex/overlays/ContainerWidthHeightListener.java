package com.obvomex.ObvoMex.overlays;

import android.widget.FrameLayout;

/**
 * Notified when a container's width or height changes.
 */
public interface ContainerWidthHeightListener {

	/**
	 * Receives the container's layout params after its size changes.
	 */
	void onWidthHeightChanged(FrameLayout.LayoutParams params);
}
