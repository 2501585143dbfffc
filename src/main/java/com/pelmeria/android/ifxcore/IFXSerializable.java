/*
 * Lets a class read and write its own bytes instead of having its fields handled by reflection.
 */
package com.pelmeria.android.ifxcore;

import java.io.IOException;

public interface IFXSerializable
{
    public void deserialize(IFXReader reader) throws IOException;
    public void serialize(IFXWriter writer) throws IOException;
}
