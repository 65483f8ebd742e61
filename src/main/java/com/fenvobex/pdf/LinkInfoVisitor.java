package com.fenvobex.pdf;

/**
 * Visitor pattern allowing interested parties to implement handling for the LinkInfo objects without having to have the
 * actual type.
 */
public abstract class LinkInfoVisitor
{

	/**
	 * visit an external link
	 * 
	 * @param li
	 *            Link Info External
	 */
	public abstract void visitExternal(LinkInfoExternal li);

	/**
	 * visit an internal destination in the PDF
	 * 
	 * @param li
	 *            Link Info Internal
	 */
	public abstract void visitInternal(LinkInfoInternal li);

	/**
	 * visit a remote file
	 * 
	 * @param li
	 *            Link Info Remote
	 */
	public abstract void visitRemote(LinkInfoRemote li);
}
