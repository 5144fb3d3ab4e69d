package com.ea.game;

import javax.microedition.midlet.MIDlet;

import unnamed.AppInfo;
import unnamed.PurchaseCanvas;
import unnamed.PurchaseListener;

public class T3MIDlet extends AppInfo implements PurchaseListener {
	protected void pauseApp() {
		PurchaseCanvas.doNothing();
		super.pauseApp();
	}

	protected void destroyApp(boolean unconditional) {
		PurchaseCanvas.resetState();
		super.destroyApp(unconditional);
	}

	protected void startApp() {
		PurchaseCanvas.start2(this, this);
		super.startApp();
	}

	public final void notifyDone() {
		destroyApp(true);
		((MIDlet) this).notifyDestroyed();
	}
}
