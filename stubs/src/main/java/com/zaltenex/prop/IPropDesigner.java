// Stand-in for the IDE host: a prop that has a designer (tree node) in the editors.
package com.zaltenex.prop;

public interface IPropDesigner {

	DesignerProp getDesigner();
}
