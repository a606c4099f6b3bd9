package com.galvedor.ws.actionactor;

import com.galvedor.actionactor.AbstractSettings;
import com.galvedor.prop.Atom;
import com.galvedor.prop.vs.VSAction;
import com.galvedor.ws.prop.PropRefs;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.prop.WebServiceReference;

/** The action actor of a VirtualSpace action that runs a web service transaction. */
public class WebServiceActionActor {

	/**
	 * @param action the VS action the actor belongs to (its settings find it as their parent)
	 * @param context unused, may be null
	 */
	public WebServiceActionActor(VSAction action, Object context) {
	}

	public Settings createSettings() {
		return new Settings(Atom.SETTINGS);
	}

	/** The actor's settings, a child of the VS action: REFERENCE names the web service definition file */
	public static class Settings extends AbstractSettings {

		public Settings() {
		}

		public Settings(Atom atom) {
			super(atom);
		}

		public WebServiceReference getWebServiceReference() {
			return PropRefs.get(this, Atom.REFERENCE, WebServiceReference.class);
		}

		/** The web service definition referenced, or null */
		public WebServiceProp getWebServiceProp() {
			WebServiceReference ref = getWebServiceReference();
			return ref == null ? null : ref.getTargetReference();
		}

		/** The VS action the settings belong to */
		public VSAction getVSAction() {
			return getParent(VSAction.class);
		}

		@Override
		public Settings clone() {
			try {
				return (Settings) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
