/*
 * Base of the action kinds; each subclass returns one of the type constants from getType() so
 * callers can branch on its kind. The IFXPolymorphicObject list names the eight subclasses in the
 * same order as the constants 0 to 7.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;

import java.io.Serializable;

@IFXPolymorphicObject(classes = {
    ArticlesAction.class,
    EMailAction.class,
    DocumentsAction.class,
    InformationAction.class,
    MapAction.class,
    PageAction.class,
    TelephoneAction.class,
    URLAction.class
})
public abstract class Action implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int ARTICLES_ACTION = 0;
    public static final int EMAIL_ACTION = 1;
    public static final int DOCUMENTS_ACTION = 2;
    public static final int INFORMATION_ACTION = 3;
    public static final int MAP_ACTION = 4;
    public static final int PAGE_ACTION = 5;
    public static final int TELEPHONE_ACTION = 6;
    public static final int URL_ACTION = 7;

    public abstract int getType();

    /** @see Object#toString() */
    public String toString() {
        return "Action:";
    }
}
