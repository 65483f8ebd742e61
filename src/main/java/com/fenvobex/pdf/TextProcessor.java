/*
 * Callbacks for walking text line by line: a start, each word, then an end.
 */
package com.fenvobex.pdf;

interface TextProcessor {
    void onStartLine();
    void onWord(TextWord word);
    void onEndLine();
}
