// Stand-in for the IDE host: the tree node (texts, images, children, tooltips, rules) of a prop container.
package com.zaltenex.prop;

import com.zaltenex.actionactor.IEditorActionActorSettings;
import com.zaltenex.editor.ContextMenuItem;
import com.zaltenex.editor.PropEditorPart;
import com.zaltenex.editor.PropHelper;
import com.zaltenex.editor.complex.ComplexOperation;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class DesignerProp {

	public static final int MOVE = 1;
	public static final int DELETE = 2;

	/** Context-menu items registered for prop classes */
	private static final List<Object[]> commandItems = new ArrayList<>();

	public static final ContextMenuItem.Command moveUpProperty = new MoveCommand(-1);
	public static final ContextMenuItem.Command moveDownProperty = new MoveCommand(1);

	protected PropCnr propertyContainer;

	public DesignerProp(PropCnr propertyContainer) {
		this.propertyContainer = propertyContainer;
	}

	/** The designer of a prop (an IPropDesigner or action-actor settings), or null */
	public static DesignerProp of(GProp<?> prop) {
		return prop instanceof IPropDesigner d ? d.getDesigner()
				: prop instanceof IEditorActionActorSettings s ? s.getDesigner() : null;
	}

	/** The designer of the prop or of its nearest ancestor that has one */
	public static DesignerProp nearest(GProp<?> prop) {
		for (GProp<?> p = prop; p != null; p = p.getParent()) {
			if (of(p) != null) {
				return of(p);
			}
		}
		return null;
	}

	public PropCnr getPropCnr() {
		return propertyContainer;
	}

	protected PropertyEditorSetup getPropertyEditorSetup() {
		return null;
	}

	/** The setup of the property sheet of this prop */
	public PropertyEditorSetup getEditorSetup() {
		return getPropertyEditorSetup();
	}

	public boolean hasCNChildren(int columnIndex) {
		for (GProp<?> p : propertyContainer.getProps()) {
			if (of(p) != null) {
				return true;
			}
		}
		return false;
	}

	/** The designers of the child props that have one */
	public Object[] getCNChildren(int columnIndex) {
		List<Object> list = new ArrayList<>();
		for (GProp<?> p : propertyContainer.getProps()) {
			if (of(p) != null) {
				list.add(of(p));
			}
		}
		return list.toArray();
	}

	public Image getCNImage(int columnIndex) {
		return null;
	}

	public String getCNText(int columnIndex) {
		return columnIndex == 0 ? propertyContainer.getName() : null;
	}

	/** Image of a column other than the first */
	public Image getCNImage(int columnIndex, int propertyContainerIndex) {
		return null;
	}

	/** Text of a column other than the first */
	public String getCNText(int columnIndex, int propertyContainerIndex) {
		return null;
	}

	public String getCNDescriptionType() {
		return propertyContainer.getClass().getSimpleName();
	}

	public boolean hasCNToolTip(ViewerCell cell) {
		return false;
	}

	public Composite createCNToolTip(Event event, ViewerCell cell, Composite parent) {
		return null;
	}

	/** Null when the action (MOVE, DELETE) is allowed, else why not */
	public String canPerform(int actionId) {
		return propertyContainer.getParent() == null ? "Cannot change the file's root" : null;
	}

	/** The root prop of the tree (the file) */
	public GProp<?> getRoot() {
		return propertyContainer.getRoot();
	}

	public EditorVirtualSpace getVirtualSpace() {
		return propertyContainer instanceof EditorVirtualSpace vs ? vs : propertyContainer.getParent(EditorVirtualSpace.class);
	}

	/** Verification errors of this prop and its leaves, over its whole file */
	public List<PropVerificationError> getPropErrors() {
		List<PropVerificationError> list = new ArrayList<>();
		for (PropVerificationError e : PropVerification.verify(getRoot()).getErrors()) {
			GProp<?> p = e.getProp();
			if (p == propertyContainer || p != null && p.getParent() == propertyContainer && of(p) == null) {
				list.add(e);
			}
		}
		return list;
	}

	/** Appends the verification errors as rows of a two-column tooltip grid */
	public void appendTooltipPropErrors(Composite composite) {
		List<PropVerificationError> errors = getPropErrors();
		if (errors.isEmpty()) {
			return;
		}
		Label line = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		line.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		for (PropVerificationError e : errors) {
			CLabel l = new CLabel(composite, SWT.NONE);
			l.setImage(images.getImage(e.getSeverity() == PropVerificationError.Severity.ERROR
					? ISharedImages.IMG_OBJS_ERROR_TSK : ISharedImages.IMG_OBJS_WARN_TSK));
			l.setText((e.getSeverity() == PropVerificationError.Severity.ERROR ? "Error: " : "Warning: ") + e.getTitle());
			l.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
			Label m = new Label(composite, SWT.WRAP);
			m.setText(e.getMessage() == null ? "" : e.getMessage());
			GridData gd = new GridData(SWT.FILL, SWT.TOP, true, false);
			gd.widthHint = Math.min(400, m.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			m.setLayoutData(gd);
		}
	}

	/** Registers a context-menu item for designers of props of the classes */
	public static void addCommandContributionItem(ContextMenuItem item, Class<?>[] classes) {
		commandItems.add(new Object[] { item, classes });
	}

	/** The registered items whose classes take every selected prop */
	public static List<ContextMenuItem> getCommandItems(DesignerProp[] selection) {
		List<ContextMenuItem> list = new ArrayList<>();
		for (Object[] e : commandItems) {
			boolean all = selection.length > 0;
			for (DesignerProp d : selection) {
				boolean one = false;
				for (Class<?> c : (Class<?>[]) e[1]) {
					one |= c.isInstance(d.propertyContainer);
				}
				all &= one;
			}
			if (all) {
				list.add((ContextMenuItem) e[0]);
			}
		}
		return list;
	}

	/** Moves one prop before the previous (or after the next) sibling that has a designer */
	private static class MoveCommand implements ContextMenuItem.Command {
		private final int dir;

		MoveCommand(int dir) {
			this.dir = dir;
		}

		private GProp<?> target(DesignerProp d) {
			PropCnr p = d.propertyContainer;
			PropCnr parent = p.getParent();
			if (parent == null || d.canPerform(MOVE) != null) {
				return null;
			}
			GProp<?>[] all = parent.getProps();
			for (int i = parent.indexOf(p) + dir; i >= 0 && i < all.length; i += dir) {
				if (of(all[i]) != null) {
					return all[i];
				}
			}
			return null;
		}

		@Override
		public boolean canRun(DesignerProp[] selection) {
			return selection.length == 1 && target(selection[0]) != null;
		}

		@Override
		public void run(PropEditorPart editor, DesignerProp[] selection) {
			if (!canRun(selection)) {
				return;
			}
			PropCnr p = selection[0].propertyContainer;
			ComplexOperation op = new ComplexOperation(dir < 0 ? "Move Up" : "Move Down", null, editor);
			op.moveProp(p, p.getParent().indexOf(target(selection[0])));
			PropHelper.executeOperation(editor.getShell(), op);
		}
	}
}
