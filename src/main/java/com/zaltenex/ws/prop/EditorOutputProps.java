/*
 * Editor-side reply container of a web service. It extends the runtime output props with tree-node
 * text, images and tooltips, links its class attribute to the RESTful reply processor interface,
 * and warns during verification when no reply processor child exists. Child props implementing
 * IWrappedElement are looked up by their wrapped reference through getWrappedElements, which
 * output tables call when their name or description changes. Column-specific node image, text and
 * tooltip come from the linked virtual space when one is set, with the reply's own tooltip as the
 * fallback. A WebServiceDesignerProp bound to this instance supplies the tooltip error rows, and
 * clone rebinds it to the copy.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.link.java.IJavaInterfaceLinkEnabler;
import com.zaltenex.vs.link.IVSParticipantLinkEnabler;
import com.zaltenex.vs.prop.EditorVirtualSpace;
import com.zaltenex.ws.PluginApplicationUI;
import com.zaltenex.ws.editor.IEditorReplyProcessor;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;
import com.galvedor.prop.PropVerification;
import com.galvedor.prop.PropVerificationError;
import com.galvedor.prop.vs.VSParticipant;
import com.galvedor.ws.api.IRESTfulReplyProcessor;
import com.galvedor.ws.engine.IReplyContent;
import com.galvedor.ws.prop.OutputProps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorOutputProps extends OutputProps implements IJavaInterfaceLinkEnabler, IVSParticipantLinkEnabler, IWSPropDesigner
{
  /**
   * Single interface definition: the class attribute of this reply is linked to the RESTful reply
   * processor interface, and getInterfaceDefinitions returns this array.
   */
  private static final InterfaceDefinition[] interfaceDefinitions = {
      new InterfaceDefinition(Atom.CLASS, IRESTfulReplyProcessor.class.getName(), "RESTful reply processor", "Class used to process the RESTful reply of the web service"),
  };

  /**
   * Designer helper bound to this instance; clone replaces it so the copy's designer is bound to
   * the copy rather than to this object.
   */
  private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);
  
  
  public EditorOutputProps()
  {
    
  }
  
  
  public EditorOutputProps(Atom type)
  {
    super(type);
  }
  
  
  /**
   * Creates the editor variant of the output variables, typed with the output atom;
   * getOutputVariables casts the base result to this subtype.
   */
  protected EditorOutputVariables createOutputVariables()
  {
    return new EditorOutputVariables(Atom.OUTPUT);
  }
  
  
  public EditorOutputVariables getOutputVariables()
  {
    return (EditorOutputVariables) super.getOutputVariables();
  }
  
  
  public WebServiceDesignerProp getDesigner()
  {
    return this.designer;
  }
  
  
  public Image getCNImage()
  {
    return PluginApplicationUI.getInstance().imageReply;
  }
  
  
  public String getCNText()
  {
    return "Reply";
  }

  
  public String getCNDescriptionType()
  {
    return "Reply";
  }

  
  
  public String getDragDropText()
  {
    return "Reply " + getReferencePropName();
  }

  
  /**
   * The copy gets a fresh designer built around the clone instead of keeping one bound to this
   * object.
   */
  public EditorOutputProps clone()
  {
    EditorOutputProps clone = (EditorOutputProps) super.clone();
    clone.designer = new WebServiceDesignerProp(clone);
    return clone;
  }

  
  /**
   * The cast requires the parent to be an EditorWebServiceProp; any other parent type makes it
   * throw ClassCastException.
   */
  public EditorWebServiceProp getWebServiceProp()
  {
    return (EditorWebServiceProp) getParent();
  }


  /**
   * Verification is retargeted to the enclosing web service prop rather than this reply.
   */
  protected PropCnr getRetargetedVerifyContainer()
  {
    return getWebServiceProp();
  }
  
  
  public EditorVirtualSpace getVirtualSpace()
  {
    return (EditorVirtualSpace) super.getVirtualSpace();
  }
  
  
  /** Returns a list of propositions that are mapped to a certain variable name */
  public List<IWrappedElement> getWrappedElements(String variableName)
  {
    // The result stays empty for a null or empty name, so a caller with no name gets no matches.
    List<IWrappedElement> wrappedElements = new ArrayList<IWrappedElement>();
    if(variableName!=null && !variableName.isEmpty())
    {
      // Collects every IWrappedElement prop below this reply, then the iterator drops each one
      // whose wrapped reference (read with false) does not equal the given name; e.g. for "items"
      // only elements whose reference is exactly "items" remain.
      getAllProps(IWrappedElement.class, wrappedElements);
      for(Iterator<IWrappedElement> iterator = wrappedElements.iterator(); iterator.hasNext(); )
      {
        if(!iterator.next().getWrappedReference(false).equals(variableName))
          iterator.remove();
      }
    }
    return wrappedElements;
  }
  
  
  /**
   * The column argument is ignored: the image comes from column 0 of the virtual space designer,
   * or is null when no virtual space is set.
   */
  public Image getCNImage(int column)
  {
    EditorVirtualSpace vs = getVirtualSpace();
    return vs!= null ? vs.getDesigner().getCNImage(0) : null;
  }

  
  /**
   * Column text is the virtual space's reference name, or null without a virtual space.
   */
  public String getCNText(int column)
  {
    EditorVirtualSpace vs = getVirtualSpace();
    return vs!=null? vs.getReferencePropName():null;
  }

  
  /**
   * Prefers the virtual space designer's tooltip; without a virtual space it falls back to this
   * reply's own tooltip.
   */
  public Composite createCNToolTip(Composite parent, int column)
  {
    EditorVirtualSpace vs = getVirtualSpace();
    if(vs!=null)
      return vs.getDesigner().createCNToolTip(null, null, parent);
    else
      return createCNToolTip(parent);
  }

  
  /**
   * Narrows the base matching result; the cast assumes every matching processor here is an editor
   * reply processor.
   */
  public IEditorReplyProcessor getMatchingProcessor(IReplyContent content)
  {
    return (IEditorReplyProcessor) super.getMatchingProcessor(content);
  }


  /**
   * Builds a two-column grid: a bold header with image spanning both columns, a separator, then
   * label/value rows for description, target virtual space and output processor class, each shown
   * only when it has a value, and finally the designer's error rows.
   */
  public Composite createCNToolTip(Composite parent)
  {
    ApplicationUI ui = ApplicationUI.getInstance();
    
    Composite composite = new Composite(parent, SWT.NONE);
    final GridLayout gridLayout = new GridLayout(2, false);
    gridLayout.verticalSpacing = 2;
    gridLayout.horizontalSpacing = 8;
    gridLayout.marginHeight = 4;
    gridLayout.marginWidth = 8;
    composite.setLayout(gridLayout);    
    
    CLabel label = new CLabel(composite, SWT.NULL);
    label.setText(getCNDescriptionType()+":");
    label.setImage(getCNImage());
    label.setFont(ui.getBoldFont());
    label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

    
    Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
    separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    
    // Vertical indent for the first detail row only; the description or target row resets it to 0.
    // E.g. with no description the target virtual space row gets indent 4, with a description it
    // gets 0.
    int vi = 4;
    
    String s = getDescription();
    if(s!=null)
    {
      GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
      data.verticalIndent = vi;
      Label labelA = new Label(composite, SWT.NULL);
      labelA.setText("Description:");
      labelA.setLayoutData(data);
      
      data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
      data.verticalIndent = vi; vi = 0;
      
      Label labelB = new Label(composite, SWT.NULL);
      labelB.setText(s);
      labelB.setLayoutData(data);
    }
   
    // The target row is skipped when there is no participant or its reference is null or empty.
    VSParticipant participant = getTargetVirtualSpaceParticipant();
    s = participant!=null ? participant.getReference() : null;
    if(s!=null && !s.isEmpty())
    {
      GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
      data.verticalIndent = vi;
      Label labelA = new Label(composite, SWT.NULL);
      labelA.setText("Target VirtualSpace:");
      labelA.setLayoutData(data);
      
      data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
      data.verticalIndent = vi; vi = 0;
      Label labelB = new Label(composite, SWT.NULL);
      labelB.setText(s);
      labelB.setLayoutData(data);
    }
        
    
    ClassReference clsRef = getClassReference();
    s = clsRef!=null ? clsRef.getString():null;
    if(s!=null && !s.isEmpty())
    {
      // These labels get no layout data, so unlike the rows above they carry no vertical indent.
      Label labelA = new Label(composite, SWT.NULL);
      labelA.setText("Output processor:");
      Label labelB = new Label(composite, SWT.NULL);
      labelB.setText(s);
    }
    
    // The designer appends its error rows after the detail rows into the same composite.
    designer.appendTooltipPropErrors(composite);
    return composite;
  }
  
  
  /**
   * Returns the nearest processor at or above prop, walking up the parents and stopping before
   * this reply; null when prop is not a child of this reply or no processor lies on that path.
   */
  public IEditorReplyProcessor getProcessor(GProp<?> prop)
  {
    if(isChild(prop))
    {
      while(prop!=null && prop!=this)
      {
        if(prop instanceof IEditorReplyProcessor) return (IEditorReplyProcessor) prop;
        prop = prop.getParent();
      }
    }
    return null;
  }

  
  public InterfaceDefinition[] getInterfaceDefinitions()
  {
    return interfaceDefinitions;
  }
  
  
  public boolean verify(PropVerification verification)
  {
    if(!super.verify(verification)) return false;

    // Only direct children count; a processor nested deeper does not satisfy the check.
    GProp<?>[] children = getProps();
    boolean hasProcessors = false;
    for(GProp<?> child : children)
      if(child instanceof IEditorReplyProcessor)
      {
        hasProcessors = true;
        break;
      }
          
    // Missing processors only add a warning; the method still returns true, so verification
    // passes.
    if(!hasProcessors)
      verification.add(new PropVerificationError("no.processors", PropVerificationError.Severity.WARNING, "Output processors", this, "Missing output processors"));        

    return true;
  }
  
  
  
}
