package com.zaltenex.ws.prop;

import com.zaltenex.ws.editor.WebServiceEditor;
import com.galvedor.Value;
import com.galvedor.prop.GProp;

import org.eclipse.swt.widgets.Composite;

/**
 * Interface that indicates whether this is a value that is mapped to a field in a virtual
 * space or a column in a virtual table..
 */
public interface IWrappedElement extends IWSPropDesigner {

	/**
	 * Receives the current selection of properties as an array. The implementation decides whether
	 * they can be handled together by one composite.
	 */
	public boolean canCombineSelection(GProp<?>[] selectedProperties);

	/**
	 * Receives the editor, a parent, an existing composite and the selection. Returns the
	 * composite that holds the controls for that selection.
	 */
	public Composite createComposite(WebServiceEditor editor, Composite parent, Composite composite, GProp<?>[] selection);

	/**
	 * Get the field/column that is reference.
	 *
	 * @param includeHost <i>true</i> if the host element name is to be included.
	 *
	 * @return The field's qualified or unqualified name.
	 */
	public String getWrappedReference(boolean includeHost);

	/**
	 * Get the element that is wrapped. An element can be of a structure, an array of structures
	 * or a container anywhere within a structure or an array of structures.
	 *
	 * @return The return value - never <i>null</i>.
	 */
	public String getWrappedElementValue();

	/**
	 * Indicates whether a value can be assigned to a virtual space's field.
	 *
	 * @return <i>true</i> if the field can be assigned to a field.
	 */
	public boolean canMapToVSField();

	/**
	 * Indicates whether a value can be assigned to a virtual table's column.
	 *
	 * @return <i>true</i> if the field can be assigned to a column.
	 */
	public boolean canMapToVSTableColumn();

	/**
	 * Indicates whether the is an element is a grouping that is repeated. A grouping is an element
	 * that doesn't have a single value.
	 *
	 * @return <i>true</i> if the element is a non-single grouping/array. A <i>false</i> is
	 * returned for elements that are single values or have single values.
	 */
	public boolean isRepeated();

	/**
	 * Indicate the type of value the value must be converted to before assigning to the field.
	 *
	 * @return The type of value.
	 */
	public Value.Type getValueType();
}
