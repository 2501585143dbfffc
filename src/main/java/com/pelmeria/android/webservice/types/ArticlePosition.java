/*
 * A Position subtype that adds a Base64 "articleId" attribute and marks its element with xsi:type
 * "tns1:ArticlePosition". Both loadFrom and writeTo call the Position version first and then
 * handle articleId.
 */
package com.pelmeria.android.webservice.types;

import org.kobjects.base64.Base64;

public class ArticlePosition extends Position implements Cloneable {

    private static final long serialVersionUID=1L;

    private byte[] articleId;

    public byte[] getArticleId() {
        return this.articleId;
    }

    public void setArticleId(byte[] value) {
        this.articleId=value;
    }

    public static ArticlePosition createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }

        ArticlePosition result=new ArticlePosition();
        result.loadFrom(soapObject);
        return result;
    }

    public ArticlePosition() {

    }

    public void loadFrom(org.kxml2.kdom.Element soapObject) {
        super.loadFrom(soapObject);
        String articleIdSerialized=soapObject.getAttributeValue("", "articleId");
        this.articleId=(articleIdSerialized == null)? null : Base64.decode(articleIdSerialized);

    }

    /**
     * The tns1 prefix is bound on the same element before the xsi:type value that uses it, so a
     * reader can resolve the type name. Only after that does the base class add its own content.
     */
    public void writeTo(org.kxml2.kdom.Element out) {
        out.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        out.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:ArticlePosition");
        super.writeTo(out);
        if(this.articleId != null) {
            out.setAttribute("", "articleId", Base64.encode(this.articleId));
        }

    }

    public Object clone() {
        org.kxml2.kdom.Element e=new org.kxml2.kdom.Element();
        writeTo(e);
        return createFrom(e);
    }
}
