/*
 * Declares three constants: Nothing, Widget and Annotation.
 */
package com.fenvobex.pdf;

enum Hit { Nothing, Widget, Annotation }
