/*
 * Double-dispatch target with one callback per click-result kind, text or choice.
 */
package com.fenvobex.pdf;

abstract class PassClickResultVisitor {
	public abstract void visitText(PassClickResultText t);
	public abstract void visitChoice(PassClickResultChoice c);
}
