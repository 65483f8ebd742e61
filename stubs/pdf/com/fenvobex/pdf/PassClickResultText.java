/*
 * Stand-in for the PDF viewer package's PassClickResultText (form click result kind), which is not
 * in the tree. Only the type is used, as a visitor or callback parameter type.
 */
package com.fenvobex.pdf;

public class PassClickResultText {
}
