/*
 * Supplies the editor property sheet for reply containers: one shared PropCnrEditorProperties
 * built from a fixed attribute list.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.prop.IPropCnrEditorProperties;
import com.zaltenex.prop.PropCnrEditorProperties;
import com.zaltenex.ws.PluginActivator;
import com.galvedor.prop.Atom;
import com.galvedor.prop.PropCnr;

public class EditorOutputPropsEditProperties implements IPropCnrEditorProperties
{
  /**
   * Entries are atoms or plain attribute names; the name=key strings pair an atom's name with a
   * key after the equals sign.
   */
  private static final Object[] attributes = {
      Atom.DESCR,
      Atom.ENCODING.getAtomName()+"=output_encoding",
      Atom.IGNORE,
      "acceptPlain",
      "acceptHTML",
      "acceptJSON",
      "acceptXML",
      Atom.VIRTUALSPACE,
      Atom.CLASS.getAtomName()+"=rest_output_class",
  };
  
  private static final PropCnrEditorProperties editProperties = new PropCnrEditorProperties(PluginActivator.setup, attributes);
  
  /**
   * Every container receives the same instance; cnr is not consulted.
   */
  public PropCnrEditorProperties getEditProperties(PropCnr cnr)
  {
    return editProperties;
  }
}
