package com.pelmeria.android.resources.teaser;

/** A teaser that shows a name and an image and links nowhere. */
public class Teaser extends AbstractTeaser {

    private static final long serialVersionUID = 20120125L;

}
