// Stand-in for the IDE host: module file format, one XML element per prop (atom, class, value, children).
package com.zaltenex.project;

import com.zaltenex.plugin.PluginManager;
import com.galvedor.prop.Atom;
import com.galvedor.prop.GProp;
import com.galvedor.prop.PropCnr;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * {@code <prop atom="DATA_CONTAINER" class="..."><prop atom="URI" class="...StringProp" value="..."/></prop>}.
 * A prop without a value has no value attribute. Classes load through {@link PluginManager#loadClass}.
 */
public final class PropXml {

	private PropXml() {
	}

	public static void write(GProp<?> prop, OutputStream out) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(toElement(doc, prop));
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "1");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw e instanceof IOException io ? io : new IOException(e);
		}
	}

	public static GProp<?> read(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			return fromElement(f.newDocumentBuilder().parse(in).getDocumentElement());
		} catch (Exception e) {
			throw e instanceof IOException io ? io : new IOException(e);
		}
	}

	private static Element toElement(Document doc, GProp<?> prop) {
		Element e = doc.createElement("prop");
		e.setAttribute("atom", prop.getAtom() == null ? null : prop.getAtom().getAtomName());
		e.setAttribute("class", prop.getClass().getName());
		String value = prop.getValue() == null ? null : prop.getValueString();
		if (value != null) {
			e.setAttribute("value", value);
		}
		if (prop instanceof PropCnr cnr) {
			for (GProp<?> child : cnr.getProps()) {
				e.appendChild(toElement(doc, child));
			}
		}
		return e;
	}

	private static GProp<?> fromElement(Element e) throws Exception {
		Atom atom = Atom.get(e.getAttribute("atom"));
		GProp<?> prop = create(PluginManager.loadClass(e.getAttribute("class")), atom);
		if (e.hasAttribute("value")) {
			prop.setValueString(e.getAttribute("value"));
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element child && prop instanceof PropCnr cnr) {
				cnr.addProp2(fromElement(child));
			}
		}
		return prop;
	}

	/** A new prop of the class: by its (Atom) constructor, else its no-argument one */
	private static GProp<?> create(Class<?> c, Atom atom) throws Exception {
		try {
			Constructor<?> ctor = c.getDeclaredConstructor(Atom.class);
			ctor.setAccessible(true);
			return (GProp<?>) ctor.newInstance(atom);
		} catch (NoSuchMethodException e) {
			Constructor<?> ctor = c.getDeclaredConstructor();
			ctor.setAccessible(true);
			GProp<?> prop = (GProp<?>) ctor.newInstance();
			prop.setAtom(atom);
			return prop;
		}
	}
}
