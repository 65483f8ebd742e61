package com.fenvobex.pdf;

//PDF 대화형 양식 필드에 적용될 타입
public enum WidgetType {NONE, TEXT, LISTBOX, COMBOBOX};
