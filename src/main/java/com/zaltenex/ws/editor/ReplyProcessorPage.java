/*
 * Wizard page that lists, as radio buttons, each registered reply processor that reports it could
 * become the processor for the given reply, and remembers the one the user picks. The page counts
 * as complete only after a pick. applySelectedProcessor then asks that processor for its first
 * identification container, adds it to the output properties and shows its designer node selected
 * and expanded in the viewer.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.editor.FilteredCommonViewer;
import com.zaltenex.prop.DesignerProp;
import com.zaltenex.prop.IPropDesigner;
import com.zaltenex.ws.prop.EditorOutputProps;
import com.galvedor.prop.PropCnr;
import com.galvedor.ws.engine.IReplyContent;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page used to select a reply processor.
 *
 */
class ReplyProcessorPage extends WizardPage {

    private final EditorOutputProps outputProps;
    private final IReplyContent reply;

    private IEditorReplyProcessor selectedProcessor;

    ReplyProcessorPage(EditorOutputProps outputProps, IReplyContent reply) {
        super(NewWebServiceWizard.WIZARD_ID + ".page1");
        setTitle("New Reply Processor");
        setMessage("Select new reply processor.");

        this.outputProps = outputProps;
        this.reply = reply;
    }

    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout());

        // title
        Label title = new Label(container, SWT.NONE);
        title.setText("Select processor for the " + reply.getDescription() + " contents reply:");

        // processors
        int indent = 10;
        // The first offered processor gets a vertical indent of 10 to set it apart from the title,
        // and each later one only 2; processors whose couldBecomeProcessor is false get no button,
        // so if none qualify the page can never complete.
        for (IEditorReplyProcessor p : WebServiceEditor.replyProcessors) {
            if (p.couldBecomeProcessor(reply)) {
                GridData gd = new GridData();
                gd.verticalIndent = indent;
                indent = 2;
                gd.horizontalIndent = 10;
                Button b = new Button(container, SWT.RADIO);
                b.setText(p.getDescription());
                b.setLayoutData(gd);
                b.addListener(SWT.Selection, e -> {
                    selectedProcessor = p;
                    setPageComplete(true);
                });
            }
        }

        setControl(container);
    }

    @Override
    public boolean isPageComplete() {
        // Completion depends only on whether a processor has been picked, not on the value passed
        // to setPageComplete.
        if (selectedProcessor != null) {
            return true;
        }
        return false;
    }


    /**
     * Returns false and changes nothing when no processor was picked; otherwise returns true after
     * the new identification has been added and shown.
     */
    boolean applySelectedProcessor(FilteredCommonViewer viewer) {
        if (selectedProcessor == null) {
            return false;
        }

        PropCnr propCnr = selectedProcessor.createFirstProcessorIdentification(outputProps, reply);
        outputProps.addProp2(propCnr);
        // The container returned by the processor must implement IPropDesigner, because its
        // designer node is what the viewer selects and expands.
        DesignerProp prop = ((IPropDesigner) propCnr).getDesigner();

        // refresh and select the new identification
        viewer.refresh();
        // Runs after refresh so that the viewer already holds the new node when it is selected and
        // expanded to all levels.
        viewer.setSelection(new StructuredSelection(prop), true);
        viewer.expandToLevel(prop, AbstractTreeViewer.ALL_LEVELS);

        return true;
    }
}
