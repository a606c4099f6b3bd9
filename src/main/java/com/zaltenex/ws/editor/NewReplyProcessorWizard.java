/*
 * Hosts a single ReplyProcessorPage built from the output props and a sample reply; finishing
 * delegates to that page, which applies the chosen processor through the viewer.
 */
package com.zaltenex.ws.editor;

import com.zaltenex.Activator;
import com.zaltenex.editor.FilteredCommonViewer;
import com.zaltenex.ws.PluginActivator;
import com.zaltenex.ws.prop.EditorOutputProps;
import com.galvedor.ws.engine.IReplyContent;

import org.eclipse.jface.wizard.Wizard;

public class NewReplyProcessorWizard extends Wizard {

	public NewReplyProcessorWizard(FilteredCommonViewer viewer,
			EditorOutputProps outputProps, IReplyContent sampleReply) {
		setNeedsProgressMonitor(false);
		setWindowTitle("New Reply Processor");
		setDefaultPageImageDescriptor(PluginActivator
				.getIcon("large/new_reply_processor.png"));

		this.viewer = viewer;
		page = new ReplyProcessorPage(outputProps, sampleReply);
	}

	@Override
	public void addPages() {
		addPage(page);
		Activator.checkEnabledOrStarting(getShell(), this);
	}

	/**
	 * Returning the page's result means that a false answer leaves the wizard open.
	 */
	@Override
	public boolean performFinish() {
		return page.applySelectedProcessor(viewer);
	}

	/**
	 * Identifier for this wizard, taken from the class name.
	 */
	public static final String WIZARD_ID = NewReplyProcessorWizard.class.getName();

	private final FilteredCommonViewer viewer;
	private final ReplyProcessorPage page;
}
