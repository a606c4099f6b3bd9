/*
 * Editor-side output table of a web service reply. It provides tree-node text, image and tooltip,
 * links its class attribute to the output table processor interface, and keeps wrapped elements in
 * the parent reply up to date. On each of its own events it compares the current variable name and
 * description with the last values seen. When either has changed, it sends a designer event to
 * every wrapped element mapped to the old or the new name, found through the reply's
 * getWrappedElements. Column-specific node image, text and tooltip come from the referenced VS
 * table's designer when one is set, and a designer helper bound to this instance adds the tooltip
 * error rows.
 */
package com.zaltenex.ws.prop;

import com.zaltenex.ApplicationUI;
import com.zaltenex.event.CommonDesignerEvent;
import com.zaltenex.link.java.IJavaInterfaceLinkEnabler;
import com.zaltenex.vs.prop.EditorVSTable;
import com.zaltenex.ws.PluginApplicationUI;
import com.galvedor.event.GEvent;
import com.galvedor.prop.Atom;
import com.galvedor.prop.ClassReference;
import com.galvedor.prop.PropCnr;
import com.galvedor.ws.api.IOutputTableProcessor;
import com.galvedor.ws.prop.OutputTable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class EditorOutputTable extends OutputTable implements IJavaInterfaceLinkEnabler, IWSPropDesigner
{
  /**
   * Links the class attribute to the output table processor interface; getInterfaceDefinitions
   * returns this array.
   */
  private static final InterfaceDefinition[] interfaceDefinitions = {
      new InterfaceDefinition(Atom.CLASS, IOutputTableProcessor.class.getName(), "Output table processor", "Class used to process a table of the web service reply"),
  };
  
  /**
   * Designer helper bound to this table; clone rebuilds it around the copy.
   */
  private WebServiceDesignerProp designer = new WebServiceDesignerProp(this);
  
  // last variable name and description seen in onEventSelf:
  private String lastVariableName;
  private String lastDescription;
  
  
  public EditorOutputTable()
  {
    
  }
  
  
  public EditorOutputTable(Atom type)
  {
    super(type);
  }
  
  
  public WebServiceDesignerProp getDesigner()
  {
    return this.designer;
  }

  
  public EditorOutputVariables getOutputVariables()
  {
    return (EditorOutputVariables) super.getOutputVariables();
  }
  

  public EditorOutputProps getOutputProps()
  {
    return (EditorOutputProps) super.getOutputProps();
  }
  
  
  public EditorOutputTable clone()
  {
    // The copy's designer is rebuilt around the copy instead of staying bound to this table.
    EditorOutputTable clone = (EditorOutputTable) super.clone();
    clone.designer = new WebServiceDesignerProp(clone);
    return clone;
  }

  
  public void onEventSelf(GEvent event)
  {
    // Base handling runs first; the change check below runs only while the table sits under an
    // output props parent.
    super.onEventSelf(event);
    
    EditorOutputProps outputProps = getOutputProps();
    if(outputProps != null)
    {
      String currentVariableName = getVariableName();
      String currentDescription = getDescription();
      // Null-aware comparison: null to a value, a value to null, or one value to another counts as
      // a change, while both null counts as none. Both fields start null, so the first event with
      // a name or description set triggers notification.
      if(((currentVariableName != null)? !currentVariableName.equals(lastVariableName) : (lastVariableName != null)) || ((currentDescription != null)? !currentDescription.equals(lastDescription) : (lastDescription != null)))
      {
        // The set removes duplicates when an element matches both names. E.g. renaming from
        // "orders" to "items" gathers the elements mapped to either name; a description-only
        // change gathers those of the unchanged name.
        Set<IWrappedElement> elements = new HashSet<IWrappedElement>();
        if(lastVariableName != null)
          elements.addAll(outputProps.getWrappedElements(lastVariableName));
        if(currentVariableName != null)
          elements.addAll(outputProps.getWrappedElements(currentVariableName));
        
        // Last values are stored before events are sent, so if handling an event re-enters
        // onEventSelf with unchanged values, it sees no change and does not notify again.
        lastVariableName = currentVariableName;
        lastDescription = currentDescription;
        // notify the wrapped elements mapped to the old or new name so they refresh
        for(IWrappedElement wrappedElement : elements)
        {
          // Only elements that are also PropCnr can be the event source; any others in the set are
          // skipped.
          if(wrappedElement instanceof PropCnr)
            outputProps.onEvent(new CommonDesignerEvent(((PropCnr) wrappedElement), 17));
        }
      }
    }
  }

  
  public EditorVSTable getVSTable()
  {
    return (EditorVSTable) super.getVSTable();
  }
  
  
  public Image getCNImage()
  {
    return PluginApplicationUI.getInstance().imageOutputTable;
  }
  
  
  public String getCNText()
  {
    // Variable name, or a placeholder when it is null or empty, followed by the description in
    // parentheses when non-empty; e.g. name "rows" and description "main" give "rows  (main)".
    String s = getVariableName();
    if(s==null || s.isEmpty()) s = "Unnamed output table";
    String descr = getString(Atom.DESCR, "");
    if(!descr.isEmpty()) s += "  (" + descr + ")";
    return s;
  }
  

  public String getCNDescriptionType()
  {
    return "Output table";
  }

  
  public Image getCNImage(int column)
  {
    // The column is ignored; image and text come from column 0 of the VS table designer, or are
    // null without a VS table.
    EditorVSTable vstable = getVSTable();
    return vstable!=null ? vstable.getDesigner().getCNImage(0):null;
  }
  
  
  public String getDragDropText()
  {
    return "Output table " + getReferencePropName();
  }

  
  public String getCNText(int column)
  {
    EditorVSTable vstable = getVSTable();
    return vstable!=null ? vstable.getDesigner().getCNText(0):null;
  }

  
  public Composite createCNToolTip(Composite parent, int column)
  {
    // Uses the VS table designer's tooltip when a VS table exists, otherwise this table's own.
    EditorVSTable vs = getVSTable();
    if(vs!=null)
      return vs.getDesigner().createCNToolTip(null, null, parent);
    else
      return createCNToolTip(parent);
  }

  
  /**
   * Two-column grid: a bold header with image beside the variable name, a separator, then
   * description, table name, VS table and processor class rows, a mapping note, and finally the
   * designer's error rows.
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
    GridData d = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    label.setLayoutData(d);

    String variableName = getVariableName();
    if(variableName == null || variableName.isEmpty()) variableName = "Unnamed output table";
    Label nameLabel = new Label(composite, SWT.NULL);
    nameLabel.setText(variableName);
    
    
    Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
    separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    
    // An indent of 4 goes on the first detail row; the description row resets it to 0, so the
    // table name row is indented only when no description is shown.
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
   
    
    String tableName = getVariableName();
    GridData data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    data.verticalIndent = vi;
    Label labelA = new Label(composite, SWT.NULL);
    labelA.setText("Table name:");
    labelA.setLayoutData(data);
    
    data = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    data.verticalIndent = vi;
    Label tableNameLabel = new Label(composite, SWT.NULL);
    tableNameLabel.setLayoutData(data);
    // A missing or empty name shows "unnamed" in italics rather than a blank cell.
    if(tableName!=null && !tableName.isEmpty()) tableNameLabel.setText(tableName);
    else
    {
      tableNameLabel.setText("unnamed");
      tableNameLabel.setFont(ui.getItalicFont());
    }
    
    EditorVSTable vsTable = getVSTable();
    Label vsTableLabel = new Label(composite, SWT.NULL);
    vsTableLabel.setText("VS table:");
    // The same variable is reused for the value label once the caption label has been created.
    vsTableLabel = new Label(composite, SWT.NULL);
    if(vsTable==null)
    {
      vsTableLabel.setText("none");
      vsTableLabel.setFont(ui.getItalicFont());
    }
    else vsTableLabel.setText(vsTable.getReferencePropName());
        
    
    ClassReference clsRef = getClassReference();
    // The class row appears only with a class reference whose string is non-null; unlike the reply
    // tooltip, an empty string still gets a row.
    if(clsRef != null)
    {
      s = clsRef.getString();
      if(s!=null)
      {
        Label classLabel = new Label(composite, SWT.NULL);
        classLabel.setText("Output table processor class:");
        classLabel = new Label(composite, SWT.NULL);
        classLabel.setText(s);
      }
    }
    
    // Looks up the wrapped elements mapped to this table's name in the parent reply; a null or
    // empty name yields an empty list, so no mapping note is shown. The note spans both columns
    // with an extra indent of 8.
    List<IWrappedElement> mappedElements = getOutputProps().getWrappedElements(tableName);
    if(!mappedElements.isEmpty())
    {
      s = (mappedElements.size()==1)? "Maps to array element" : ("Maps to array elements");
      
      data = new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1);
      data.verticalIndent = 8;
      
      Label l = new Label(composite, SWT.NULL);
      l.setText(s);
      l.setFont(ui.getBoldFont());
      l.setLayoutData(data);
    }
    
    
    // The designer appends its error rows last, below the mapping note.
    designer.appendTooltipPropErrors(composite);
    
    return composite;
  }
  
  
  public InterfaceDefinition[] getInterfaceDefinitions()
  {
    return interfaceDefinitions;
  }

}
