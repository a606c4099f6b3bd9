/*
 * Supplies the editor property sheet for output tables: one shared PropCnrEditorProperties built
 * from the description, name, reference and class attributes.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class EditorOutputTableEditProperties implements IPropCnrEditorProperties
{
  /**
   * The name=key entries pair an atom's name with a key after the equals sign.
   */
  private static final Object[] attributes = {
      Atom.DESCR, 
      Atom.NAME.getAtomName()+"=output_name",
      Atom.REFERENCE.getAtomName()+"=output_vsTable",
      Atom.CLASS.getAtomName()+"=output_table_processor_class",
      
  };
  
  private static final PropCnrEditorProperties editProperties = new PropCnrEditorProperties(PluginActivator.setup, attributes);
  
  /**
   * Same instance for every container; cnr is not consulted.
   */
  public PropCnrEditorProperties getEditProperties(PropCnr cnr)
  {
    return editProperties;
  }
}
