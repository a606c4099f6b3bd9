// Stand-in for the IDE host: the text field that filters a tree (see FilteredCommonViewer).
package com.zaltenex.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class IzFilter extends Composite {

	private final Text text;
	private final List<Runnable> listeners = new ArrayList<>();

	public IzFilter(Composite parent) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new Text(this, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
		text.setMessage("filter");
		text.addModifyListener(e -> listeners.forEach(Runnable::run));
	}

	public String getText() {
		return text.getText().trim();
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void addFilterListener(Runnable r) {
		listeners.add(r);
	}
}
