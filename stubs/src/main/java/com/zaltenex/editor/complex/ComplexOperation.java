// Stand-in for the IDE host: an undoable group of prop changes, applied as they are recorded.
package com.zaltenex.editor.complex;

import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.zaltenex.editor.PropEditorPart;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ComplexOperation extends AbstractOperation {

	private final PropEditorPart editor;
	/** Pairs of do/undo steps */
	private final ArrayList<Runnable[]> steps = new ArrayList<>();
	private final Set<GProp<?>> changedRoots = new LinkedHashSet<>();
	private boolean executed;

	public ComplexOperation(String label, Object context, PropEditorPart editor) {
		super(label);
		this.editor = editor;
	}

	public PropEditorPart getEditor() {
		return editor;
	}

	private void record(PropCnr cnr, Runnable apply, Runnable revert) {
		changedRoots.add(cnr.getRoot());
		steps.add(new Runnable[] { apply, revert });
		apply.run();
	}

	/** Adds a child (replacing one of the same atom) */
	public void addProp(PropCnr parent, GProp<?> child) {
		GProp<?> old = parent.getProp(child.getAtom());
		int index = old == null ? -1 : parent.indexOf(old);
		record(parent, () -> parent.addProp2(child), () -> {
			parent.removeProp2(child);
			if (old != null) {
				parent.addProp2(index, old);
			}
		});
	}

	public void removeProp(GProp<?> child) {
		PropCnr parent = child.getParent();
		int index = parent.indexOf(child);
		record(parent, () -> parent.removeProp2(child), () -> parent.addProp2(index, child));
	}

	/** Sets a leaf value like {@link PropCnr#setPropValue}, null removes it */
	public void setProp(PropCnr cnr, Atom atom, Object value) {
		GProp<?> old = cnr.getProp(atom);
		GProp<?> copy;
		try {
			copy = old == null ? null : old.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
		int index = cnr.indexOf(old);
		record(cnr, () -> cnr.setPropValue(atom, value), () -> {
			cnr.removeProp2(atom);
			if (copy != null) {
				cnr.addProp2(index, copy);
			}
		});
	}

	public void moveProp(GProp<?> child, int newIndex) {
		PropCnr parent = child.getParent();
		int index = parent.indexOf(child);
		record(parent, () -> parent.addProp2(newIndex, child), () -> parent.addProp2(index, child));
	}

	public boolean hasPerformedAnOperation() {
		return !steps.isEmpty();
	}

	/** Root props (files) this operation changed */
	public Set<GProp<?>> getChangedRoots() {
		return changedRoots;
	}

	@Override
	public IStatus execute(IProgressMonitor monitor, IAdaptable info) {
		// The changes were applied while they were recorded
		if (executed) {
			return redo(monitor, info);
		}
		executed = true;
		return Status.OK_STATUS;
	}

	@Override
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) {
		steps.forEach(s -> s[0].run());
		return Status.OK_STATUS;
	}

	@Override
	public IStatus undo(IProgressMonitor monitor, IAdaptable info) {
		for (int i = steps.size() - 1; i >= 0; i--) {
			steps.get(i)[1].run();
		}
		return Status.OK_STATUS;
	}
}
