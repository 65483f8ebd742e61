/*
 * Holds whether a click changed anything; acceptVisitor here visits nothing.
 */
package com.fenvobex.pdf;

class PassClickResult {
    public final boolean     changed;
    public PassClickResult(boolean _changed) { changed = _changed; }
    public void acceptVisitor(PassClickResultVisitor v) {}
}
