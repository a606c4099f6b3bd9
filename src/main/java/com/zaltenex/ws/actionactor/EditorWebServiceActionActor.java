/*
 * Adds editor-side behaviour to the Web Service transaction action actor: a provider that creates
 * an actor for each VS action, settings that carry their own designer and property setup,
 * navigation to the referenced Web Service definition, a selection filter and verification. The
 * settings resolve their Web Service prop through the inherited reference. canGoto, getDetails and
 * gotoActionActorDefinition treat a missing prop as nothing to show or open. Both the filter and
 * verify consult the designer's VirtualSpace participants, so the choices the filter offers match
 * the participant check in verify.
 */
package com.zaltenex.ws.actionactor;

import com.zaltenex.Activator;
import com.zaltenex.actionactor.IEditorActionActor;
import com.zaltenex.actionactor.IEditorActionActorProvider;
import com.zaltenex.actionactor.IEditorActionActorSettings;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.prop.PropertyEditorSetup;
import com.zaltenex.prop.editor.ISelectReferencePropFilter;
import com.zaltenex.vs.prop.EditorVSAction;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.prop.EditorWebServiceProp;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.vs.VirtualSpace;
import com.galvedor.ws.actionactor.WebServiceActionActor;
import com.galvedor.ws.prop.WebServiceProp;
import com.galvedor.ws.prop.WebServiceReference;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

/**
 * Web Service Transaction Action Actor
 */
public class EditorWebServiceActionActor extends WebServiceActionActor
		implements IEditorActionActor<WebServiceActionActor.Settings, EditorWebServiceActionActor.Settings> {

	/** Action Actor Provider */
	public static final IEditorActionActorProvider ACTION_ACTOR_PROVIDER = new IEditorActionActorProvider() {

		@Override
		public IEditorActionActor<?, ?> createEditorActionActor(EditorVSAction vsAction) {

			// PluginActivator.registerPlugin registers this provider, and each call returns a new
			// actor bound to the given VS action.
			return new EditorWebServiceActionActor(vsAction);
		}
	};

	/**
	 * Constructor
	 * @param vsAction VSAction
	 */
	public EditorWebServiceActionActor(EditorVSAction vsAction) {

		super(vsAction, null);
	}

	@Override
	public Settings createSettings() {

		// New settings are created under the Atom.SETTINGS container name.
		return new EditorWebServiceActionActor.Settings(Atom.SETTINGS);
	}

	@Override
	public Image getImage() {

		return PluginApplicationUI.getInstance().imageWebServiceActor;
	}

	/**
	 * Settings Prop collection
	 */
	public static class Setup implements IPropCnrEditorProperties {

		/** Web Service Transaction Action Actor properties container children */
		private static final Object[] properties = new Object[] {
			"$descr=actor_descr", // Custom designer properties
			Atom.REFERENCE, // Web Service Transaction reference
		};

		/** Web Service Transaction Action Actor edit properties */
		private static final PropCnrEditorProperties editProperties =
				new PropCnrEditorProperties(PluginActivator.setup, properties);

		/** Constructor */
		public Setup() {

			// Dummy
		}

		/**
		 * Every container gets the same static editProperties object, listing the description and
		 * the reference property.
		 */
		@Override
		public PropCnrEditorProperties getEditProperties(PropCnr propCnr) {

			return editProperties;
		}
	}

	/**
	 * Web Service Transaction Action Actor settings
	 */
	public static class Settings extends WebServiceActionActor.Settings
			implements IEditorActionActorSettings, ISelectReferencePropFilter {

		/** Specific designer prop settings */
		private WebServiceActionActorDesignerProp designer =
				new WebServiceActionActorDesignerProp(this, Activator.setupVS);

		/**
		 * Default constructor
		 */
		public Settings() {

			// Empty
		}

		/**
		 * Constructor
		 * @param gpField Prop container name
		 */
		public Settings(Atom gpField) {

			super(gpField);
		}

		@Override
		public PropertyEditorSetup getPropertyEditorSetup() {

			return PluginActivator.setup;
		}

		@Override
		public WebServiceActionActorDesignerProp getDesigner() {

			return designer;
		}

		@Override
		public EditorWebServiceProp getWebServiceProp() {

			// The cast holds only when the resolved prop is an EditorWebServiceProp. Any other
			// WebServiceProp subtype raises ClassCastException.
			return (EditorWebServiceProp) super.getWebServiceProp();
		}

		@Override
		public Settings clone() {

			// Clone normally
			final Settings clone = (Settings) super.clone();

			// Set the designer
			clone.designer = new WebServiceActionActorDesignerProp(clone, Activator.setupVS);

			// A designer built for the original settings would report on the original, so the
			// clone is given one bound to itself.
			return clone;
		}

		@Override
		public boolean canGoto() {

			// Goto is offered only when the reference resolves to a Web Service prop.
			if (getWebServiceProp() != null) {

				return true;
			}

			return false;
		}

		@Override
		public String getGotoText() {

			return "Show Web Service transaction editor";
		}

		@Override
		public void gotoActionActorDefinition(Shell shell) {

			// Retrieve Web Service definition
			EditorWebServiceProp definition = getWebServiceProp();

			// Found?
			if (definition != null) {

				// Use the helper
				PropHelper.doOpen(true, definition, null);
			}
		}

		@Override
		public Image getActorImage() {

			return PluginApplicationUI.getInstance().imageWebServiceActor;
		}

		@Override
		public String getDetails() {

			final EditorWebServiceProp prop = getWebServiceProp();

			// The details are the description of the prop's input, or null when no prop resolves.
			return prop != null ? prop.getInput().getDescription() : null;
		}

		@Override
		public ViewerFilter getFilter(Class<?> elementClass) {

			// The VirtualSpace is read once, when the filter is created, not on each select call.
			return new ViewerFilter() {

				// Get virtual space
				private final EditorVirtualSpace vs = designer.getVirtualSpace();

				@Override
				public boolean select(Viewer viewer, Object parentElement, Object element) {

					// Check instance
					if (element instanceof DesignerProp designerProp) {

						// Check content
						Object dataContent = Activator.fileToData(designerProp).getPropCnr();

						// Web Service Transaction PropCnr?
						if (dataContent instanceof EditorWebServiceProp wsProp) {

							// All Web Service Definitions in the VirtualSpace; all pass without one, as in verify
							return vs == null || vs.getParticipantsHolder().contains(wsProp.getInput());
						}
					}

					// Elements that are not designer props, or whose data is not a Web Service
					// prop, always pass.
					return true;
				}
			};
		}

		@Override
		public boolean verify(PropVerification verification) {

			// Verify super
			if (!super.verify(verification)) {

				return false;
			}

			// At most one reference error comes from this first block. The checks run in order:
			// missing reference, then an empty or null name (for example "" gives "undefined…"),
			// then a VirtualSpace mismatch, which is tested only when the target resolves.
			String errorMessage = null;

			// Reference check
			WebServiceReference reference = getWebServiceReference();

			if (reference == null) {

				errorMessage = "missing Web Service Transaction Action Reference";

			} else {

				String refName = reference.getReference();

				if (refName == null || refName.isEmpty()) {

					errorMessage = "undefined Web Service Transaction Action Reference";

				} else {

					// Retrieve target
					WebServiceProp wsProp = reference.getTargetReference();

					if (wsProp != null) {

						// Retrieve source VirtualSpace
						VirtualSpace sourceVSform = wsProp.getInput().getVirtualSpace();

						// Retrieve current VirtualSpace
						VirtualSpace currentVSform = getVSAction().getVirtualSpace();

						// Check
						if (sourceVSform != null && sourceVSform != currentVSform) {

							// A mismatch is reported only when the Web Service input has its own
							// VirtualSpace. An input without one can be used from any action.
							errorMessage = "Web Service Transaction source VirtualSpace is "
									+ sourceVSform.getReferencePropName()
									+ " and cannot be used for a VS Action in VirtualSpace "
									+ currentVSform.getReferencePropName();
						}
					}
				}
			}

			// Add error
			if (errorMessage != null) {

				// The error is attached to the reference when one exists and otherwise to these
				// settings, and it offers the DeleteProperty quick fix.
				verification.add(new PropVerificationError(
						"noref",
						PropVerificationError.Severity.ERROR,
						"Web Service Action reference",
						reference != null ? reference : this,
						"Web Service Action reference error: " +
						errorMessage + ", please delete it using the Quick Fix",
						new String[] {"DeleteProperty"}));
			}

			// Target Web Service
			WebServiceProp wsProp = null;

			// Get the VirtualSpace of the parent Designer
			EditorVirtualSpace virtualSpace = designer.getVirtualSpace();

			// Do we have a VirtualSpace designer?
			if (virtualSpace != null) {

				// Check Reference
				if (reference != null) {

					// Access the target
					wsProp = reference.getTargetReference();
				}

				// Check target
				if (wsProp != null) {

					// Check participations
					if (!virtualSpace.getParticipantsHolder().contains(wsProp.getInput())) {

						// This participant check is independent of the block above, so one verify
						// call can add two errors.
						verification.add(new PropVerificationError(
								"ref",
								PropVerificationError.Severity.ERROR,
								"Web Service Action reference",
								reference,
								"The Web Service Transaction references is not a VirtualSpace participant in its input variables",
								new String[] {"DeleteProperty"}));
					}
				}
			}

			// Errors are reported only through verification. The method returns false only when
			// super.verify fails.
			return true;
		}
	}
}
