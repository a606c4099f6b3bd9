// Stand-in for the IDE host: gives the edit-property list (property sheet entries) of a prop class.
package com.zaltenex.prop;

import com.galvedor.prop.PropCnr;

public interface IPropCnrEditorProperties {

	PropCnrEditorProperties getEditProperties(PropCnr propCnr);
}
