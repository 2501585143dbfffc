/*
 * A Field subtype holding four optional Short color channels as unqualified decimal attributes,
 * tagged xsi:type "tns1:ColorField" on write. Each channel is independent: a missing attribute
 * gives null, and a null channel writes no attribute. loadFrom and writeTo call the Field versions
 * first.
 */
package com.pelmeria.android.webservice.types;

public class ColorField extends Field implements Cloneable {

    private static final long serialVersionUID=1L;

    /**
     * Null when the "red" attribute is absent; otherwise any Short value, since the code applies
     * no 0 to 255 check.
     */
    private Short red;

    public Short getRed() {
        return this.red;
    }

    public void setRed(Short value) {
        this.red=value;
    }

    private Short green;

    public Short getGreen() {
        return this.green;
    }

    public void setGreen(Short value) {
        this.green=value;
    }

    private Short blue;

    public Short getBlue() {
        return this.blue;
    }

    public void setBlue(Short value) {
        this.blue=value;
    }

    private Short alpha;

    public Short getAlpha() {
        return this.alpha;
    }

    public void setAlpha(Short value) {
        this.alpha=value;
    }

    public static ColorField createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }

        ColorField result=new ColorField();
        result.loadFrom(soapObject);
        return result;
    }

    public ColorField() {

    }

    /**
     * Each channel goes through Short.parseShort, so text outside -32768 to 32767, such as
     * "40000", or non-numeric text throws NumberFormatException; channels parsed before the
     * failing one are already set.
     */
    public void loadFrom(org.kxml2.kdom.Element soapObject) {
        super.loadFrom(soapObject);
        String redSerialized=soapObject.getAttributeValue("", "red");
        this.red=(redSerialized == null)? null : Short.parseShort(redSerialized);

    String greenSerialized=soapObject.getAttributeValue("", "green");
        this.green=(greenSerialized == null)? null : Short.parseShort(greenSerialized);

    String blueSerialized=soapObject.getAttributeValue("", "blue");
        this.blue=(blueSerialized == null)? null : Short.parseShort(blueSerialized);

    String alphaSerialized=soapObject.getAttributeValue("", "alpha");
        this.alpha=(alphaSerialized == null)? null : Short.parseShort(alphaSerialized);

    }

    /**
     * Binds tns1 before using it in the xsi:type value, then writes the base Field content, then
     * only the non-null channels; for example red=255 with the rest null yields just red="255".
     */
    public void writeTo(org.kxml2.kdom.Element out) {
        out.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        out.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:ColorField");
        super.writeTo(out);
        if(this.red != null) {
            out.setAttribute("", "red", this.red.toString());
        }

        if(this.green != null) {
            out.setAttribute("", "green", this.green.toString());
        }

        if(this.blue != null) {
            out.setAttribute("", "blue", this.blue.toString());
        }

        if(this.alpha != null) {
            out.setAttribute("", "alpha", this.alpha.toString());
        }

    }

    public Object clone() {
        org.kxml2.kdom.Element e=new org.kxml2.kdom.Element();
        writeTo(e);
        return createFrom(e);
    }
}
