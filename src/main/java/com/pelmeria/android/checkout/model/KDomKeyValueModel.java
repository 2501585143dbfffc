/*
 * Implements KeyValueModel over a kXML DOM element. A path is a dot-separated chain of child
 * element names, optionally ending in an "@"-prefixed attribute name. Public accessors delegate to
 * private walkers that start at the wrapped element; reads return the leaf's first text node, and
 * writes replace it. Boolean and integer accessors sit on top of the string ones, parsing on read
 * and using String.valueOf on write.
 */
package com.pelmeria.android.checkout.model;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

@Deprecated
public class KDomKeyValueModel implements KeyValueModel {
    private static final boolean LOG_DEBUG = false;

    private Element element;

    public KDomKeyValueModel(Element element) {
        this.element = element;
    }

    public String getString(String path) {
        return getString(element, path);
    }

    public String[] getStrings(String path) {
        return getStrings(element, path);
    }

    public void setString(String path, String value) {
        setString(element, path, value);
    }

    public String getValueAsString(String path) {
        return null;
    }

    public void setValueFromString(String path, String value) {
    }
    
    public boolean getBoolean(String path) {
        String value = getString(path);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so missing or other
        // text reads as false.
        return value == null ? false : Boolean.parseBoolean(value);
    }

    public int getInteger(String path) {
        String value = getString(path);
        // A missing element yields 0, while text that is not a valid integer makes
        // Integer.parseInt throw NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    public void setBoolean(String path, boolean value) {
        setString(path, String.valueOf(value));
    }

    public void setInteger(String path, int value) {
        setString(path, String.valueOf(value));
    }

    private String getString(Element e, String path) {
        if (e == null) {
            return null;
        }
        String element_path_str[] = path.split("\\.");
        for (int i=0;i<element_path_str.length;i++) {
            // An attribute segment ends the walk at once: "order.@id" returns attribute id of
            // child order, and any segments after it are ignored.
            if (element_path_str[i].startsWith("@")) {
                return getAttributeValue(e, element_path_str[i].substring(1));
            }
            // Only the first child element with this name is followed, and a missing child makes
            // the whole read return null.
            Element child = getChildElement(e, element_path_str[i]);
            if (child == null) {
                return null;
            }
            if (i == element_path_str.length - 1) {
                // Gives the leaf's first text node, or null if it has none.
                return getText(child);
            }
            e = child;
        }
        return null;
    }

    private String[] getStrings(Element e, String path) {
        if (e == null) {
            return null;
        }
        String element_path_str[] = path.split("\\.");
        for (int i=0;i<element_path_str.length;i++) {
            if (element_path_str[i].startsWith("@")) {
                throw new RuntimeException("Could not get value for path: "+path+" (attribute not allowed with multiple values)");
            } else {
                ArrayList<Element> children = getChildElements(e, element_path_str[i]);
                if (children.size() == 0) {
                    return null;
                }
                if (i == element_path_str.length - 1) {
                    String texts[] = new String[children.size()];
                    for (int j=0;j<texts.length; j++) {
                        texts[j] = getText(children.get(j));
                    }
                    return texts;
                }
                else {
                    // Intermediate segments follow only the first matching child, so only the last
                    // segment can yield several values. For example, "items.item" returns the text
                    // of every item under the first items.
                    e = children.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Unlike the readers, a missing child throws rather than being created, so the element
     * structure must already exist along the path.
     */
    private void setString(Element e, String path, String value) {
        String element_path_str[] = path.split("\\.");
        for (int i=0;i<element_path_str.length;i++) {
            if (element_path_str[i].startsWith("@")) {
                if (!setAttributeValue(e, element_path_str[i].substring(1), value)) {
                    throw new RuntimeException("Could not set value for path: "+path+" (attribute not found: "+element_path_str[i]+")");
                }
                return;
            }
            Element child = getChildElement(e, element_path_str[i]);
            if (child == null) {
                throw new RuntimeException("Could not set value for path: "+path+" (child not found: "+element_path_str[i]+")");
            }
            if (i < element_path_str.length - 1) {
                e = child;
            }
            else {
                setText(child, value);
            }
        }
    }

    private String getAttributeValue(Element e, String attName) {
        for (int i=0;i<e.getAttributeCount(); i++) {
            if (e.getAttributeName(i).equals(attName)) {
                return e.getAttributeValue(i);
            }
        }
        return null;
    }

    /**
     * An existing attribute is updated with its namespace kept; otherwise the attribute is added
     * with an empty namespace.
     */
    private boolean setAttributeValue(Element e, String attName, String value) {
        for (int i=0;i<e.getAttributeCount(); i++) {
            if (e.getAttributeName(i).equals(attName)) {
                e.setAttribute(e.getAttributeNamespace(i), attName, value);
                return true;
            }
        }
        String attNs = "";
        e.setAttribute(attNs, attName, value);
        return true;
    }

    /**
     * Scans direct children only, skipping text and other non-element nodes.
     */
    private Element getChildElement(Element e, String elementName) {
        for (int i=0;i<e.getChildCount(); i++) {
            if (e.getType(i) == Node.ELEMENT) {
                Element c = (Element)e.getChild(i);
                if (c.getName().equals(elementName)) {
                    return c;
                }
            }
        }
        return null;
    }

    private ArrayList<Element> getChildElements(Element e, String elementName) {
        ArrayList<Element> children = new ArrayList<Element>();
        for (int i=0;i<e.getChildCount(); i++) {
            if (e.getType(i) == Node.ELEMENT) {
                Element c = (Element)e.getChild(i);
                if (c.getName().equals(elementName)) {
                    children.add(c);
                }
            }
        }
        return children;
    }

    private String getText(Element e) {
        for (int i=0;i<e.getChildCount(); i++) {
            if (e.getType(i) == Node.TEXT) {
                return e.getText(i);
            }
        }
        return null;
    }

    /**
     * Only the first text node is removed before the new text is appended. The text therefore ends
     * up as the element's last child, and any further text nodes stay.
     */
    private void setText(Element e, String text) {
        for (int i=0;i<e.getChildCount(); i++) {
            if (e.getType(i) == Node.TEXT) {
                e.removeChild(i);
                break;
            }
        }
        e.addChild(Node.TEXT, text);
    }

}
